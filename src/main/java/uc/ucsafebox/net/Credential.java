/*
 * Holds the three reply fields, each with a has-flag set through the static setHas methods, and
 * writes them in field-number order, skipping any field whose flag is clear. d() computes the
 * encoded size once and caches it, and a(c) calls d() before it writes.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Login and register reply: sessionTicket #1, encryptedToken (AES-encrypted login token) #2 and
 * uid #3. Each is written only when its has-flag is set; ItemBuilder fills it.
 */
public final class Credential extends h {

	String sessionTicket = "";
	boolean hasSessionTicket;

	a encryptedToken = a.a;
	boolean hasEncryptedToken;

	String uid = "";
	boolean hasUid;

	/**
	 * -1 until d() runs; after that the cached total is returned even if fields change.
	 */
	private int memoizedSize = -1;

	Credential() {
	}

	static void setHasSessionTicket(Credential credential) {
		credential.hasSessionTicket = true;
	}

	static void setHasEncryptedToken(Credential credential) {
		credential.hasEncryptedToken = true;
	}

	static void setHasUid(Credential credential) {
		credential.hasUid = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasSessionTicket) {
			output.a(1, sessionTicket);
		}
		if (hasEncryptedToken) {
			output.a(2, encryptedToken);
		}
		if (hasUid) {
			output.a(3, uid);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		// A reply with no flags set sums to 0, and a(c) then writes nothing.
		size = 0;
		if (hasSessionTicket) {
			size += c.b(1, sessionTicket);
		}
		if (hasEncryptedToken) {
			size += c.b(2, encryptedToken);
		}
		if (hasUid) {
			size += c.b(3, uid);
		}
		memoizedSize = size;
		return size;
	}

	public final boolean hasSessionTicket() {
		return hasSessionTicket;
	}

	public final String getSessionTicket() {
		return sessionTicket;
	}

	public final boolean hasEncryptedToken() {
		return hasEncryptedToken;
	}

	public final a getEncryptedToken() {
		return encryptedToken;
	}

	public final boolean hasUid() {
		return hasUid;
	}

	public final String getUid() {
		return uid;
	}
}
