/*
 * Records a network status on its BackupUploader, mapping 1 to ready, -1 to not ready and any
 * other value to failed, then wakes one thread waiting on the uploader's lock.
 */
package uc.ucsafebox.util;

final class StatusListener implements
		uc.ucsafebox.net.StatusListener {
	
	private BackupUploader owner;

	StatusListener(BackupUploader uploader) {
		this.owner = uploader;
	}

	@Override
	public final void onStatus(int status) {

		this.owner.status = status;
		if (status == 1) {
			this.owner.ready = true;
		} else if (status == -1) {
			this.owner.ready = false;
		} else {
			this.owner.failed = true;
		}
		synchronized (this.owner.lock) {
			this.owner.lock.notify();
		}
	}

}
