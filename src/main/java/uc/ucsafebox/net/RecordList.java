package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Fields 1 and 2 are optional. Field 3 repeats once per element of entries.
 */
public final class RecordList extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasName)
			codedoutputstream.a(1, name);
		if (hasEntry)
			codedoutputstream.a(2, entry);
		AccountInfo credential;
		// The body fetches the next element and the update clause writes it, so each element is
		// written once, in list order. An empty list writes nothing.
		for (Iterator iterator = entries.iterator(); iterator.hasNext(); codedoutputstream
				.a(3, credential))
			credential = (AccountInfo) iterator.next();

	}

	public final boolean hasEntry() {
		return hasEntry;
	}

	public final RecordDetail getEntry() {
		return entry;
	}

	/**
	 * entry stays null until set, so getEntry returns null before that. entries starts as the
	 * shared immutable empty list.
	 */
	RecordList() {
		name = "";
		entries = Collections.emptyList();
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasName)
				i += c.b(1, name);
			if (hasEntry)
				i += c.b(2, entry);
			AccountInfo credential;
			for (Iterator iterator = entries.iterator(); iterator.hasNext(); i += c
					.b(3, credential))
				credential = (AccountInfo) iterator.next();

			memoizedSerializedSize = i;
		}
		return i;
	}

	boolean hasName;
	String name;
	boolean hasEntry;
	RecordDetail entry;
	List entries;
	private int memoizedSerializedSize;

}
