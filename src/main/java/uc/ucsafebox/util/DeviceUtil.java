package uc.ucsafebox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import uc.ucsafebox.R;

/**
 * <pre>
 * Utility functions to query features of device.
 * </pre>
 */
public final class DeviceUtil
{

	private static String[]	phoneLabels	= null;

	/**
	 * Read some data from a stream, trying to read all of the requested data.
	 * The call will only block while waiting for data, and will not return
	 * early.
	 * 
	 * @param is
	 *            The input stream to read from.
	 * @param buffer
	 *            Where to read the data into.
	 * @param count
	 *            The maximum number of bytes to read. The actual amount read
	 *            could be anything up to this number. If the end of the stream
	 *            is reached, there may be fewer bytes read than requested.
	 * 
	 * @return The total number of bytes read, or -1 error.
	 */
	public final static int readFully(InputStream is, byte[] buffer, int count)
	{
		if(buffer == null || count > buffer.length)
		{
			return -1;
		}
		int overall = 0;
		int remainCount = count;
		while(true)
		{
			try
			{
				int readCount = is.read(buffer, overall, remainCount);
				if(readCount <= 0)
				{
					return overall;
				}
				overall += readCount;
				if(overall >= count)
				{
					return overall;
				}
				remainCount = count - overall;
			}
			catch(IOException e)
			{
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * Read some data from a RandomAccessFile, trying to read all of the
	 * requested data.
	 * 
	 * @param is
	 *            The RandomAccessFile object to read from.
	 * @param buffer
	 *            Where to read the data into.
	 * @param count
	 *            The maximum number of bytes to read. The actual amount read
	 *            could be anything up to this number. If the end of the stream
	 *            is reached, there may be fewer bytes read than requested.
	 * 
	 * @return The total number of bytes read, or -1 error.
	 */
	public final static int readFully(RandomAccessFile is, byte[] buffer,
			int count)
	{
		if(buffer == null || count > buffer.length)
		{
			return -1;
		}
		int overall = 0;
		int remainCount = count;
		while(true)
		{
			try
			{
				int readCount = is.read(buffer, overall, remainCount);
				if(readCount <= 0)
				{
					return overall;
				}
				overall += readCount;
				if(overall >= count)
				{
					return overall;
				}
				remainCount = count - overall;
			}
			catch(IOException e)
			{
				e.printStackTrace();
				return -1;
			}
		}
	}

	private static final char[]	HEX_CHARS	= {
												'0',
												'1',
												'2',
												'3',
												'4',
												'5',
												'6',
												'7',
												'8',
												'9',
												'A',
												'B',
												'C',
												'D',
												'E',
												'F'	};

	/**
	 * @return the deviceId
	 */
	public final static String getImei()
	{
		String id = ((TelephonyManager) AppState.appContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return id == null ? "" : id;
	}

	/**
	 * Convert bytes to its hex form.
	 * 
	 * @param raw
	 *            bytes to be converted.
	 * @return hex form string.
	 */
	public final static String toHex(byte[] raw)
	{
		int len = raw.length;
		char[] hex = new char[len * 2];

		int index = 0;
		int pos = 0;

		for(int i = 0; i < len; i++)
		{
			int value = raw[index];
			index++;

			int high = (value >>> 4) & 0xf;
			hex[pos++] = HEX_CHARS[high];

			int low = value & 0xf;
			hex[pos++] = HEX_CHARS[low];
		}

		return new String(hex);
	}

	/**
	 * Write integer into byte array in little edian manner.
	 * 
	 * @param value
	 *            value to be written.
	 * @return byte array.
	 */
	public final static byte[] intToBytes(int value)
	{
		byte[] bytes =
		{
				(byte) value,
				(byte) (value >> 8),
				(byte) (value >> 16),
				(byte) (value >> 24) };
		return bytes;
	}

	/**
	 * @return the subscriberId
	 */
	public final static String getImsi()
	{
		return ((TelephonyManager) AppState.appContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	/**
	 * 获得该用户所在的手机绑定的设备唯一标识码。
	 * 
	 * @return 该用户所在的手机绑定的设备唯一标识码。
	 */
	public final static String getDeviceFingerprint()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getImei());
		String subscriberId = getImsi();
		if(subscriberId != null)
		{
			sb.append(subscriberId);
		}
		int len = sb.length() - 1;
		if((len % 2) == 0)
		{
			len--;
		}
		while(len > 0)
		{
			sb.deleteCharAt(len);
			len = len - 2;
		}
		return sb.toString();
	}

	/**
	 * Convert string into Utf8 byte array.
	 * 
	 * @param value
	 *            the source string to be converted.
	 * @return byte array encoded in UTF-8
	 */
	public final static byte[] toUtf8Bytes(String value)
	{
		byte[] bytes = null;
		try
		{
			bytes = value.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			bytes = value.getBytes();
		}
		return bytes;
	}

	/**
	 * Write short into byte array in little edian manner.
	 * 
	 * @param value
	 *            value to be written.
	 * @return byte array.
	 */
	public final static byte[] shortToBytes(short value)
	{
		byte[] bytes = { (byte) value, (byte) (value >> 8) };
		return bytes;
	}

	/**
	 * Compute the MD5 digest of a range of bytes.
	 * 
	 * @param raw
	 *            source array.
	 * @param offset
	 *            start offset in the array.
	 * @param len
	 *            number of bytes to digest.
	 * @return the digest, or null if MD5 is not available.
	 */
	public final static byte[] md5(byte[] raw, int offset, int len)
	{
		MessageDigest md = null;
		byte[] hash = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
			md.update(raw, offset, len);
			hash = md.digest();
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return hash;
	}

	public final static String formatSize(long value)
	{
		if(value >= (long) 1024 * 1024 * 1024)
		{
			return String.format("%.2fGB", ((double) value) / (1024 * 1024 * 1024));
		}
		if(value >= 1024 * 1024)
		{
			return String.format("%.2fMB", ((double) value) / (1024 * 1024));
		}
		if(value >= 1024)
		{
			return String.format("%.2fKB", ((double) value) / (1024));
		}
		if(value == 0)
		{
			return "0KB";
		}
		if(value > 102)
		{
			return String.format("%.2fKB", ((double) value) / (1024));
		}
		return "0.01KB";
	}

	/**
	 * Get available space of directory in bytes.
	 * 
	 * @param path
	 *            directory to check.
	 * @return size of available space in bytes. 0 if error occurred.
	 */
	public final static long getAvailableSpace(String path)
	{
		File file = new File(path);
		long availSize = 0;
		if(file.exists() && file.isDirectory())
		{
			StatFs fs = new StatFs(path);
			availSize = (long) fs.getAvailableBlocks() * fs.getBlockSize();
		}
		return availSize;
	}

	/**
	 * Get screen width in pixels.
	 * 
	 * @return width in pixels
	 */
	public final static int getScreenWidth()
	{
		WindowManager wm = (WindowManager) AppState.appContext
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Get screen height in pixels.
	 * 
	 * @return height in pixels
	 */
	public final static int getScreenHeight()
	{
		WindowManager wm = (WindowManager) AppState.appContext
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Get device model.
	 * 
	 * @return model name of the device.
	 */
	public final static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * Read an integer from the first offset of the specified array. See
	 * {@link #readIntAt(byte[], int)} for detail.
	 * 
	 * @param buffer
	 *            The source array.
	 * 
	 * @return The integer read from the array.
	 */
	public final static int readInt(byte[] buffer)
	{
		return readIntAt(buffer, 0);
	}

	/**
	 * Read an integer from the specified offset of the array.
	 * 
	 * <pre>
	 * Integers are stored in LSB form.
	 * </pre>
	 * 
	 * @param buffer
	 *            The source array.
	 * @param offset
	 *            The start offset of the buffer.
	 * @return The integer read from the array.
	 */
	public final static int readIntAt(byte[] buffer, int offset)
	{
		int value = 0;
		if(buffer != null && buffer.length > offset)
		{
			int data = 0;
			for(int i = offset; i < buffer.length && i < offset + 4; ++i)
			{
				data = buffer[i];
				data = data & 0x0ff;
				value = value | (data << ((i - offset) * 8));
			}

		}
		return value;
	}

	/**
	 * Read a short from the first offset of the specified array.
	 * 
	 * @param buffer
	 *            The source array.
	 * 
	 * @return The short read from the array.
	 */
	public final static short readShort(byte[] buffer)
	{
		short value = 0;
		if(buffer != null && buffer.length != 0)
		{
			int data = 0;
			int i = 0;
			for(i = 0; i < buffer.length && i < 2; ++i)
			{
				data = buffer[i];
				data = data & 0x0ff;
				value = (short) (value | (data << (i * 8)));
			}

		}
		return value;
	}

	/**
	 * Check if SD card is mounted on device.
	 * 
	 * @return true if SD card is mounted, false otherwise.
	 */
	public final static boolean isSdCardMounted()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Check if connections must go through the WAP proxy.
	 * 
	 * @param context
	 *            Context used to query connectivity manager.
	 * @return true if the WAP proxy is needed.
	 */
	public final static boolean needsWapProxy(Context context)
	{
		if(context == null)
		{
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
		{
			return true;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni == null)
		{
			return true;
		}
		if(ni.getTypeName().equalsIgnoreCase("wifi"))
		{
			return false;
		}
		NetworkInfo[] allNi = cm.getAllNetworkInfo();
		for(int i = 0; ni != null && i < allNi.length; ++i)
		{
			if(allNi[i].getTypeName().equalsIgnoreCase("wifi")
					&& allNi[i].isConnected())
			{
				// WIFI已启用，则不阻止。
				return false;
			}
		}
		String extraInfo = ni.getExtraInfo();
		return extraInfo == null ? true
				: (extraInfo.equalsIgnoreCase("cmnet") || extraInfo
						.equalsIgnoreCase("internet")) ? false : true;
	}

	public final static String[] getPhoneLabels()
	{
		return phoneLabels;
	}

	/**
	 * Load resource symbian_phone_labels into memory.
	 * 
	 * @param context
	 *            used to load resource.
	 */
	public final static void loadPhoneLabels(Context context)
	{
		phoneLabels = context.getResources().getStringArray(
				R.array.symbian_phone_labels);
	}

	/**
	 * Change the mode of a file. If the chmod command fails, the file is
	 * copied into the app's files directory and moved back over the path.
	 * 
	 * @param path
	 *            file to change.
	 * @param mod
	 *            mode argument passed to chmod.
	 */
	public final static void chmod(String path, String mod)
	{
		boolean success = false;
		try
		{
			if(Runtime.getRuntime().exec(new String[] { "chmod", mod, path })
					.waitFor() == 0)
			{
				success = true;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		if(!success && AppState.appContext != null)
		{
			FileOutputStream fos = null;
			FileInputStream fis = null;
			try
			{
				fos = AppState.appContext.openFileOutput("tmp", Context.MODE_WORLD_READABLE);
				fis = new FileInputStream(path);
				byte[] buffer = new byte[1024];
				while(true)
				{
					int readSize = readFully(fis, buffer, 1024);
					if(readSize <= 0)
					{
						break;
					}
					fos.write(buffer, 0, readSize);
				}
				fos.close();
				File temp = new File(AppState.appContext.getFilesDir() + "/tmp");
				if(temp.exists())
				{
					temp.renameTo(new File(path));
				}
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeQuietly(fos);
				closeQuietly(fis);
			}

		}

	}

	/**
	 * Closes the stream if there is one; a failure to close is only printed.
	 */
	public static void closeQuietly(Closeable c)
	{
		if(c != null)
		{
			try
			{
				c.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
