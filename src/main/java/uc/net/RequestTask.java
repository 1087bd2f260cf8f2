/*
 * The network work of one request runs on its own daemon thread. cancel is called from another
 * thread: it sets the volatile flag and disconnects the connection held in a volatile field, which
 * makes a blocked read fail. The catch block then stays silent because the flag is set, and
 * RequestManager also drops any event still queued. A file download resumes only when the server
 * answers a Range request with 206; any other successful reply rewrites the file from byte 0.
 */
package uc.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request of RequestManager: connects, then streams the reply to the file or to memory,
 * posting start, progress (at most every 250 ms, and once at the end) and finish or fail.
 */
final class RequestTask extends Thread
{
	private RequestManager manager;
	final int id;
	private String url;
	private String savePath;
	final TaskListener listener;
	private long offset;
	/**
	 * Volatile because cancel writes these from the caller's thread while run reads them.
	 */
	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection = null;

	RequestTask(RequestManager manager, int id, String url, String savePath, TaskListener listener, long offset)
	{
		super("RequestManager-" + id);
		// As a daemon thread, an unfinished download does not keep the process alive.
		setDaemon(true);
		this.manager = manager;
		this.id = id;
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
		this.offset = offset;
	}

	boolean isCancelled()
	{
		return cancelled;
	}

	void cancel()
	{
		cancelled = true;
		// Null when cancel comes before openConnection; the flag is then checked after the first
		// read instead.
		HttpURLConnection conn = connection;
		if (conn != null)
		{
			conn.disconnect();
		}
	}

	@Override
	public void run()
	{
		manager.postEvent(this, RequestManager.EVENT_START, 0, 0);
		InputStream in = null;
		RandomAccessFile file = null;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Range is sent only for file downloads with a positive offset; in-memory requests
			// ignore offset.
			boolean resume = savePath != null && offset > 0;
			if (resume)
			{
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL)
			{
				throw new IOException("HTTP " + status + " for " + url);
			}
			// Only a partial reply continues the file; a full reply rewrites it.
			long start = (resume && status == HttpURLConnection.HTTP_PARTIAL) ? offset : 0L;
			long length = conn.getContentLength();
			// Example: offset 1000, reply 206 with length 500 gives start 1000 and total 1500; if
			// the server answers 200 instead, start is 0 and total 500.
			long total = length < 0 ? 0L : start + length;
			in = conn.getInputStream();

			ByteArrayOutputStream memory = null;
			if (savePath != null)
			{
				File target = new File(savePath);
				File parent = target.getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}
				file = new RandomAccessFile(target, "rw");
				// Truncating to start drops any stale bytes past the resume point, or the whole
				// old file when the reply starts over.
				file.setLength(start);
				file.seek(start);
			} else {
				memory = new ByteArrayOutputStream();
			}

			byte[] buffer = new byte[8192];
			long received = start;
			long lastPost = 0L;
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				if (cancelled)
				{
					return;
				}
				if (file != null)
				{
					file.write(buffer, 0, count);
				} else {
					memory.write(buffer, 0, count);
				}
				received += count;
				long now = System.currentTimeMillis();
				// lastPost starts at 0, so the first chunk always posts progress.
				if (now - lastPost >= 250L)
				{
					lastPost = now;
					manager.postEvent(this, RequestManager.EVENT_PROGRESS, (int) received, (int) total);
				}
			}
			if (cancelled)
			{
				return;
			}
			// A total of 0 means the length is unknown, so the length check is skipped; a reply
			// shorter than a known length fails.
			if (total != 0L && received < total)
			{
				throw new IOException("reply ended at " + received + " of " + total + " bytes");
			}
			if (memory != null)
			{
				byte[] data = memory.toByteArray();
				manager.storeResponse(this, data, data.length);
			}
			// Progress is posted once more unthrottled, with the total falling back to the
			// received count when the length was unknown.
			manager.postEvent(this, RequestManager.EVENT_PROGRESS, (int) received, (int) (total != 0L ? total : received));
			manager.postEvent(this, RequestManager.EVENT_FINISH, (int) received, (int) (total != 0L ? total : received));
		}
		catch (IOException e)
		{
			// The disconnect in cancel makes reads throw, so after a cancel the exception is
			// expected and no fail event is posted.
			if (!cancelled)
			{
				e.printStackTrace();
				manager.postEvent(this, RequestManager.EVENT_FAIL, 0, 0);
			}
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (file != null)
				{
					file.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Disconnecting in finally releases the connection on every path, including the early
			// returns after a cancel.
			HttpURLConnection conn = connection;
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
