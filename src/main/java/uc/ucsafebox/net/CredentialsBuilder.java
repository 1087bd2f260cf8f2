/*
 * Fills one AccountInfo with three strings, from the setters or from tags 10, 18 and 26 (fields 1
 * to 3, length-delimited) in a(g). It gives the AccountInfo out once through b() or build().
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an AccountInfo, one installed app of a new-version request: the app's suid #1, its
 * version code #2 and its title #3.
 */
public final class CredentialsBuilder extends b {

	/**
	 * Null after b(); later setter calls fail on the null info.
	 */
	AccountInfo info;

	CredentialsBuilder() {
	}

	static CredentialsBuilder newBuilder() {
		CredentialsBuilder builder = new CredentialsBuilder();
		builder.info = new AccountInfo();
		return builder;
	}

	public final CredentialsBuilder setSuid(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		AccountInfo.setHasSuid(info);
		info.suid = value;
		return this;
	}

	public final CredentialsBuilder setVersionCode(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		AccountInfo.setHasVersionCode(info);
		info.versionCode = value;
		return this;
	}

	public final CredentialsBuilder setTitle(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		AccountInfo.setHasTitle(info);
		info.title = value;
		return this;
	}

	@Override
	public final AccountInfo b() {
		// No required-field check runs, so an AccountInfo with no fields set is returned; a second
		// call returns null.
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
			// Unknown tags go to input.b(tag), and parsing stops when that returns false.
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setSuid(input.d());
				break;
			case 18:
				setVersionCode(input.d());
				break;
			case 26:
				setTitle(input.d());
				break;
			}
		}
	}
}
