/*
 * Fills one ProfileInfo, either through the null-checking setters or by parsing input in a(). Each
 * setter raises the field's has-flag and stores the value, so a later call for the same field
 * overwrites the earlier one. Builders must come from access$000(), since the plain constructor
 * leaves info null, and b() hands the message over and drops it.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a ProfileInfo. Every setter refuses null.
 */
public final class ProfileInfoBuilder extends b {

	/**
	 * Set by access$000() and null after b(), so a setter used afterwards passes its null check
	 * and then throws NullPointerException in the flag helper.
	 */
	ProfileInfo info;

	ProfileInfoBuilder() {
	}

	/**
	 * The only path here that pairs a builder with a fresh ProfileInfo.
	 */
	static ProfileInfoBuilder access$000() {
		ProfileInfoBuilder builder = new ProfileInfoBuilder();
		builder.info = new ProfileInfo();
		return builder;
	}

	public final ProfileInfoBuilder setUserId(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasUserId(info);
		info.userId = value;
		return this;
	}

	public final ProfileInfoBuilder setToken(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasToken(info);
		info.token = value;
		return this;
	}

	public final ProfileInfoBuilder setClientVersion(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasClientVersion(info);
		info.clientVersion = value;
		return this;
	}

	public final ProfileInfoBuilder setBid(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasBid(info);
		info.bid = value;
		return this;
	}

	public final ProfileInfoBuilder setPfid(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasPfid(info);
		info.pfid = value;
		return this;
	}

	public final ProfileInfoBuilder setEmail(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasEmail(info);
		info.email = value;
		return this;
	}

	public final ProfileInfoBuilder setCity(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasCity(info);
		info.city = value;
		return this;
	}

	public final ProfileInfoBuilder setDeviceId(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasDeviceId(info);
		info.deviceId = value;
		return this;
	}

	public final ProfileInfoBuilder setLanguage(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasLanguage(info);
		info.language = value;
		return this;
	}

	public final ProfileInfoBuilder setProduct(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasProduct(info);
		info.product = value;
		return this;
	}

	@Override
	public final ProfileInfo b() {
		// Completeness is not checked, so a message that lacks fields is returned as it is.
		ProfileInfo result = info;
		info = null;
		return result;
	}

	@Override
	public final b a(g input) {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			default:
				// A false result from input.b ends the loop and returns the builder with the
				// fields read so far.
				if (!input.b(tag)) {
					return this;
				}
				break;
			// Case values run from 10 to 82 in steps of 8, one for each of fields 1 to 10; for
			// example, 58 is 7 * 8 + 2, the city.
			case 10:
				setUserId(input.d());
				break;
			case 18:
				setToken(input.d());
				break;
			case 26:
				setClientVersion(input.d());
				break;
			case 34:
				setBid(input.d());
				break;
			case 42:
				setPfid(input.d());
				break;
			case 50:
				setEmail(input.d());
				break;
			case 58:
				setCity(input.d());
				break;
			case 66:
				setDeviceId(input.d());
				break;
			case 74:
				setLanguage(input.d());
				break;
			case 82:
				setProduct(input.d());
				break;
			}
		}
	}
}
