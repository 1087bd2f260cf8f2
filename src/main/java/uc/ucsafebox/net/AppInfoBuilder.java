/*
 * Fills a LoginRequest field by field, either through the named setters or by reading tagged
 * fields in a(g), and releases it once through b(). Each setter marks its field present on the
 * request before it stores the value. The config field is built through a nested ConfigBuilder.
 */
package uc.ucsafebox.net;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a LoginRequest: uid #1, RSA-encrypted password #2, RSA-encrypted saved login token #3,
 * RSA-encrypted AES key #4, save-password flag #5, token-login flag #6, AES IV #7 and the client
 * config #8. Every object setter refuses null.
 */
public final class AppInfoBuilder extends b {

	/**
	 * Becomes null after b(); any setter or parse after that fails on the null request.
	 */
	LoginRequest request;

	AppInfoBuilder() {
	}

	static AppInfoBuilder create() {
		AppInfoBuilder builder = new AppInfoBuilder();
		builder.request = new LoginRequest();
		return builder;
	}

	public final AppInfoBuilder setUid(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$000(request);
		request.username = value;
		return this;
	}

	public final AppInfoBuilder setPassword(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$500(request);
		request.password = value;
		return this;
	}

	public final AppInfoBuilder setToken(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$800(request);
		request.token = value;
		return this;
	}

	public final AppInfoBuilder setEncryptedAesKey(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$1000(request);
		request.encryptedAesKey = value;
		return this;
	}

	public final AppInfoBuilder setSavePassword(boolean value) {
		LoginRequest.access$1200(request);
		request.savePassword = value;
		return this;
	}

	public final AppInfoBuilder setTokenLogin(boolean value) {
		LoginRequest.access$1300(request);
		request.tokenLogin = value;
		return this;
	}

	public final AppInfoBuilder setIv(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$1400(request);
		request.iv = value;
		return this;
	}

	public final AppInfoBuilder setConfig(RecordDetail value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$1500(request);
		request.config = value;
		return this;
	}

	/**
	 * Single use: the builder drops its message here.
	 */
	@Override
	public final LoginRequest b() {
		// No required-field check runs here, unlike HistoryItemBuilder, so a request with no
		// fields set is returned as it is.
		LoginRequest result = request;
		request = null;
		return result;
	}

	@Override
	public final b a(g input) {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			// Unknown tags are passed to input.b(tag); a false result ends the parse with the
			// fields read so far.
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setUid(input.d());
				break;
			case 18:
				setPassword(input.e());
				break;
			case 26:
				setToken(input.e());
				break;
			case 34:
				setEncryptedAesKey(input.e());
				break;
			case 40:
				setSavePassword(input.c());
				break;
			case 48:
				setTokenLogin(input.c());
				break;
			case 58:
				setIv(input.e());
				break;
			// Tag 66 is field 8 as a length-delimited value. When a config is already held, the
			// sub-builder first merges it, so a repeated field 8 adds to the earlier config
			// instead of replacing it before setConfig stores the result.
			case 66: {
				ConfigBuilder subBuilder = ConfigBuilder.access$000();
				if (request.hasConfig) {
					subBuilder.merge(request.getConfig());
				}
				input.a(subBuilder);
				setConfig(subBuilder.b());
				break;
			}
			}
		}
	}
}
