/*
 * Holds seven device fields, five strings plus the ints count and size, each with a has-flag
 * raised by its static helper. d() sums and caches the encoded size of the flagged fields, and a()
 * calls d() and then writes them in order 1 to 7. Unflagged fields keep their defaults of "" or 0
 * and are skipped.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Device part of the upgrade query: key #1 (IMEI), value #2 (model), count #3, size #4, path #5,
 * mime #6 and checksum #7. RecordBuilder fills it; only fields whose has-flag is set are sent.
 */
public final class Stats extends h {

	String key = "";
	boolean hasKey;

	String value = "";
	boolean hasValue;

	int count = 0;
	boolean hasCount;

	int size = 0;
	boolean hasSize;

	String path = "";
	boolean hasPath;

	String mime = "";
	boolean hasMime;

	String checksum = "";
	boolean hasChecksum;

	/**
	 * -1 marks the size as not yet computed; after the first d() call the value stays fixed even
	 * if fields change.
	 */
	private int memoizedSize = -1;

	Stats() {
	}

	static void markKeySet(Stats stats) {
		stats.hasKey = true;
	}

	static void markValueSet(Stats stats) {
		stats.hasValue = true;
	}

	static void markCountSet(Stats stats) {
		stats.hasCount = true;
	}

	static void markSizeSet(Stats stats) {
		stats.hasSize = true;
	}

	static void markPathSet(Stats stats) {
		stats.hasPath = true;
	}

	static void markMimeSet(Stats stats) {
		stats.hasMime = true;
	}

	static void markChecksumSet(Stats stats) {
		stats.hasChecksum = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasKey) {
			output.a(1, key);
		}
		if (hasValue) {
			output.a(2, value);
		}
		if (hasCount) {
			output.a(3, count);
		}
		if (hasSize) {
			output.a(4, size);
		}
		if (hasPath) {
			output.a(5, path);
		}
		if (hasMime) {
			output.a(6, mime);
		}
		if (hasChecksum) {
			output.a(7, checksum);
		}
	}

	@Override
	public final int d() {
		int result = memoizedSize;
		if (result != -1) return result;

		result = 0;
		if (hasKey) {
			result += c.b(1, key);
		}
		if (hasValue) {
			result += c.b(2, value);
		}
		// The int fields are sized with their values passed in, the same as the strings, not from
		// the field number alone.
		if (hasCount) {
			result += c.b(3, count);
		}
		if (hasSize) {
			result += c.b(4, size);
		}
		if (hasPath) {
			result += c.b(5, path);
		}
		if (hasMime) {
			result += c.b(6, mime);
		}
		if (hasChecksum) {
			result += c.b(7, checksum);
		}
		memoizedSize = result;
		return result;
	}
}
