package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Four optional fields, offset, totalSize, text and data, numbered 1 to 4. Unset getters return the
 * defaults, and there are no has-methods to tell the two cases apart.
 */
public final class Preference extends h {

	public final int getOffset() {
		return offset;
	}

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasOffset)
			codedoutputstream.a(1, offset);
		if (hasTotalSize)
			codedoutputstream.a(2, totalSize);
		if (hasText)
			codedoutputstream.a(3, text);
		if (hasData)
			codedoutputstream.a(4, data);
	}

	public final int getTotalSize() {
		return totalSize;
	}

	public final a getData() {
		return data;
	}

	Preference() {
		offset = 0;
		totalSize = 0;
		text = "";
		data = a.a;
		// -1 means the size is not yet computed.
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasOffset)
				i += c.b(1, offset);
			if (hasTotalSize)
				i += c.b(2, totalSize);
			if (hasText)
				i += c.b(3, text);
			if (hasData)
				i += c.b(4, data);
			memoizedSerializedSize = i;
		}
		return i;
	}

	static void setHasOffset(Preference preference) {
		preference.hasOffset = true;
	}

	static void setHasTotalSize(Preference preference) {
		preference.hasTotalSize = true;
	}

	static void setHasText(Preference preference) {
		preference.hasText = true;
	}

	static void setHasData(Preference preference) {
		preference.hasData = true;
	}

	boolean hasOffset;
	int offset;
	boolean hasTotalSize;
	int totalSize;
	boolean hasText;
	String text;
	boolean hasData;
	a data;
	private int memoizedSerializedSize;

}
