package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Request of the user's backed-up app list: token #1 (the osid) and key #2. LoginRequestBuilder
 * fills it; only fields whose has-flag is set are sent.
 */
public final class Token extends h {

	String token = "";
	boolean hasToken;

	String key = "";
	boolean hasKey;

	private int memoizedSize = -1;

	Token() {
	}

	static void setHasToken(Token message) {
		message.hasToken = true;
	}

	static void setHasKey(Token message) {
		message.hasKey = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasToken) {
			output.a(1, token);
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
		if (hasToken) {
			size += c.b(1, token);
		}
		if (hasKey) {
			size += c.b(2, key);
		}
		memoizedSize = size;
		return size;
	}
}
