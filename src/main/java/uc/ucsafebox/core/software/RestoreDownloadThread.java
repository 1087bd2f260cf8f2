/*
 * Downloads, one after another, every manager entry whose status has 2 or 3 in its low 16 bits,
 * and reports progress through manager.postMessage. run picks the next pending entry, starts a
 * SoftwareDownloader and waits on this object's monitor. onResult, called by the downloader,
 * updates size, offset and status and calls wakeUp when a transfer ends with an error or code 16.
 * The loop ends when nothing is pending, after posting message 22, or when stopRunning is called.
 */
package uc.ucsafebox.core.software;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.util.Logger;

final class RestoreDownloadThread extends Thread implements ResultListener
{
	private SoftwareTaskManager manager;
	private boolean running = true;
	SoftwareDownloader downloader;
	private int offset;
	private int fileSize;
	int currentId = 0;
	private SoftwareInfo current = null;
	
	RestoreDownloadThread(SoftwareTaskManager mgr)
	{
		super();
		this.manager = mgr;
	}
	
	/**
	 * The reported file size is stored in the entry's size field.
	 */
	private void setCurrentSize(int size)
	{
		for (SoftwareInfo info : this.manager.softwares)
		{
			if (info.id == this.currentId)
			{
				info.size = size;
				break;
			}
		}
	}
	
	private void wakeUp() {
		synchronized (this) {
			this.notify();
		}
	}
	
	final SoftwareInfo nextPending()
	{
		SoftwareInfo current = null;
		// Returns the first pending entry in list order; an entry with no status at all throws
		// instead of being skipped.
		for (SoftwareInfo info : this.manager.softwares) {
			Integer stat = this.manager.statusMap.get(info.id);
			if (stat == null) {
				throw new RuntimeException("can't find software status");
			}
			// the low 16 bits hold the status
			if ((stat & 0xFFFF) == 2 || (stat & 0xFFFF) == 3) {
				current = info;
				break;
			}
		}
		return current;
	}
	
	public final void stopRunning()
	{
		if (downloader != null)
		{
			downloader.cancel();
		}
		running = false;
		// The interrupt breaks a wait or the 500 ms sleep in run, after which the loop sees
		// running false and exits.
		this.interrupt();
	}
	
	@Override
	public final void onResult(int code, Object obj)
	{
		int errorCode = 0;
		switch (code)
		{
		case 3:
			// This size report also resets the offset and sets status 3, so if the entry is picked
			// up again it resumes from resumeOffset.
			this.fileSize = (Integer) obj;
			this.offset = 0;
			this.setCurrentSize(this.fileSize);
			this.manager.statusMap.put(this.currentId, 3);
			this.manager.postMessage(18, fileSize);
			break;
		case 1:
		case 4:
		case 32:
		case 48:
		case 80:
			// Transport codes become error codes 1 to 4, 32 to 7, 48 to 5, 80 to 8 and 4 to 1;
			// code 1 stores (4 << 16) | 4 = 262148.
			if (code == 1) {
				errorCode = 4;
			} else if (code == 32) {
				errorCode = 7;
			} else if (code == 48) {
				errorCode = 5;
			} else if (code == 80) {
				errorCode = 8;
			} else {
				errorCode = 1;
			}
			Logger.logWarn("TransportError:" + errorCode);
			// error code in the high 16 bits, status in the low 16 bits
			this.manager.statusMap.put(this.currentId, (errorCode << 16 | 4));
			this.manager.postMessage(20, errorCode);
			// The last reported offset is added to the manager's traffic total before the waiting
			// run loop is woken.
			this.manager.flowCounter += this.offset;
			wakeUp();
			break;
		case 16:
			this.manager.statusMap.put(this.currentId, 5);
			this.manager.postMessage(21, null);
			this.manager.flowCounter += this.offset;
			wakeUp();
			break;
		case 5:
			this.fileSize = (Integer) obj;
			this.setCurrentSize(this.fileSize);
			this.manager.postMessage(18, this.fileSize);
			break;
		case 2:
			// The progress offset is also kept in resumeOffset, which run passes to startTransfer
			// when the entry has status 3.
			this.offset = (Integer) obj;
			this.current.resumeOffset = this.offset;
			this.manager.postMessage(19, offset);
			break;
		}
	}
	
	@Override
	public final void run()
	{
		downloader = new SoftwareDownloader();
		downloader.setTargetDir(this.manager.downloadDir);
		downloader.setListener(this);
		while (running)
		{
			this.current = nextPending();
			if (this.current != null)
			{
				currentId = this.current.id;
				this.offset = 0;
				this.manager.postMessage(17, this.currentId); // current softId
				int offset = 0;
				int status = this.manager.statusMap.get(current.id);
				if ((status & 0xFFFF) == 3)
				{ 
					offset = this.current.resumeOffset;
					this.manager.postMessage(19, offset);
				}
				synchronized (this)
				{
					if (downloader.prepareDownload(current.suid, current.title))
					{
						this.manager.pathMap.put(currentId, downloader.getSavedPath());
						downloader.startTransfer(offset);
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					} else {
						// When preparation fails, the entry gets the downloader's error code and
						// status 4, so after the pause nextPending moves past it.
						int errorCode = downloader.getResultCode();
						this.manager.statusMap.put(this.currentId, (errorCode << 16 | 4));
						this.manager.postMessage(20, errorCode);
						try
						{
							Thread.sleep(500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			} else {
				this.manager.postMessage(22, null);
				break;
			}
		}
	}

}
