/*
 * Holds one shared AES-CBC cipher with PKCS7 padding plus a 16-byte key and IV, and uses them to
 * encrypt or decrypt byte arrays and files. The key and IV come from a secure random source on
 * first use unless restoreState has supplied them. saveState and restoreState carry them through a
 * Bundle so that earlier output can still be decrypted. Each operation re-initialises the cipher
 * with that key and IV, and the methods that use the cipher are synchronized on the instance.
 */
package uc.ucsafebox.util;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple interface of AES cipher.
 */
public final class AesCipher
{

	/**
	 * Created eagerly with the class, so getInstance needs no locking; every caller shares its
	 * key, IV and cipher.
	 */
	private static AesCipher	INSTANCE	= new AesCipher();

	/**
	 * Prevents class instantiation.
	 */
	private AesCipher()
	{
	}

	public static AesCipher getInstance()
	{
		return INSTANCE;
	}

	/** AES密钥 */
	private byte[]				key;

	/** IV向量 */
	private byte[]				iv;

	/** 是否已初始化 */
	private boolean				initialized	= false;

	/** Cipher实例 */
	private Cipher				cipher;

	/**
	 * Ensure AES cipher is initialized.
	 */
	public synchronized void initialize()
	{
		// Only a successful run sets initialized; if the cipher cannot be created, it stays false
		// and the next call tries again.
		if(!initialized)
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
			if(cipher == null)
			{
				return;
			}

			// A key and IV already set by restoreState are kept, which lets a restored instance
			// decrypt earlier output; if either is missing, both are regenerated.
			if(key == null || iv == null)
			{
				key = new byte[16];
				iv = new byte[16];
				try
				{
					SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
					sr.nextBytes(key);
					sr.nextBytes(iv);
					sr = null;
				}
				catch(NoSuchAlgorithmException e)
				{
					Logger.logWarn("Cannot use sha to generate randoms.");
					Random r = new SecureRandom();
					for(int i = 0; i < 16; ++i)
					{
						key[i] = (byte) r.nextInt();
						iv[i] = (byte) r.nextInt();
					}

				}
			}
			initialized = true;
		}
	}

	/**
	 * Check if the cipher is initialized.
	 * 
	 * Call this function before use.
	 * 
	 * @return false if cipher is not usable.
	 */
	private boolean ensureInitialized()
	{
		// Initialises lazily, so the getters and the encrypt and decrypt paths work without an
		// explicit initialize call; returns false when no cipher could be created.
		if(!initialized)
		{
			initialize();
		}
		return initialized;
	}

	public final byte[] getIv()
	{
		return ensureInitialized() ? iv : null;
	}

	public final byte[] getKey()
	{
		return ensureInitialized() ? key : null;
	}

	/**
	 * Encrypt all data.
	 * 
	 * @param data
	 *            source data array
	 * @return encrypted data
	 */
	public synchronized final byte[] encrypt(byte[] data)
	{
		return data == null ? data : encryptBlock(data, data.length);
	}

	/**
	 * Decrypt all data.
	 * 
	 * @param data
	 *            source data array
	 * @return decrypted data
	 */
	public synchronized final byte[] decrypt(byte[] data)
	{
		return data == null ? data : decryptBlock(data, data.length);
	}

	/**
	 * Encrypt specified block.
	 * 
	 * @param data
	 *            total data block
	 * @param length
	 *            encrypt length
	 * @return encrypted data array.
	 */
	private synchronized byte[] encryptBlock(byte[] data, int length)
	{
		// Null input, a length that is zero or too long, or an unusable cipher returns the input
		// array unchanged. PKCS7 pads to the next multiple of 16, so 20 bytes encrypt to 32, and
		// 16 bytes also become 32.
		if(!ensureInitialized() || data == null || length <= 0
				|| (0 + length) > data.length)
		{
			return data;
		}
		SecretKeySpec sks = new SecretKeySpec(key, "AES");
		IvParameterSpec ips = new IvParameterSpec(iv);
		try
		{
			// Re-initialising on every call resets the CBC chain to the stored IV, so each array
			// is encrypted independently of the one before.
			cipher.init(Cipher.ENCRYPT_MODE, sks, ips);
		}
		catch(InvalidKeyException e1)
		{
			e1.printStackTrace();
		}
		catch(InvalidAlgorithmParameterException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			data = cipher.doFinal(data, 0, length);
		}
		catch(IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch(BadPaddingException e)
		{
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Decrypt specified block.
	 * 
	 * @param data
	 *            total data block
	 * @param length
	 *            decrypt length
	 * @return decrypted data array.
	 */
	private synchronized byte[] decryptBlock(byte[] data, int length)
	{
		// The guards match encryptBlock; the input must be the whole output of one encrypt call, a
		// multiple of 16 bytes, or doFinal throws below and null is returned.
		if(!ensureInitialized() || data == null || length <= 0
				|| (0 + length) > data.length)
		{
			return data;
		}
		SecretKeySpec sks = new SecretKeySpec(key, "AES");
		IvParameterSpec ips = new IvParameterSpec(iv);
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, sks, ips);
		}
		catch(InvalidKeyException e1)
		{
			e1.printStackTrace();
		}
		catch(InvalidAlgorithmParameterException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			data = cipher.doFinal(data, 0, length);
		}
		catch(IllegalBlockSizeException e)
		{
			e.printStackTrace();
			data = null;
		}
		catch(BadPaddingException e)
		{
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Encrypt specified file.
	 * 
	 * @param srcFile
	 *            file to be encrypted.
	 * @return encrypted file.
	 */
	public final synchronized File encryptFile(File srcFile)
	{
		File temp = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		// The result is not checked: if no cipher or key exists, the code below throws and the
		// catch turns that into a null return.
		ensureInitialized();
		try
		{
			fis = new FileInputStream(srcFile);
			// Encrypted temp files go to the external path when the SD card is mounted, and
			// otherwise to the app cache directory.
			if(DeviceUtil.isSdCardMounted())
			{
				temp = File.createTempFile("____", "_tmp_", new File(
						AppState.externalPath));
			}
			else
			{
				temp = File.createTempFile("____", "_tmp_", AppState.appContext
						.getCacheDir());
			}
			fos = new FileOutputStream(temp);

			SecretKeySpec sks = new SecretKeySpec(key, "AES");
			IvParameterSpec ips = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, sks, ips);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int readSize = 0;
			while(true)
			{
				// Reads up to 1024 bytes per pass, and update emits only whole 16-byte blocks:
				// 1024 bytes in give 1024 out, and a final 100 bytes give 96 out with 4 held back.
				readSize = DeviceUtil.readFully(fis, buffer, bufferSize);
				if(readSize <= 0)
				{
					break;
				}
				fos.write(cipher.update(buffer, 0, readSize));
				fos.flush();
			}
			// doFinal pads and writes the last block, the 4 held bytes becoming 16 in the example
			// above; without it the file could not be decrypted.
			byte[] result = cipher.doFinal();
			if(result != null)
			{
				fos.write(result);
				result = null;
				fos.flush();
			}
			fis.close();
			fis = null;
			buffer = null;
			fos.close();
			fos = null;
			return temp;
		}
		catch(Exception e)
		{
			// Any failure closes both streams and deletes the partial temp file, so a caller gets
			// either a complete file or null.
			DeviceUtil.closeQuietly(fis);
			DeviceUtil.closeQuietly(fos);
			if(temp != null && temp.exists())
			{
				temp.delete();
			}
			Logger.logError(e.getMessage());
		}
		return null;
	}

	/**
	 * Decrypt specified file which was encrypted by AES.
	 * 
	 * @param srcFile
	 *            file to be decrypted.
	 * @return decrypted file.
	 */
	public final synchronized File decryptFile(File srcFile)
	{
		File temp = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		ensureInitialized();
		try
		{
			fis = new FileInputStream(srcFile);
			temp = File.createTempFile("____", "_tmp_", AppState.appContext
					.getFilesDir());
			fos = new FileOutputStream(temp);

			SecretKeySpec sks = new SecretKeySpec(key, "AES");
			IvParameterSpec ips = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, sks, ips);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int readSize = 0;
			while(true)
			{
				readSize = DeviceUtil.readFully(fis, buffer, bufferSize);
				if(readSize <= 0)
				{
					break;
				}
				fos.write(cipher.update(buffer, 0, readSize));
				fos.flush();
			}
			byte[] result = cipher.doFinal();
			if(result != null)
			{
				fos.write(result);
				result = null;
				fos.flush();
			}
			fis.close();
			fis = null;
			buffer = null;
			fos.close();
			fos = null;
			return temp;
		}
		catch(Exception e)
		{
			DeviceUtil.closeQuietly(fis);
			DeviceUtil.closeQuietly(fos);
			if(temp != null && temp.exists())
			{
				temp.delete();
			}
			Logger.logError(e.getMessage());
		}
		return null;
	}

	public final void saveState(Bundle outState)
	{
		if(initialized)
		{
			outState.putByteArray("AES_KEY", key);
			outState.putByteArray("AES_IV", iv);
		}
	}

	public final void restoreState(Bundle savedInstanceState)
	{
		// A bundle without these entries yields null, and initialize then makes a new key and IV.
		// Resetting initialized makes the next use rebuild the cipher while keeping the restored
		// values.
		key = savedInstanceState.getByteArray("AES_KEY");
		iv = savedInstanceState.getByteArray("AES_IV");
		initialized = false;
	}

}
