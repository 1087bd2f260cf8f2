/*
 * Encrypts byte arrays with RSA/ECB/PKCS1Padding through one shared instance, using the public key
 * from an X.509 certificate file. The cipher is created lazily by ensureCipher. loadPublicKey must
 * succeed before encrypt, which then passes the whole array through a single doFinal. Failures are
 * printed and reported as false or null rather than thrown.
 */
package uc.ucsafebox.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor {
	private static RsaEncryptor instance;

	static {
		instance = new RsaEncryptor();
	}

	private Cipher cipher = null;
	private boolean initialized = false;

	private RsaEncryptor() {
	}

	public static RsaEncryptor getInstance() {
		return instance;
	}

	/**
	 * Empty input, or a count outside 1..length, returns the array unchanged. With PKCS#1 padding
	 * one block holds the key size in bytes minus 11, so longer input fails and yields null.
	 */
	private byte[] doFinal(byte[] array, int count) {
		if (!ensureCipher()) {
			return null;
		}

		int textLength = array == null ? 0 : array.length;
		if (textLength == 0 || count <= 0 || count > 0 + textLength) {
			return array;
		}

		byte[] result;
		try {
			result = cipher.doFinal(array, 0, count);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			result = null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private boolean ensureCipher() {
		// initialized stays false after a failed lookup, so the next call tries again.
		if (!this.initialized) {
			try {
				this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				this.initialized = true;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}
		}

		return this.initialized;
	}

	public final boolean loadPublicKey(String fileName) {
		if (!ensureCipher()) {
			return false;
		}

		boolean succeeded = false;
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(fileName);

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate certificate = cf.generateCertificate(inStream);
			PublicKey publicKey = certificate.getPublicKey();
			// Re-initializing replaces any previously loaded key.
			this.cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			succeeded = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} finally {
			// Closes the file on every path, including when it never opened.
			DeviceUtil.closeQuietly(inStream);
		}

		return succeeded;
	}

	public final byte[] encrypt(byte[] array) {
		if (array != null) {
			array = doFinal(array, array.length);
		}
		return array;
	}
}
