package uc.ucsafebox.util;

import android.net.Proxy;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one file (an APK, an icon or a thumbnail) from a URL to a local path on a
 * DownloadThread, in ranges of 300 KB. Results reach the listener on the main looper:
 * 1 connect failed, 2 bytes so far, 3 started (total size), 4 cancelled, 5 total size,
 * 16 done, 32 error, 48 retries exhausted, 80 not enough free space.
 */
public final class ApkDownloader extends CallbackSource
{
	/**
	 * Output file, opened by prepare.
	 */
	RandomAccessFile	output;

	/**
	 * Bytes in the file so far, total size, and the offset a resumed download starts at.
	 */
	long				downloaded;
	long				fileLength;
	long				startOffset;

	/**
	 * Number of 300 KB ranges, and how many failed ranges in a row are retried.
	 */
	int					chunkCount;
	int					maxRetries	= 3;

	String				filePath;
	private String		url;
	private DownloadThread	thread;

	public ApkDownloader()
	{
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final void setSavePath(String path)
	{
		this.filePath = path;
	}

	/**
	 * Same as setSavePath.
	 */
	public final void setTargetPath(String path)
	{
		setSavePath(path);
	}

	/**
	 * Expected size, used until the server tells the real one.
	 */
	public final void setFileSize(long size)
	{
		this.fileLength = size;
	}

	/**
	 * Opens the output file. A fresh download (offset 0) empties it; a resumed one keeps the bytes
	 * before the offset. On failure output stays null and the download reports 32. start and
	 * resume call it again, so calling it first is optional.
	 */
	public final void prepare()
	{
		closeOutput();
		downloaded = startOffset;
		if (TextUtils.isEmpty(filePath))
		{
			return;
		}
		try
		{
			File file = new File(filePath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists())
			{
				parent.mkdirs();
			}
			output = new RandomAccessFile(file, "rw");
			if (startOffset == 0)
			{
				output.setLength(0);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			closeOutput();
		}
	}

	/**
	 * Downloads the whole file.
	 */
	public final void start()
	{
		startOffset = 0;
		prepare();
		begin();
	}

	/**
	 * Downloads from the given byte offset on, keeping what the file already holds.
	 */
	public final void resume(int offset)
	{
		startOffset = offset;
		prepare();
		begin();
	}

	private void begin()
	{
		thread = new DownloadThread(this);
		thread.start();
	}

	/**
	 * Cancels the running download; it reports 4 and deletes the file.
	 */
	public final void cancel()
	{
		if (thread != null)
		{
			thread.cancelled = true;
		}
	}

	/**
	 * Same as cancel.
	 */
	public final void stop()
	{
		cancel();
	}

	/**
	 * Makes the downloader ready for another file; the listener stays.
	 */
	public final void reset()
	{
		cancel();
		thread = null;
		closeOutput();
		url = null;
		filePath = null;
		downloaded = 0;
		fileLength = 0;
		startOffset = 0;
		chunkCount = 0;
	}

	private void closeOutput()
	{
		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			output = null;
		}
	}

	/**
	 * Posts a result to the listener on the main looper.
	 */
	final void sendMessage(int what, Object obj)
	{
		postMessage(what, obj);
	}

	/**
	 * Opens a connection to the URL, through the WAP proxy when the mobile network needs it.
	 * Returns null without a URL.
	 */
	static URLConnection openConnection(ApkDownloader downloader) throws IOException
	{
		if (TextUtils.isEmpty(downloader.url))
		{
			return null;
		}
		URL target = new URL(downloader.url);
		URLConnection connection = null;
		if (DeviceUtil.needsWapProxy(AppState.appContext))
		{
			String host = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			if (host != null)
			{
				if (port <= 0)
				{
					port = 80;
				}
				connection = target.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(host, port)));
			}
		}
		if (connection == null)
		{
			connection = target.openConnection();
		}
		connection.setConnectTimeout(50000);
		connection.setReadTimeout(50000);
		return connection;
	}

	/**
	 * Checks that the directory of the file has room for the bytes still to come; reports 80
	 * when it has not.
	 */
	static boolean canDownload(ApkDownloader downloader)
	{
		if (downloader.filePath == null)
		{
			// No file to write: the missing output reports 32.
			return true;
		}
		File parent = new File(downloader.filePath).getAbsoluteFile().getParentFile();
		long needed = downloader.fileLength - downloader.startOffset;
		if (parent == null || DeviceUtil.getAvailableSpace(parent.getAbsolutePath()) < needed)
		{
			downloader.sendMessage(80, null);
			return false;
		}
		return true;
	}
}
