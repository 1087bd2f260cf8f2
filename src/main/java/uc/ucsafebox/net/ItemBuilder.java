/*
 * Builds a Credential either through the setters or by reading a coded input stream. Tag 10 is
 * read as the session ticket string, tag 18 as the encrypted token bytes, and tag 26 as the uid
 * string. As with the other builders, newBuilder() supplies result and b() gives it up, leaving
 * the builder unusable.
 */
package uc.ucsafebox.net;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;

public final class ItemBuilder extends b {

	ItemBuilder() {
	}

	static ItemBuilder newBuilder() {
		ItemBuilder itemBuilder = new ItemBuilder();
		itemBuilder.result = new Credential();
		return itemBuilder;
	}

	@Override
	public final b a(g codedinputstream) {
		// Reading goes on until tag 0, or until b(i) returns false for an unlisted tag. A repeated
		// tag overwrites the earlier value.
		do {
			int i = codedinputstream.a();
			switch (i) {
			case 0:
				// end of input
				return this;

			default:
				if (!codedinputstream.b(i))
					return this;
				break;

			case 10:
				setSessionTicket(codedinputstream.d());
				break;

			case 18:
				// The token is read with e(), as raw bytes, while the other two fields are read as
				// strings with d().
				setEncryptedToken(codedinputstream.e());
				break;

			case 26:
				setUid(codedinputstream.d());
				break;
			}
		} while (true);
	}

	/**
	 * Fills sessionTicket. Null is rejected, as in every setter here.
	 */
	public final ItemBuilder setSessionTicket(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Credential.setHasSessionTicket(result);
			result.sessionTicket = s;
			return this;
		}
	}

	public final ItemBuilder setEncryptedToken(a bytestring) {
		if (bytestring == null) {
			throw new NullPointerException();
		} else {
			Credential.setHasEncryptedToken(result);
			result.encryptedToken = bytestring;
			return this;
		}
	}

	@Override
	public final Credential b() {
		// After this, result is null, so any further setter call throws NullPointerException.
		Credential credential = result;
		result = null;
		return credential;
	}

	/**
	 * Fills uid.
	 */
	public final ItemBuilder setUid(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Credential.setHasUid(result);
			result.uid = s;
			return this;
		}
	}

	Credential result;
}
