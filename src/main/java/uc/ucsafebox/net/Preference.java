package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Four optional fields, code, value, text and mode, numbered 1 to 4. Unset getters return the
 * defaults, and there are no has-methods to tell the two cases apart.
 */
public final class Preference extends h {

	public final int getCode() {
		return code;
	}

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasCode)
			codedoutputstream.a(1, code);
		if (hasValue)
			codedoutputstream.a(2, value);
		if (hasText)
			codedoutputstream.a(3, text);
		if (hasMode)
			codedoutputstream.a(4, mode);
	}

	public final int getValue() {
		return value;
	}

	public final a getMode() {
		return mode;
	}

	Preference() {
		code = 0;
		value = 0;
		text = "";
		mode = a.a;
		// -1 means the size is not yet computed.
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasCode)
				i += c.b(1, code);
			if (hasValue)
				i += c.b(2, value);
			if (hasText)
				i += c.b(3, text);
			if (hasMode)
				i += c.b(4, mode);
			memoizedSerializedSize = i;
		}
		return i;
	}

	static void setHasCode(Preference preference) {
		preference.hasCode = true;
	}

	static void setHasValue(Preference preference) {
		preference.hasValue = true;
	}

	static void setHasText(Preference preference) {
		preference.hasText = true;
	}

	static void setHasMode(Preference preference) {
		preference.hasMode = true;
	}

	boolean hasCode;
	int code;
	boolean hasValue;
	int value;
	boolean hasText;
	String text;
	boolean hasMode;
	a mode;
	private int memoizedSerializedSize;

}
