/*
 * Holds ten string fields, each paired with a has-flag raised by its static helper. d() sums the
 * encoded size of the flagged fields and caches it, and a() calls d() and then writes the flagged
 * fields in order 1 to 10. An unflagged field keeps its empty-string default and is left out of
 * both. isComplete() reports whether every flag is set, but nothing here checks it before writing.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Client part of the upgrade query, ten strings numbered 1 to 10: user id, token, client version,
 * bid, pfid, email, city, device id, language and product. ProfileInfoBuilder
 * fills it; only fields whose has-flag is set are sent.
 */
public final class ProfileInfo extends h {

	String userId = "";
	boolean hasUserId;

	String token = "";
	boolean hasToken;

	String clientVersion = "";
	boolean hasClientVersion;

	String bid = "";
	boolean hasBid;

	String pfid = "";
	boolean hasPfid;

	String email = "";
	boolean hasEmail;

	String city = "";
	boolean hasCity;

	String deviceId = "";
	boolean hasDeviceId;

	String language = "";
	boolean hasLanguage;

	String product = "";
	boolean hasProduct;

	/**
	 * Cached result of d(); -1 until the first call and never cleared afterwards, so a field
	 * changed later leaves the cached size stale.
	 */
	private int memoizedSize = -1;

	ProfileInfo() {
	}

	/**
	 * Raises only the flag; ProfileInfoBuilder assigns the value right after the call.
	 */
	static void setHasUserId(ProfileInfo info) {
		info.hasUserId = true;
	}

	static void setHasToken(ProfileInfo info) {
		info.hasToken = true;
	}

	static void setHasClientVersion(ProfileInfo info) {
		info.hasClientVersion = true;
	}

	static void setHasBid(ProfileInfo info) {
		info.hasBid = true;
	}

	static void setHasPfid(ProfileInfo info) {
		info.hasPfid = true;
	}

	static void setHasEmail(ProfileInfo info) {
		info.hasEmail = true;
	}

	static void setHasCity(ProfileInfo info) {
		info.hasCity = true;
	}

	static void setHasDeviceId(ProfileInfo info) {
		info.hasDeviceId = true;
	}

	static void setHasLanguage(ProfileInfo info) {
		info.hasLanguage = true;
	}

	static void setHasProduct(ProfileInfo info) {
		info.hasProduct = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasUserId) {
			output.a(1, userId);
		}
		if (hasToken) {
			output.a(2, token);
		}
		if (hasClientVersion) {
			output.a(3, clientVersion);
		}
		if (hasBid) {
			output.a(4, bid);
		}
		if (hasPfid) {
			output.a(5, pfid);
		}
		if (hasEmail) {
			output.a(6, email);
		}
		if (hasCity) {
			output.a(7, city);
		}
		if (hasDeviceId) {
			output.a(8, deviceId);
		}
		if (hasLanguage) {
			output.a(9, language);
		}
		if (hasProduct) {
			output.a(10, product);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		// The checks follow the same order and flags as a(), so the total covers exactly the
		// fields that are written.
		if (hasUserId) {
			size += c.b(1, userId);
		}
		if (hasToken) {
			size += c.b(2, token);
		}
		if (hasClientVersion) {
			size += c.b(3, clientVersion);
		}
		if (hasBid) {
			size += c.b(4, bid);
		}
		if (hasPfid) {
			size += c.b(5, pfid);
		}
		if (hasEmail) {
			size += c.b(6, email);
		}
		if (hasCity) {
			size += c.b(7, city);
		}
		if (hasDeviceId) {
			size += c.b(8, deviceId);
		}
		if (hasLanguage) {
			size += c.b(9, language);
		}
		if (hasProduct) {
			size += c.b(10, product);
		}
		memoizedSize = size;
		return size;
	}

	/**
	 * All ten fields are required.
	 */
	public final boolean isComplete() {
		// A single unset field makes this false, for example an info that has only userId and
		// token set.
		return hasUserId && hasToken && hasClientVersion && hasBid && hasPfid && hasEmail && hasCity && hasDeviceId && hasLanguage && hasProduct;
	}
}
