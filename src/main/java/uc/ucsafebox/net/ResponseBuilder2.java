/*
 * Fills a SyncReply by setters or by parsing input in a(): tag 10 carries the uid, 18 the nested
 * credential built through ItemBuilder, and 26 the message. Setters refuse null and overwrite any
 * earlier value, and b() returns the reply and leaves the builder holding null.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Parses the register reply into a SyncReply: new uid #1, Credential #2 and the message #3 (a URL
 * the app opens after registering).
 */
public final class ResponseBuilder2 extends b {

	SyncReply reply;

	ResponseBuilder2() {
	}

	static ResponseBuilder2 access$000() {
		ResponseBuilder2 builder = new ResponseBuilder2();
		builder.reply = new SyncReply();
		return builder;
	}

	public final ResponseBuilder2 setUid(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		SyncReply.access$000(reply);
		reply.uid = value;
		return this;
	}

	public final ResponseBuilder2 setData(Credential value) {
		if (value == null) {
			throw new NullPointerException();
		}
		SyncReply.access$300(reply);
		reply.data = value;
		return this;
	}

	public final ResponseBuilder2 setMessage(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		SyncReply.access$500(reply);
		reply.message = value;
		return this;
	}

	@Override
	public final SyncReply b() {
		SyncReply result = reply;
		reply = null;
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
				// A false result from input.b stops parsing and returns the builder as it stands.
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setUid(input.d());
				break;
			case 18: {
				// A repeated field 2 merges into the credential already held.
				ItemBuilder subBuilder = ItemBuilder.newBuilder();
				// Copying the held credential's set fields into the fresh ItemBuilder lets a later
				// occurrence replace only the fields it carries; for example, a second field 2
				// that holds just a uid keeps the earlier session ticket and token.
				if (reply.getHasData()) {
					Credential data = reply.getData();
					if (data.hasSessionTicket()) {
						subBuilder.setSessionTicket(data.getSessionTicket());
					}
					if (data.hasEncryptedToken()) {
						subBuilder.setEncryptedToken(data.getEncryptedToken());
					}
					if (data.hasUid()) {
						subBuilder.setUid(data.getUid());
					}
				}
				input.a(subBuilder);
				setData(subBuilder.b());
				break;
			}
			case 26:
				setMessage(input.d());
				break;
			}
		}
	}
}
