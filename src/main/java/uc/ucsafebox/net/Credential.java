package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Login and register reply: token (session ticket) #1, key (AES-encrypted login token) #2 and
 * value (the uid) #3. Each is written only when its has-flag is set; ItemBuilder fills it.
 */
public final class Credential extends h {

	String token = "";
	boolean hasToken;

	a key = a.a;
	boolean hasKey;

	String value = "";
	boolean hasValue;

	private int memoizedSize = -1;

	Credential() {
	}

	static void setHasToken(Credential credential) {
		credential.hasToken = true;
	}

	static void setHasKey(Credential credential) {
		credential.hasKey = true;
	}

	static void setHasValue(Credential credential) {
		credential.hasValue = true;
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
		if (hasValue) {
			output.a(3, value);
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
		if (hasValue) {
			size += c.b(3, value);
		}
		memoizedSize = size;
		return size;
	}

	public final boolean hasToken() {
		return hasToken;
	}

	public final String getToken() {
		return token;
	}

	public final boolean hasKey() {
		return hasKey;
	}

	public final a getKey() {
		return key;
	}

	public final boolean hasValue() {
		return hasValue;
	}

	public final String getValue() {
		return value;
	}
}
