/*
 * Holds three optional fields: status as field 1, title as field 2 and summary as field 3. Each
 * field has a flag set by its access method, and a(c) writes only flagged fields. d() computes the
 * encoded size once and caches it, and a(c) calls d() first, so the cache is filled before
 * writing. newBuilder hands out a HeaderBuilder.
 */
package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class StatusInfo extends h {

	boolean hasStatus;
	int status;
	boolean hasTitle;
	String title;
	boolean hasSummary;
	String summary;
	/**
	 * A value of -1 marks the size as not yet computed.
	 */
	private int cachedSize;

	StatusInfo() {
		status = 0;

		title = "";
		summary = "";
		cachedSize = -1;
	}

	static void access$000(StatusInfo info) {
		info.hasStatus = true;
	}

	static void access$300(StatusInfo info) {
		info.hasTitle = true;
	}

	static void access$500(StatusInfo info) {
		info.hasSummary = true;
	}

	public static HeaderBuilder newBuilder() {
		return HeaderBuilder.create();
	}

	public final int getStatus() {
		return status;
	}
	
	@Override
	public final void a(c codedoutputbytebuffernano)
			throws IOException {
		d();
		if (hasStatus) {
			codedoutputbytebuffernano.a(1, status);
		}
		if (hasTitle) {
			codedoutputbytebuffernano.a(2, title);
		}
		if (hasSummary) {
			codedoutputbytebuffernano.a(3, summary);
		}
	}

	public final boolean isTitleSet() {
		return hasTitle;
	}

	public final String getTitle() {
		return title;
	}

	@Override
	public final int d() {
		int i = cachedSize;
		if (i == -1) {
			// Only flagged fields count. For example, with just status and summary flagged, the
			// size is c.b(1, status) + c.b(3, summary), and later calls return that stored sum
			// without recomputing it.
			i = 0;
			if (hasStatus) {
				i += c.b(1, status);
			}
			if (hasTitle) {
				i += c.b(2, title);
			}
			if (hasSummary) {
				i += c.b(3, summary);
			}
			cachedSize = i;
		}
		return i;
	}

	public final boolean isSummarySet() {
		return hasSummary;
	}

	public final String getSummary() {
		return summary;
	}

	public final boolean hasStatusAndTitle() {
		return hasStatus && hasTitle;
	}
}
