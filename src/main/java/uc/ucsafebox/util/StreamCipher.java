/*
 * Wraps a separate AES-CBC cipher with PKCS7 padding for data that arrives in pieces, using a key
 * and IV set by the caller. The calls must come in order: setKey and setIv, then initCipher with
 * the mode, then chunks through updateBlock, and finally finish or a finalize method.
 */
package uc.ucsafebox.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StreamCipher
{

	/** Cipher实例 */
	private Cipher	cipher;

	private boolean	initialized	= false;

	/** AES密钥 */
	private byte[]	key;

	/** IV向量 */
	private byte[]	iv;

	private int		flags		= 0;

	public StreamCipher()
	{
		try
		{
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		}
		catch(NoSuchAlgorithmException e)
		{
			cipher = null;
			e.printStackTrace();
		}
		catch(NoSuchPaddingException e)
		{
			cipher = null;
			e.printStackTrace();
		}
	}

	public final void initCipher(int type)
	{
		SecretKeySpec sks = new SecretKeySpec(key, "AES");
		IvParameterSpec ips = new IvParameterSpec(iv);
		// A mode other than encrypt or decrypt leaves the cipher as it was; init failures are only
		// printed.
		switch(type)
		{
			case Cipher.ENCRYPT_MODE:
				try
				{
					cipher.init(Cipher.ENCRYPT_MODE, sks, ips);
				}
				catch(InvalidKeyException e)
				{
					e.printStackTrace();
				}
				catch(InvalidAlgorithmParameterException e)
				{
					e.printStackTrace();
				}
				break;
			case Cipher.DECRYPT_MODE:
				try
				{
					cipher.init(Cipher.DECRYPT_MODE, sks, ips);
				}
				catch(InvalidKeyException e)
				{
					e.printStackTrace();
				}
				catch(InvalidAlgorithmParameterException e)
				{
					e.printStackTrace();
				}
				break;

		}
	}

	public final void setIv(byte[] iv)
	{
		this.iv = iv;
	}

	public final void setKey(byte[] key)
	{
		this.key = key;
	}

	public final synchronized byte[] updateBlock(byte[] data, int length)
	{
		// Output lags input: in encrypt mode, 20 bytes in give 16 out while 4 wait in the cipher.
		// A null array or a length that is zero or too long returns null without touching the
		// cipher.
		return data == null || length <= 0 || (0 + length) > data.length ? null
				: cipher.update(data, 0, length);

	}

	public final synchronized byte[] finish()
	{
		return finalizeBlock(null, 0);
	}

	public final synchronized byte[] finalizeAll(byte[] data)
	{
		return finalizeBlock(data, data.length);
	}

	public final synchronized byte[] finalizeBlock(byte[] data, int length)
	{
		// With no usable data, doFinal only flushes what update buffered, for example the 4
		// waiting bytes padded into one 16-byte block. Both paths return null on a block-size or
		// padding failure. After doFinal the cipher is back in its initialised state, ready for
		// another message with the same key and IV.
		if(data == null || length <= 0 || (0 + length) > data.length)
		{
			try
			{
				return cipher.doFinal();
			}
			catch(IllegalBlockSizeException e)
			{
				e.printStackTrace();
				return null;
			}
			catch(BadPaddingException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		try
		{
			data = cipher.doFinal(data, 0, length);
		}
		catch(IllegalBlockSizeException e)
		{
			e.printStackTrace();
			return null;
		}
		catch(BadPaddingException e)
		{
			e.printStackTrace();
			return null;
		}

		return data;
	}

}
