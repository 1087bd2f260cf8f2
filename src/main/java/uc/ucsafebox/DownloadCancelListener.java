/*
 * Stops an upgrade download when its progress dialog is cancelled.
 */
package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import java.io.File;

/**
 * 下载进度取消
 * 
 */
final class DownloadCancelListener implements OnCancelListener {
	
	private UCSafebox activity;
	private final ApkDownloadThread downloadThread;

	DownloadCancelListener(final UCSafebox owner, final ApkDownloadThread thread) {
		this.activity = owner;
		this.downloadThread = thread;
	}

	public final void onCancel(final DialogInterface dialog) {
		// Acts only when the dialog reports that it was cancelled. It then keeps the thread from
		// starting the download, cancels any running downloader and deletes the partial APK file.
		if (activity.upgradeProgressDialog.isCancelled()) {
			if (downloadThread != null) {
				downloadThread.cancel();
			}
			if (activity.apkDownloader != null) {
				activity.apkDownloader.cancel();
			}
			if (activity.upgradeApkPath != null) {
				final File file = new File(activity.upgradeApkPath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	
}
