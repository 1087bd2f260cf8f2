package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.b.a.c;
import uc.b.a.h;

/**
 * osid is optional field 1. Entries repeat as field 2, one per element in list order, and nothing
 * is written when the list is empty.
 */
public final class ItemList extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasOsid)
			codedoutputstream.a(1, osid);
		UpdateEntry safeboxrefinfo;
		for (Iterator iterator = entries.iterator(); iterator.hasNext(); codedoutputstream
				.a(2, safeboxrefinfo))
			safeboxrefinfo = (UpdateEntry) iterator.next();

	}

	ItemList() {
		osid = "";
		entries = Collections.emptyList();
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasOsid)
				i += c.b(1, osid);
			UpdateEntry safeboxrefinfo;
			for (Iterator iterator = entries.iterator(); iterator.hasNext(); i += c
					.b(2, safeboxrefinfo))
				safeboxrefinfo = (UpdateEntry) iterator.next();

			// Cached permanently, so entries must not change after this.
			memoizedSerializedSize = i;
		}
		return i;
	}

	static void access$300(ItemList list) {
		list.hasOsid = true;
	}

	boolean hasOsid;
	String osid;
	List entries;
	private int memoizedSerializedSize;

}
