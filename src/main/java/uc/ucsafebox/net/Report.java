/*
 * Holds the five request fields with has-flags raised by its static helpers. d() caches the
 * encoded size of the flagged fields, and a() calls it and then writes them in order 1 to 5. The
 * cache is never reset, so every field must be set before the first call.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Request of a backed-up app's download URL: uid #1, ua #2, imei #3, client config #4 and title
 * #5 (the package name). DetailBuilder fills it; only fields whose has-flag is set are sent.
 */
public final class Report extends h {

	String uid = "";
	boolean hasUid;

	String ua = "";
	boolean hasUa;

	String imei = "";
	boolean hasImei;

	/**
	 * Null until set; hasConfig() tells whether getConfig() returns a set value.
	 */
	RecordDetail config;
	boolean hasConfig;

	String title = "";
	boolean hasTitle;

	private int memoizedSize = -1;

	Report() {
	}

	static void setHasUid(Report report) {
		report.hasUid = true;
	}

	static void setHasUa(Report report) {
		report.hasUa = true;
	}

	static void setHasImei(Report report) {
		report.hasImei = true;
	}

	static void setHasConfig(Report report) {
		report.hasConfig = true;
	}

	static void setHasTitle(Report report) {
		report.hasTitle = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasUid) {
			output.a(1, uid);
		}
		if (hasUa) {
			output.a(2, ua);
		}
		if (hasImei) {
			output.a(3, imei);
		}
		if (hasConfig) {
			output.a(4, config);
		}
		if (hasTitle) {
			output.a(5, title);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (hasUid) {
			size += c.b(1, uid);
		}
		if (hasUa) {
			size += c.b(2, ua);
		}
		if (hasImei) {
			size += c.b(3, imei);
		}
		if (hasConfig) {
			// Field 4 is sized as a nested message, unlike the four string fields.
			size += c.b(4, config);
		}
		if (hasTitle) {
			size += c.b(5, title);
		}
		memoizedSize = size;
		return size;
	}

	public final boolean hasConfig() {
		return hasConfig;
	}

	public final RecordDetail getConfig() {
		return config;
	}
}
