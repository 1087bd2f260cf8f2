package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * One phone number of a contact, ContactInfo field 12: int type (1), string number (2) and string
 * custom label (3). ResultInfoBuilder fills it: setId gives the type, setName the number and
 * setLabel the label. Each field is written only when its has-flag is set.
 */
public final class HistoryHeader extends h {

	int id = 0;
	boolean hasId;
	String title = "";
	boolean hasTitle;
	String accountUid = "";
	boolean hasAccountUid;
	/**
	 * -1 until d() first runs; fields must not change after that.
	 */
	private int cachedSize = -1;

	HistoryHeader() {
	}

	static void access$000(HistoryHeader message) {
		message.hasId = true;
	}

	static void access$300(HistoryHeader message) {
		message.hasTitle = true;
	}

	static void access$500(HistoryHeader message) {
		message.hasAccountUid = true;
	}

	public static ResultInfoBuilder newBuilder() {
		return ResultInfoBuilder.access$000();
	}

	/**
	 * A phone needs its type and its number.
	 */
	public final boolean isInitialized() {
		return hasId && hasTitle;
	}

	public final boolean hasRequiredFields() {
		return isInitialized();
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasId) {
			output.a(1, id);
		}
		if (hasTitle) {
			output.a(2, title);
		}
		if (hasAccountUid) {
			output.a(3, accountUid);
		}
	}

	@Override
	public final int d() {
		int size = cachedSize;
		if (size == -1) {
			size = 0;
			if (hasId) {
				size += c.b(1, id);
			}
			if (hasTitle) {
				size += c.b(2, title);
			}
			if (hasAccountUid) {
				size += c.b(3, accountUid);
			}
			cachedSize = size;
		}
		return size;
	}

	public final boolean hasId() {
		return hasId;
	}

	/**
	 * The phone type.
	 */
	public final int getId() {
		return id;
	}

	public final boolean hasTitle() {
		return hasTitle;
	}

	/**
	 * The phone number.
	 */
	public final String getTitle() {
		return title;
	}

	public final boolean hasAccountUid() {
		return hasAccountUid;
	}

	/**
	 * The custom label.
	 */
	public final String getAccountUid() {
		return accountUid;
	}
}
