package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * One postal address of a contact, ContactInfo field 17: int type (1) and the strings
 * formatted address (2), custom label (3), street (4), post office box (5), neighborhood (6),
 * city (7), region (8), country (9) and postcode (10). Each field is written only when its
 * has-flag is set. HistoryItemBuilder fills it; note that its setAccountUid fills the label (3),
 * while getAccountUid here reads the post office box (5).
 */
public final class HistoryItem extends h {

	int id = 0;
	boolean hasId;
	String title = "";
	boolean hasTitle;
	String label = "";
	boolean hasLabel;
	String subject = "";
	boolean hasSubject;
	String accountUid = "";
	boolean hasAccountUid;
	String sender = "";
	boolean hasSender;
	String recipient = "";
	boolean hasRecipient;
	String payload = "";
	boolean hasPayload;
	String body = "";
	boolean hasBody;
	String extra = "";
	boolean hasExtra;
	/**
	 * -1 until d() first runs; fields must not change after that.
	 */
	private int cachedSize = -1;

	HistoryItem() {
	}

	public static HistoryItemBuilder newBuilder() {
		return HistoryItemBuilder.create();
	}

	/**
	 * An address needs its type.
	 */
	public final boolean hasRequiredFields() {
		return hasId;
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
		if (hasLabel) {
			output.a(3, label);
		}
		if (hasSubject) {
			output.a(4, subject);
		}
		if (hasAccountUid) {
			output.a(5, accountUid);
		}
		if (hasSender) {
			output.a(6, sender);
		}
		if (hasRecipient) {
			output.a(7, recipient);
		}
		if (hasPayload) {
			output.a(8, payload);
		}
		if (hasBody) {
			output.a(9, body);
		}
		if (hasExtra) {
			output.a(10, extra);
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
			if (hasLabel) {
				size += c.b(3, label);
			}
			if (hasSubject) {
				size += c.b(4, subject);
			}
			if (hasAccountUid) {
				size += c.b(5, accountUid);
			}
			if (hasSender) {
				size += c.b(6, sender);
			}
			if (hasRecipient) {
				size += c.b(7, recipient);
			}
			if (hasPayload) {
				size += c.b(8, payload);
			}
			if (hasBody) {
				size += c.b(9, body);
			}
			if (hasExtra) {
				size += c.b(10, extra);
			}
			cachedSize = size;
		}
		return size;
	}

	public final boolean hasId() {
		return hasId;
	}

	/**
	 * The address type.
	 */
	public final int getId() {
		return id;
	}

	public final boolean hasTitle() {
		return hasTitle;
	}

	/**
	 * The formatted address (data1).
	 */
	public final String getTitle() {
		return title;
	}

	public final boolean hasLabel() {
		return hasLabel;
	}

	/**
	 * The custom label (data3).
	 */
	public final String getLabel() {
		return label;
	}

	public final boolean hasSubject() {
		return hasSubject;
	}

	/**
	 * The street (data4).
	 */
	public final String getSubject() {
		return subject;
	}

	public final boolean hasAccountUid() {
		return hasAccountUid;
	}

	/**
	 * The post office box (data5).
	 */
	public final String getAccountUid() {
		return accountUid;
	}

	public final boolean hasSender() {
		return hasSender;
	}

	/**
	 * The neighborhood (data6).
	 */
	public final String getSender() {
		return sender;
	}

	public final boolean hasRecipient() {
		return hasRecipient;
	}

	/**
	 * The city (data7).
	 */
	public final String getRecipient() {
		return recipient;
	}

	public final boolean hasPayload() {
		return hasPayload;
	}

	/**
	 * The region (data8).
	 */
	public final String getPayload() {
		return payload;
	}

	public final boolean hasBody() {
		return hasBody;
	}

	/**
	 * The country (data10).
	 */
	public final String getBody() {
		return body;
	}

	public final boolean hasExtra() {
		return hasExtra;
	}

	/**
	 * The postcode (data9).
	 */
	public final String getExtra() {
		return extra;
	}
}
