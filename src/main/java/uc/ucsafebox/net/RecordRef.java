package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Two optional fields: downloadUrl as field 1 and entry as field 2.
 */
public final class RecordRef extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasDownloadUrl)
			codedoutputstream.a(1, downloadUrl);
		if (hasEntry)
			codedoutputstream.a(2, entry);
	}

	public final boolean hasDownloadUrl() {
		return hasDownloadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final boolean hasEntry() {
		return hasEntry;
	}

	/**
	 * entry is not initialised, so getEntry returns null until it is set. downloadUrl defaults to "".
	 */
	RecordRef() {
		downloadUrl = "";
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasDownloadUrl)
				i += c.b(1, downloadUrl);
			if (hasEntry)
				i += c.b(2, entry);
			memoizedSerializedSize = i;
		}
		return i;
	}

	public final UpdateEntry getEntry() {
		return entry;
	}

	static void markDownloadUrlSet(RecordRef record) {
		record.hasDownloadUrl = true;
	}

	static void markEntrySet(RecordRef record) {
		record.hasEntry = true;
	}

	boolean hasDownloadUrl;
	String downloadUrl;
	boolean hasEntry;
	UpdateEntry entry;
	private int memoizedSerializedSize;

}
