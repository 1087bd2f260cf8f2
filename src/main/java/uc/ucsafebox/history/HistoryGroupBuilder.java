package uc.ucsafebox.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a BackupItemList, one organization of a contact (ContactInfo field 18): type (1),
 * company (2), custom label (3), titles (4, repeated) and the data5, data6, data7, data8, data10
 * and data9 columns (5 to 10). setId fills the type, setTitle the company, setAccountUid the label
 * and addItem adds a title. ContactSync uses the one-letter names: a(int), a(String) and b(String)
 * for fields 1 to 3, c(String) adds a title, d(String) to i(String) fill fields 5 to 10.
 */
public final class HistoryGroupBuilder extends b {

	BackupItemList message;

	HistoryGroupBuilder() {
	}

	static HistoryGroupBuilder create() {
		HistoryGroupBuilder builder = new HistoryGroupBuilder();
		builder.message = new BackupItemList();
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
	 * Hands out the message once, its title list made read-only; the builder is empty afterwards.
	 */
	@Override
	public final BackupItemList b() {
		if (message != null && !message.hasTypeAndAccount()) {
			throw new RuntimeException("builder has not initialized");
		}
		if (message.items_ != Collections.EMPTY_LIST) {
			message.items_ = Collections.unmodifiableList(message.items_);
		}
		BackupItemList result = message;
		message = null;
		return result;
	}

	@Override
	public final BackupItemList build() {
		return b();
	}

	public final HistoryGroupBuilder a(int type) {
		BackupItemList.setHasType(message);
		message.type_ = type;
		return this;
	}

	public final HistoryGroupBuilder a(String company) {
		if (company == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasAccountUid(message);
		message.accountUid_ = company;
		return this;
	}

	public final HistoryGroupBuilder b(String label) {
		if (label == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasSuid(message);
		message.suid_ = label;
		return this;
	}

	/**
	 * Adds one title.
	 */
	public final HistoryGroupBuilder c(String title) {
		if (title == null) {
			throw new NullPointerException();
		}
		if (message.items_.isEmpty()) {
			message.items_ = new ArrayList();
		}
		message.items_.add(title);
		return this;
	}

	public final HistoryGroupBuilder d(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasFilePath(message);
		message.filePath_ = value;
		return this;
	}

	public final HistoryGroupBuilder e(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasSmsCenter(message);
		message.smsCenter_ = value;
		return this;
	}

	public final HistoryGroupBuilder f(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasIap(message);
		message.iap_ = value;
		return this;
	}

	public final HistoryGroupBuilder g(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasImei(message);
		message.imei_ = value;
		return this;
	}

	public final HistoryGroupBuilder h(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasUserAgent(message);
		message.userAgent_ = value;
		return this;
	}

	public final HistoryGroupBuilder i(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasVersion(message);
		message.version_ = value;
		return this;
	}

	public final HistoryGroupBuilder setId(int type) {
		return a(type);
	}

	public final HistoryGroupBuilder setTitle(String company) {
		return a(company);
	}

	/**
	 * Fills the custom label (field 3).
	 */
	public final HistoryGroupBuilder setAccountUid(String label) {
		return b(label);
	}

	public final HistoryGroupBuilder addItem(String title) {
		return c(title);
	}

	public final int getId() {
		return message.getType();
	}

	public final String getTitle() {
		return message.getAccountUid();
	}

	public final boolean hasAccountUid() {
		return message.hasSuid();
	}

	public final String getAccountUid() {
		return message.getSuid();
	}

	public final List getItemList() {
		return Collections.unmodifiableList(message.getItemList());
	}

	public final int getItemCount() {
		return message.getItemCount();
	}

	// Getters under the names ContactSync uses.

	public final int c() {
		return message.getType();
	}

	public final String d() {
		return message.getAccountUid();
	}

	public final boolean e() {
		return message.hasSuid();
	}

	public final String f() {
		return message.getSuid();
	}

	public final List g() {
		return getItemList();
	}

	public final int h() {
		return message.getItemCount();
	}

	public final boolean i() {
		return message.hasFilePath();
	}

	public final String j() {
		return message.getFilePath();
	}

	public final boolean k() {
		return message.hasSmsCenter();
	}

	public final String l() {
		return message.getSmsCenter();
	}

	public final boolean m() {
		return message.hasIap();
	}

	public final String n() {
		return message.getIap();
	}

	public final boolean o() {
		return message.hasImei();
	}

	public final String p() {
		return message.getImei();
	}

	public final boolean q() {
		return message.hasUserAgent();
	}

	public final String r() {
		return message.getUserAgent();
	}

	public final boolean s() {
		return message.hasVersion();
	}

	public final String t() {
		return message.getVersion();
	}
}
