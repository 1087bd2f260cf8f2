/*
 * Downloads a file into the output of its ApkDownloader on a background thread, in ranged requests
 * aligned to 307200-byte chunks, and reports progress as numbered messages through the downloader.
 * run first prepares: it opens a connection, takes the size from Content-Length, resets the
 * downloaded count to the start offset and checks the output. It then loops over chunk ranges,
 * retrying a failed range after a five-second pause until more than maxRetries failures occur in a
 * row. The downloader's fileLength, downloaded, output and chunkCount are shared state written by
 * this thread. cancelled is volatile so another thread can stop the loop, after which the partial
 * file is deleted.
 */
package uc.ucsafebox.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

final class DownloadThread extends Thread {
	volatile boolean	cancelled;
	/**
	 * Counts consecutive failed ranges; any successful read resets it to zero.
	 */
	private int		retryCount;
	private ApkDownloader task;

	DownloadThread(ApkDownloader downloader) {
		this(downloader, (byte) 0);
	}

	private DownloadThread(ApkDownloader downloader, byte marker) {
		super();
		this.retryCount = 0;
		this.task = downloader;
	}

	private void downloadRange(long start, long end) throws IOException {
		if (end < start)
			throw new RuntimeException("start from " + start + " to end " + end);

		// The range is inclusive, so 307200 to 614399 gives 307200 bytes; a range never spans more
		// than one chunk, so it fits in an int.
		int rangeBytes = (int) (end - start + 1L);

		URLConnection connection = ApkDownloader.openConnection(this.task);
		connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// Writing resumes at the current downloaded count, which run passed in as start.
		this.task.output.seek(task.downloaded);

		InputStream mInput = connection.getInputStream();
		if (mInput == null) {
			throw new IOException("mInput is null");
		}
		try {

		// Update the file size from the total given in Content-Range.
		String ContentRange = connection.getHeaderField("Content-Range");
		if (!TextUtils.isEmpty(ContentRange)) {
			int index = ContentRange.indexOf('/');
			if (index != -1) {
				String sLength = ContentRange.substring(index + 1);
				int fileSize = Integer.valueOf(sLength);
				// Only a larger total replaces the known size, so the file length never shrinks
				// here.
				if (fileSize > this.task.fileLength) {
					this.task.fileLength = fileSize;
					// The filesize will update there.
					this.task.sendMessage(0x5, Integer.valueOf((int) this.task.fileLength));
				}
			}
		}

		int offset = 0;
		int receiveBytes = 0;
		byte[] mBuffer = new byte[8192];
		while (offset < rangeBytes && !cancelled) {
			receiveBytes = mInput.read(mBuffer, 0, Math.min(rangeBytes - offset, 8192));
			// A short body ends the range early; the outer loop then requests the rest, starting
			// from the new downloaded count.
			if (receiveBytes == -1) {
				// End of stream.
				if (offset == 0)
					throw new IOException("empty response body");
				break;
			}

			this.task.output.write(mBuffer, 0, receiveBytes);

			this.task.downloaded += receiveBytes;
			offset += receiveBytes;
			this.retryCount = 0;
			if (!this.cancelled)
				this.task.sendMessage(0x2, Integer.valueOf((int) this.task.downloaded));

		}

		} finally {
			mInput.close();
		}
	}

	private boolean prepareDownload() {
		boolean readyToDownload = false;

		try {
			URLConnection connection = ApkDownloader.openConnection(this.task);
			if (connection == null) {
				if (this.cancelled)
					this.task.sendMessage(4, Integer.valueOf(0));
				else
					this.task.sendMessage(1, Integer.valueOf(0));
			} else {
				int contentLength = connection.getContentLength();
				if (contentLength != this.task.fileLength) {
					Logger.logWarn("contentLength != mFileLength");
					if (contentLength != -1) {
						this.task.fileLength = contentLength;
					}
				}

				// Calculate sectionCount.
				int sectionCount = (int) (this.task.fileLength / 307200L) + 1;

				this.task.chunkCount = sectionCount;
				this.task.downloaded = this.task.startOffset;

				// Each failure branch reports message 32 and returns false, except when
				// canDownload refuses, where nothing is sent from here.
				if (this.task.fileLength <= 0L || this.task.chunkCount <= 0) {
					this.task.sendMessage(32, null);
				} else if (!ApkDownloader.canDownload(this.task)) {
					// download not possible, stop here
				} else if (this.task.output == null) {
					this.task.sendMessage(32, null);
				} else if (this.cancelled) {
					this.task.sendMessage(4, null);
				} else {
					readyToDownload = true;
					Logger.logInfo("start download, filesize=" + this.task.fileLength);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.task.sendMessage(32, null);
		}

		return readyToDownload;
	}

	@Override
	public final void run() {
		this.cancelled = false;
		// Confirm all resource download prepared, then perform real
		// process.
		if (!prepareDownload())
			return;

		this.task.sendMessage(3, Integer.valueOf((int) this.task.fileLength));
		while (this.task.downloaded < this.task.fileLength && !this.cancelled && this.retryCount <= this.task.maxRetries) {
			try {
				long offset = this.task.downloaded;
				// Example: with downloaded at 400000, the chunk number is 400000 / 307200 + 1 = 2
				// and the end is 2 * 307200 - 1 = 614399, clipped to fileLength - 1 on the last
				// chunk.
				long temp = this.task.downloaded / 307200L + 1L;
				long end = temp * 307200L - 1L;
				if (end >= this.task.fileLength)
					end = this.task.fileLength - 1L;

				Logger.logInfo("Start Download " + offset + " - " + end);

				downloadRange(offset, end);
			} catch (IOException e) {
				this.retryCount++;
				try {
					// Only a failed range waits; the loop condition stops once retryCount exceeds
					// maxRetries.
					Thread.sleep(5000L);
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
		}

		try
		{
			if (this.task.output != null)
				this.task.output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Outcome order matters: a cancel wins over retry exhaustion, which wins over success.
		if (this.cancelled) {
			this.task.sendMessage(4, null);
			File file = new File(this.task.filePath);
			if (file.exists())
				file.delete();
		}
		else if (this.retryCount > this.task.maxRetries)
			this.task.sendMessage(48, null);
		else {
			Logger.logInfo("Download Success!");
			this.task.sendMessage(16, null);
		}
	}
}
