package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a ProfileInfo. Every setter refuses null.
 */
public final class ProfileInfoBuilder extends b {

	ProfileInfo info;

	ProfileInfoBuilder() {
	}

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

	public final ProfileInfoBuilder setNickname(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasNickname(info);
		info.nickname = value;
		return this;
	}

	public final ProfileInfoBuilder setAvatar(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasAvatar(info);
		info.avatar = value;
		return this;
	}

	public final ProfileInfoBuilder setPhone(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasPhone(info);
		info.phone = value;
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

	public final ProfileInfoBuilder setCountry(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasCountry(info);
		info.country = value;
		return this;
	}

	public final ProfileInfoBuilder setRegion(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		ProfileInfo.setHasRegion(info);
		info.region = value;
		return this;
	}

	@Override
	public final ProfileInfo b() {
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
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setUserId(input.d());
				break;
			case 18:
				setToken(input.d());
				break;
			case 26:
				setNickname(input.d());
				break;
			case 34:
				setAvatar(input.d());
				break;
			case 42:
				setPhone(input.d());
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
				setCountry(input.d());
				break;
			case 82:
				setRegion(input.d());
				break;
			}
		}
	}
}
