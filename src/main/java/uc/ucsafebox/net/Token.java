package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Request of the user's backed-up app list: osid #1 and key #2. LoginRequestBuilder
 * fills it; only fields whose has-flag is set are sent.
 */
public final class Token extends h {

	String osid = "";
	boolean hasOsid;

	String key = "";
	boolean hasKey;

	private int memoizedSize = -1;

	Token() {
	}

	static void setHasOsid(Token message) {
		message.hasOsid = true;
	}

	static void setHasKey(Token message) {
		message.hasKey = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasOsid) {
			output.a(1, osid);
		}
		if (hasKey) {
			output.a(2, key);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (hasOsid) {
			size += c.b(1, osid);
		}
		if (hasKey) {
			size += c.b(2, key);
		}
		memoizedSize = size;
		return size;
	}
}
