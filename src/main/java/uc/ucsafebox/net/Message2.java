/*
 * Holds the register request fields, each paired with a has-flag raised by a static helper. d()
 * totals the encoded size of the flagged fields once and caches it, and a() calls d() and then
 * writes those same fields in order 1 to 8. The cache is never reset, so every field must be final
 * before the first d() or a() call.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Register request, filled by ProfileBuilder: RSA-encrypted password #1, save-password flag #2,
 * AES-encrypted imei #3 and imsi #4, the RSA-encrypted AES key #5, its IV #6, the AES-encrypted
 * MD5 of the verify code #7 and the client config #8. Only fields whose has-flag is set are sent.
 */
public final class Message2 extends h {

	a password = a.a;
	boolean hasPassword;

	boolean savePassword = false;
	boolean hasSavePassword;

	a imei = a.a;
	boolean hasImei;

	a imsi = a.a;
	boolean hasImsi;

	a encryptedData = a.a;
	boolean hasEncryptedData;

	a iv = a.a;
	boolean hasIv;

	a verify = a.a;
	boolean hasVerify;

	RecordDetail info;
	boolean hasInfo;

	/**
	 * -1 means not yet computed; any other value is returned by d() as it stands.
	 */
	private int memoizedSize = -1;

	Message2() {
	}

	/**
	 * The helpers only raise a flag, and the builder assigns the value separately; a value stored
	 * without its flag is neither counted nor written.
	 */
	static void access$000(Message2 message) {
		message.hasPassword = true;
	}

	static void access$400(Message2 message) {
		message.hasSavePassword = true;
	}

	static void access$600(Message2 message) {
		message.hasImei = true;
	}

	static void access$800(Message2 message) {
		message.hasImsi = true;
	}

	static void access$1000(Message2 message) {
		message.hasEncryptedData = true;
	}

	static void access$1200(Message2 message) {
		message.hasIv = true;
	}

	static void access$1400(Message2 message) {
		message.hasVerify = true;
	}

	static void access$1500(Message2 message) {
		message.hasInfo = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasPassword) {
			output.a(1, password);
		}
		if (hasSavePassword) {
			output.a(2, savePassword);
		}
		if (hasImei) {
			output.a(3, imei);
		}
		if (hasImsi) {
			output.a(4, imsi);
		}
		if (hasEncryptedData) {
			output.a(5, encryptedData);
		}
		if (hasIv) {
			output.a(6, iv);
		}
		if (hasVerify) {
			output.a(7, verify);
		}
		if (hasInfo) {
			output.a(8, info);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (hasPassword) {
			size += c.b(1, password);
		}
		if (hasSavePassword) {
			// Field 2 is sized from the field number alone, so its size does not depend on
			// savePassword.
			size += c.a(2);
		}
		if (hasImei) {
			size += c.b(3, imei);
		}
		if (hasImsi) {
			size += c.b(4, imsi);
		}
		if (hasEncryptedData) {
			size += c.b(5, encryptedData);
		}
		if (hasIv) {
			size += c.b(6, iv);
		}
		if (hasVerify) {
			size += c.b(7, verify);
		}
		if (hasInfo) {
			size += c.b(8, info);
		}
		memoizedSize = size;
		return size;
	}

	public final boolean hasInfo() {
		return hasInfo;
	}

	/**
	 * Null until a builder sets it, since info has no initial value.
	 */
	public final RecordDetail getInfo() {
		return info;
	}
}
