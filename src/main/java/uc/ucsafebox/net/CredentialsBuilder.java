package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an AccountInfo, one installed app of a new-version request: username is the package
 * name (account #1), password the version code (device #2) and deviceToken the token #3.
 */
public final class CredentialsBuilder extends b {

	AccountInfo info;

	CredentialsBuilder() {
	}

	static CredentialsBuilder newBuilder() {
		CredentialsBuilder builder = new CredentialsBuilder();
		builder.info = new AccountInfo();
		return builder;
	}

	public final CredentialsBuilder setUsername(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		AccountInfo.setHasAccount(info);
		info.account = value;
		return this;
	}

	public final CredentialsBuilder setPassword(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		AccountInfo.setHasDevice(info);
		info.device = value;
		return this;
	}

	public final CredentialsBuilder setDeviceToken(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		AccountInfo.setHasToken(info);
		info.token = value;
		return this;
	}

	@Override
	public final AccountInfo b() {
		AccountInfo result = info;
		info = null;
		return result;
	}

	@Override
	public final AccountInfo build() {
		return b();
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
				setUsername(input.d());
				break;
			case 18:
				setPassword(input.d());
				break;
			case 26:
				setDeviceToken(input.d());
				break;
			}
		}
	}
}
