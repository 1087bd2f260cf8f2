/*
 * Describes a message made of ua as field 1, a RecordDetail config as field 2, and AccountInfo
 * entries repeated as field 3, one per element in list order. Fields 1 and 2 are written only when
 * their flags are set, and an empty entries list writes nothing. RecordListBuilder fills the
 * fields and flags directly.
 */
package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.b.a.c;
import uc.b.a.h;

public final class RecordList extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasUa)
			codedoutputstream.a(1, ua);
		if (hasConfig)
			codedoutputstream.a(2, config);
		// Each entry is written under the same field number 3, so the order of the list is kept on
		// the wire.
		AccountInfo credential;
		for (Iterator iterator = entries.iterator(); iterator.hasNext(); codedoutputstream
				.a(3, credential))
			credential = (AccountInfo) iterator.next();

	}

	public final boolean hasConfig() {
		return hasConfig;
	}

	public final RecordDetail getConfig() {
		return config;
	}

	/**
	 * config stays null until set, so getConfig returns null before that. entries starts as the
	 * shared immutable empty list.
	 */
	RecordList() {
		ua = "";
		entries = Collections.emptyList();
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		// -1 means not yet computed. For example, ua unset, config set, and two entries give
		// c.b(2, config) plus c.b(3, ...) once for each entry.
		if (i == -1) {
			i = 0;
			if (hasUa)
				i += c.b(1, ua);
			if (hasConfig)
				i += c.b(2, config);
			AccountInfo credential;
			for (Iterator iterator = entries.iterator(); iterator.hasNext(); i += c
					.b(3, credential))
				credential = (AccountInfo) iterator.next();

			memoizedSerializedSize = i;
		}
		return i;
	}

	boolean hasUa;
	String ua;
	boolean hasConfig;
	RecordDetail config;
	List entries;
	private int memoizedSerializedSize;

}
