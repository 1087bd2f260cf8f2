package uc.ucsafebox.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.TransferRequest;

/**
 * Moves a backup archive to or from the server in chunks of the logged-in session (see
 * TransferRequest). Mode 1 uploads the file at filePath; request type 2 downloads the kinds named
 * by the flags into a temporary file. start and execute block until the transfer ends. The
 * listener gets, on the main looper: 3 started (total size or null), 5 total size, 2 bytes so
 * far and 16 done. The result is 1 on success, else the server's code, or a negative network code.
 */
public final class BackupUploader extends CallbackSource
{
	public static final int	UPLOAD		= 1;
	public static final int	DOWNLOAD	= 2;

	static final int		CHUNK_SIZE	= 32 * 1024;

	/**
	 * Attempts of a chunk that fails with a network error (-1) or gets no answer.
	 */
	private static final int	MAX_TRIES	= 3;

	/**
	 * How long a chunk waits for its answer before it is sent again.
	 */
	private static final long	ANSWER_TIMEOUT	= 120000L;

	private static final int	NO_STATUS	= Integer.MIN_VALUE;

	/**
	 * Set by StatusListener when a chunk's answer arrives, which then notifies lock.
	 */
	int						status;
	boolean					ready;
	boolean					failed;
	Object					lock		= new Object();

	private int				requestType	= UPLOAD;
	private String			filePath;
	private int				flags;
	private int				result;
	private File			resultFile;
	private long			totalSize;
	private volatile boolean	stopped;
	private TransferRequest	request;

	public BackupUploader()
	{
	}

	/**
	 * 1 uploads.
	 */
	public final void setMode(int mode)
	{
		this.requestType = mode;
	}

	/**
	 * 2 downloads.
	 */
	public final void setRequestType(int type)
	{
		this.requestType = type;
	}

	public final void setFilePath(String path)
	{
		this.filePath = path;
	}

	/**
	 * Kinds of data to download: 0x80 contacts, 0x70 SMS, 0x07 call logs, 0x4000 bookmarks,
	 * 0x8000 calendar.
	 */
	public final void setFlags(int flags)
	{
		this.flags = flags;
	}

	/**
	 * Runs the transfer and returns when it has ended.
	 */
	public final void start()
	{
		execute();
	}

	/**
	 * Runs the transfer and returns when it has ended.
	 */
	public final void execute()
	{
		result = 0;
		resultFile = null;
		totalSize = 0;
		if (requestType == DOWNLOAD)
		{
			download();
		}
		else
		{
			upload();
		}
	}

	public final int getResult()
	{
		return result;
	}

	public final int getResultCode()
	{
		return result;
	}

	/**
	 * The downloaded archive, or null when nothing was downloaded.
	 */
	public final File getResultFile()
	{
		return resultFile;
	}

	/**
	 * Bytes sent or received.
	 */
	public final long getTotalSize()
	{
		return totalSize;
	}

	/**
	 * Stops the transfer; the blocked start or execute returns soon after.
	 */
	public final void stop()
	{
		stopped = true;
		TransferRequest current = request;
		if (current != null)
		{
			current.cancel();
		}
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	private void upload()
	{
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile())
		{
			return;
		}
		int length = (int) file.length();
		postMessage(3, Integer.valueOf(length));
		postMessage(5, Integer.valueOf(length));
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			byte[] buffer = new byte[CHUNK_SIZE];
			int offset = 0;
			do
			{
				int count = DeviceUtil.readFully(in, buffer, CHUNK_SIZE);
				if (count < 0)
				{
					return;
				}
				byte[] data = new byte[count];
				System.arraycopy(buffer, 0, data, 0, count);
				TransferRequest chunk = new TransferRequest(TransferRequest.UPLOAD);
				chunk.setChunk(offset, length, file.getName(), flags, data);
				if (!send(chunk))
				{
					return;
				}
				offset += count;
				totalSize = offset;
				postMessage(2, Integer.valueOf(offset));
				if (count == 0)
				{
					break;
				}
			}
			while (offset < length);
			result = 1;
			postMessage(16, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void download()
	{
		File file = null;
		FileOutputStream out = null;
		boolean done = false;
		try
		{
			File dir;
			if (DeviceUtil.isSdCardMounted())
			{
				dir = new File(AppState.externalPath);
			}
			else
			{
				dir = AppState.appContext.getCacheDir();
			}
			file = File.createTempFile("____", "_tmp_", dir);
			out = new FileOutputStream(file);
			postMessage(3, null);
			int offset = 0;
			int length = -1;
			while (length < 0 || offset < length)
			{
				TransferRequest chunk = new TransferRequest(TransferRequest.DOWNLOAD);
				chunk.setChunk(offset, 0, null, flags, null);
				if (!send(chunk))
				{
					return;
				}
				if (length < 0)
				{
					length = chunk.getTotalSize();
					postMessage(5, Integer.valueOf(length));
				}
				byte[] data = chunk.getData();
				if (data.length == 0)
				{
					break;
				}
				out.write(data);
				offset += data.length;
				postMessage(2, Integer.valueOf(offset));
			}
			out.close();
			out = null;
			if (offset < length)
			{
				// The server stopped sending before the size it named.
				return;
			}
			totalSize = offset;
			if (offset > 0)
			{
				resultFile = file;
			}
			done = true;
			result = 1;
			postMessage(16, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (file != null && (!done || resultFile == null))
			{
				file.delete();
			}
		}
	}

	/**
	 * Sends one chunk and waits for its answer. A network error or a missing answer is tried again
	 * up to MAX_TRIES times in all; any other code than 1 ends the transfer with that code.
	 */
	private boolean send(TransferRequest chunk)
	{
		chunk.setListener(new StatusListener(this));
		int tries = 0;
		while (!stopped)
		{
			synchronized (lock)
			{
				status = NO_STATUS;
				ready = false;
				failed = false;
				request = chunk;
				SafeboxClient.getInstance().enqueueRequest(chunk);
				long deadline = System.currentTimeMillis() + ANSWER_TIMEOUT;
				while (status == NO_STATUS && !stopped)
				{
					long wait = deadline - System.currentTimeMillis();
					if (wait <= 0)
					{
						break;
					}
					try
					{
						lock.wait(wait);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				request = null;
			}
			if (stopped)
			{
				break;
			}
			if (ready)
			{
				return true;
			}
			if (failed)
			{
				result = status;
				return false;
			}
			if (++tries >= MAX_TRIES)
			{
				result = -1;
				return false;
			}
		}
		chunk.cancel();
		return false;
	}
}
