/*
 * Serializes a list of BoxInfo items as repeated field 1, in list order, and caches the encoded
 * size. items starts as the immutable empty list, so an unfilled FileList writes nothing and its
 * size is 0.
 */
package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.b.a.c;
import uc.b.a.h;

public final class FileList extends h {

	public final List getItems() {
		return items;
	}

	@Override
	public final void a(c codedoutputstream) throws IOException {
		// The size is computed and cached before anything is written.
		d();
		BoxInfo boxinfo;
		for (Iterator iterator = getItems().iterator(); iterator.hasNext(); codedoutputstream
				.a(1, boxinfo))
			boxinfo = (BoxInfo) iterator.next();
	}

	FileList() {
		items = Collections.emptyList();
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		// -1 marks the size as not yet computed. For example, two items of sizes 5 and 7 give 12,
		// which is stored and returned on later calls.
		if (i == -1) {
			i = 0;
			BoxInfo boxinfo;
			for (Iterator iterator = getItems().iterator(); iterator.hasNext(); i += c
					.b(1, boxinfo))
				boxinfo = (BoxInfo) iterator.next();

			memoizedSerializedSize = i;
		}
		return i;
	}

	List items;
	private int memoizedSerializedSize;

}
