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

	LoginRequest request;

	AppInfoBuilder() {
	}

	static AppInfoBuilder create() {
		AppInfoBuilder builder = new AppInfoBuilder();
		builder.request = new LoginRequest();
		return builder;
	}

	public final AppInfoBuilder setName(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$000(request);
		request.username = value;
		return this;
	}

	public final AppInfoBuilder setKey(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$500(request);
		request.password = value;
		return this;
	}

	public final AppInfoBuilder setNote(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$800(request);
		request.token = value;
		return this;
	}

	public final AppInfoBuilder setValue(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$1000(request);
		request.session = value;
		return this;
	}

	public final AppInfoBuilder setFlagA(boolean value) {
		LoginRequest.access$1200(request);
		request.timestamp = value;
		return this;
	}

	public final AppInfoBuilder setFlagB(boolean value) {
		LoginRequest.access$1300(request);
		request.flag = value;
		return this;
	}

	public final AppInfoBuilder setExtra(a value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$1400(request);
		request.extra = value;
		return this;
	}

	public final AppInfoBuilder setAppInfo(RecordDetail value) {
		if (value == null) {
			throw new NullPointerException();
		}
		LoginRequest.access$1500(request);
		request.payload = value;
		return this;
	}

	/**
	 * Single use: the builder drops its message here.
	 */
	@Override
	public final LoginRequest b() {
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
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setName(input.d());
				break;
			case 18:
				setKey(input.e());
				break;
			case 26:
				setNote(input.e());
				break;
			case 34:
				setValue(input.e());
				break;
			case 40:
				setFlagA(input.c());
				break;
			case 48:
				setFlagB(input.c());
				break;
			case 58:
				setExtra(input.e());
				break;
			case 66: {
				ConfigBuilder subBuilder = ConfigBuilder.access$000();
				if (request.hasPayload) {
					subBuilder.merge(request.getPayload());
				}
				input.a(subBuilder);
				setAppInfo(subBuilder.b());
				break;
			}
			}
		}
	}
}
