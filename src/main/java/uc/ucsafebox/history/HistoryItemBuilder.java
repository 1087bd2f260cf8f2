package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a HistoryItem. setId fills the type, setTitle the formatted address and setAccountUid
 * the custom label. ContactSync fills every field through the one-letter setters: a(int) the type,
 * a(String) to i(String) fields 2 to 10 in order.
 */
public final class HistoryItemBuilder extends b {

	HistoryItem message;

	HistoryItemBuilder() {
	}

	static HistoryItemBuilder create() {
		HistoryItemBuilder builder = new HistoryItemBuilder();
		builder.message = new HistoryItem();
		return builder;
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
			case 34:
				c(input.d());
				break;
			case 42:
				d(input.d());
				break;
			case 50:
				e(input.d());
				break;
			case 58:
				f(input.d());
				break;
			case 66:
				g(input.d());
				break;
			case 74:
				h(input.d());
				break;
			case 82:
				i(input.d());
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
	public final HistoryItem b() {
		if (message != null && !message.hasRequiredFields()) {
			throw new RuntimeException("builder has not initialized");
		}
		HistoryItem result = message;
		message = null;
		return result;
	}

	@Override
	public final HistoryItem build() {
		return b();
	}

	public final HistoryItemBuilder a(int type) {
		message.hasId = true;
		message.id = type;
		return this;
	}

	public final HistoryItemBuilder a(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasTitle = true;
		message.title = value;
		return this;
	}

	public final HistoryItemBuilder b(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasLabel = true;
		message.label = value;
		return this;
	}

	public final HistoryItemBuilder c(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasSubject = true;
		message.subject = value;
		return this;
	}

	public final HistoryItemBuilder d(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasAccountUid = true;
		message.accountUid = value;
		return this;
	}

	public final HistoryItemBuilder e(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasSender = true;
		message.sender = value;
		return this;
	}

	public final HistoryItemBuilder f(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasRecipient = true;
		message.recipient = value;
		return this;
	}

	public final HistoryItemBuilder g(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasPayload = true;
		message.payload = value;
		return this;
	}

	public final HistoryItemBuilder h(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasBody = true;
		message.body = value;
		return this;
	}

	public final HistoryItemBuilder i(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasExtra = true;
		message.extra = value;
		return this;
	}

	public final HistoryItemBuilder setId(int type) {
		return a(type);
	}

	public final HistoryItemBuilder setTitle(String formatted) {
		return a(formatted);
	}

	/**
	 * Fills the custom label (field 3).
	 */
	public final HistoryItemBuilder setAccountUid(String label) {
		return b(label);
	}

	public final int getId() {
		return message.getId();
	}

	public final String getTitle() {
		return message.getTitle();
	}

	public final boolean hasAccountUid() {
		return message.hasLabel();
	}

	// Getters under the names ContactSync uses: c() is the type, then has/get pairs per field.

	public final int c() {
		return message.getId();
	}

	public final boolean d() {
		return message.hasTitle();
	}

	public final String e() {
		return message.getTitle();
	}

	public final boolean f() {
		return message.hasLabel();
	}

	public final String g() {
		return message.getLabel();
	}

	public final boolean h() {
		return message.hasSubject();
	}

	public final String i() {
		return message.getSubject();
	}

	public final boolean j() {
		return message.hasAccountUid();
	}

	public final String k() {
		return message.getAccountUid();
	}

	public final boolean l() {
		return message.hasSender();
	}

	public final String m() {
		return message.getSender();
	}

	public final boolean n() {
		return message.hasRecipient();
	}

	public final String o() {
		return message.getRecipient();
	}

	public final boolean p() {
		return message.hasPayload();
	}

	public final String q() {
		return message.getPayload();
	}

	public final boolean r() {
		return message.hasBody();
	}

	public final String s() {
		return message.getBody();
	}

	public final boolean t() {
		return message.hasExtra();
	}

	public final String u() {
		return message.getExtra();
	}
}
