package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an AccountInfo, one dated event of a contact (ContactInfo field 16): a(int) fills the
 * event type (1), a(String) the date as yyyyMMdd000000 (2) and b(String) the custom label (3).
 * The one-letter names are the ones ContactSync uses.
 */
public final class HistoryRecordBuilder extends b {

	AccountInfo message;

	HistoryRecordBuilder() {
	}

	static HistoryRecordBuilder create() {
		HistoryRecordBuilder builder = new HistoryRecordBuilder();
		builder.message = new AccountInfo();
		return builder;
	}

	static HistoryRecordBuilder access$000() {
		return create();
	}

	@Override
	public final b a(g input) {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			case 8:
				a(input.b());
				break;
			case 18:
				a(input.d());
				break;
			case 26:
				b(input.d());
				break;
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			}
		}
	}

	/**
	 * Hands out the message once; the builder is empty afterwards.
	 */
	@Override
	public final AccountInfo b() {
		if (message != null && !message.isInitialized()) {
			throw new RuntimeException("builder has not initialized");
		}
		AccountInfo result = message;
		message = null;
		return result;
	}

	public final HistoryRecordBuilder a(int type) {
		AccountInfo.access$000(message);
		message.id = type;
		return this;
	}

	public final HistoryRecordBuilder a(String date) {
		if (date == null) {
			throw new NullPointerException();
		}
		AccountInfo.access$300(message);
		message.name = date;
		return this;
	}

	public final HistoryRecordBuilder b(String label) {
		if (label == null) {
			throw new NullPointerException();
		}
		AccountInfo.access$500(message);
		message.address = label;
		return this;
	}

	public final int c() {
		return message.getId();
	}

	public final String d() {
		return message.getName();
	}

	public final boolean e() {
		return message.hasAddress();
	}

	public final String f() {
		return message.getAddress();
	}
}
