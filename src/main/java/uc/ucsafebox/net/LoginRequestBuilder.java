/*
 * Fills a Token from parsed input or from setOsid, and hands it out once through b.
 */
package uc.ucsafebox.net;

public final class LoginRequestBuilder extends uc.b.a.b {

	Token message;
	
	LoginRequestBuilder() {}

	static LoginRequestBuilder create() {
		LoginRequestBuilder builder = new LoginRequestBuilder();
		builder.message = new Token();
		return builder;
	}

	@Override
	public final Token b() {
		// The message is released and the builder's reference cleared, so any further setter or
		// parse on this builder throws a NullPointerException.
		Token result = message;
		message = null;
		return result;
	}
	
	@Override
	public final uc.b.a.b a(uc.b.a.g input) {
		while(true) {
			int field = input.a();
			switch (field) {
				// A zero tag ends the input; unknown tags are skipped, and parsing stops when
				// skipping fails.
				case 0: return this;
				case 10: {
					setOsid(input.d());
					break;
				}
				case 18: {
					String value = input.d();
					if (value == null) {
						throw new NullPointerException();
					}
					Token.setHasKey(message);
					message.key = value;
					break;
				}
				default: {
					if (!input.b(field)) {
						return this;
					}
				}
			    break;
			}
		}
	}
	
	public LoginRequestBuilder setOsid(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		Token.setHasOsid(message);
		message.osid = value;
		return this;
	}

}
