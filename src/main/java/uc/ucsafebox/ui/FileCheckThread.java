/*
 * Loads the activity's file store on a background thread. When done it posts handler message 6 if
 * getFileCancelled was set meanwhile, otherwise 5; a cancel set before run starts posts nothing.
 */
package uc.ucsafebox.ui;

// 主动扫描，创建文件File对象
final class FileCheckThread extends Thread {

	private PrivacyDirectoryActivity activity;

	public FileCheckThread(PrivacyDirectoryActivity activity) {
		this.activity = activity;
		this.activity.deleteAddSource();
	}

	@Override
	public final void run() {
		if (activity.getFileCancelled) return;
		activity.fileStore.loadEntries();
		if (activity.getFileCancelled) {  // 可以取消的...
			activity.handler.obtainMessage(6).sendToTarget();
		} else {
			activity.handler.obtainMessage(5).sendToTarget();
		}
	}

}
