package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Client part of the upgrade query, ten strings numbered 1 to 10: user id, token, nickname (the
 * client version), avatar, phone, email, city, device id, country and region. ProfileInfoBuilder
 * fills it; only fields whose has-flag is set are sent.
 */
public final class ProfileInfo extends h {

	String userId = "";
	boolean hasUserId;

	String token = "";
	boolean hasToken;

	String nickname = "";
	boolean hasNickname;

	String avatar = "";
	boolean hasAvatar;

	String phone = "";
	boolean hasPhone;

	String email = "";
	boolean hasEmail;

	String city = "";
	boolean hasCity;

	String deviceId = "";
	boolean hasDeviceId;

	String country = "";
	boolean hasCountry;

	String region = "";
	boolean hasRegion;

	private int memoizedSize = -1;

	ProfileInfo() {
	}

	static void setHasUserId(ProfileInfo info) {
		info.hasUserId = true;
	}

	static void setHasToken(ProfileInfo info) {
		info.hasToken = true;
	}

	static void setHasNickname(ProfileInfo info) {
		info.hasNickname = true;
	}

	static void setHasAvatar(ProfileInfo info) {
		info.hasAvatar = true;
	}

	static void setHasPhone(ProfileInfo info) {
		info.hasPhone = true;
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

	static void setHasCountry(ProfileInfo info) {
		info.hasCountry = true;
	}

	static void setHasRegion(ProfileInfo info) {
		info.hasRegion = true;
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
		if (hasNickname) {
			output.a(3, nickname);
		}
		if (hasAvatar) {
			output.a(4, avatar);
		}
		if (hasPhone) {
			output.a(5, phone);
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
		if (hasCountry) {
			output.a(9, country);
		}
		if (hasRegion) {
			output.a(10, region);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (hasUserId) {
			size += c.b(1, userId);
		}
		if (hasToken) {
			size += c.b(2, token);
		}
		if (hasNickname) {
			size += c.b(3, nickname);
		}
		if (hasAvatar) {
			size += c.b(4, avatar);
		}
		if (hasPhone) {
			size += c.b(5, phone);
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
		if (hasCountry) {
			size += c.b(9, country);
		}
		if (hasRegion) {
			size += c.b(10, region);
		}
		memoizedSize = size;
		return size;
	}

	/**
	 * All ten fields are required.
	 */
	public final boolean isComplete() {
		return hasUserId && hasToken && hasNickname && hasAvatar && hasPhone && hasEmail && hasCity && hasDeviceId && hasCountry && hasRegion;
	}
}
