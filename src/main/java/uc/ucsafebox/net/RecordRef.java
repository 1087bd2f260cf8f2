package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Two optional fields: id as field 1 and entry as field 2.
 */
public final class RecordRef extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasId)
			codedoutputstream.a(1, id);
		if (hasEntry)
			codedoutputstream.a(2, entry);
	}

	public final boolean hasId() {
		return hasId;
	}

	public final String getId() {
		return id;
	}

	public final boolean hasEntry() {
		return hasEntry;
	}

	/**
	 * entry is not initialised, so getEntry returns null until it is set. id defaults to "".
	 */
	RecordRef() {
		id = "";
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasId)
				i += c.b(1, id);
			if (hasEntry)
				i += c.b(2, entry);
			memoizedSerializedSize = i;
		}
		return i;
	}

	public final UpdateEntry getEntry() {
		return entry;
	}

	static void markIdSet(RecordRef record) {
		record.hasId = true;
	}

	static void markEntrySet(RecordRef record) {
		record.hasEntry = true;
	}

	boolean hasId;
	String id;
	boolean hasEntry;
	UpdateEntry entry;
	private int memoizedSerializedSize;

}
