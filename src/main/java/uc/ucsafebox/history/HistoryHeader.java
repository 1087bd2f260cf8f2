package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * One phone number of a contact, ContactInfo field 12: int type (1), string number (2) and string
 * custom label (3). ResultInfoBuilder fills it through setType, setNumber and
 * setLabel. Each field is written only when its has-flag is set.
 */
public final class HistoryHeader extends h {

	int type = 0;
	boolean hasType;
	String number = "";
	boolean hasNumber;
	String label = "";
	boolean hasLabel;
	/**
	 * -1 until d() first runs; fields must not change after that.
	 */
	private int cachedSize = -1;

	HistoryHeader() {
	}

	static void access$000(HistoryHeader message) {
		message.hasType = true;
	}

	static void access$300(HistoryHeader message) {
		message.hasNumber = true;
	}

	static void access$500(HistoryHeader message) {
		message.hasLabel = true;
	}

	public static ResultInfoBuilder newBuilder() {
		return ResultInfoBuilder.access$000();
	}

	/**
	 * A phone needs its type and its number.
	 */
	public final boolean isInitialized() {
		return hasType && hasNumber;
	}

	public final boolean hasRequiredFields() {
		return isInitialized();
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasType) {
			output.a(1, type);
		}
		if (hasNumber) {
			output.a(2, number);
		}
		if (hasLabel) {
			output.a(3, label);
		}
	}

	@Override
	public final int d() {
		int size = cachedSize;
		if (size == -1) {
			size = 0;
			if (hasType) {
				size += c.b(1, type);
			}
			if (hasNumber) {
				size += c.b(2, number);
			}
			if (hasLabel) {
				size += c.b(3, label);
			}
			cachedSize = size;
		}
		return size;
	}

	public final boolean hasType() {
		return hasType;
	}

	/**
	 * The phone type.
	 */
	public final int getType() {
		return type;
	}

	public final boolean hasNumber() {
		return hasNumber;
	}

	/**
	 * The phone number.
	 */
	public final String getNumber() {
		return number;
	}

	public final boolean hasLabel() {
		return hasLabel;
	}

	/**
	 * The custom label.
	 */
	public final String getLabel() {
		return label;
	}
}
