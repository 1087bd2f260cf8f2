/*
 * Runs the upgrade download off the UI thread. It asks UpgradeChecker for an update and picks the
 * SD card directory or the app cache directory. It deletes any stale ucsafebox_new.apk there,
 * stores the file's path on the activity, and starts an ApkDownloader wired to the activity's
 * result listener. A failed check or an empty URL posts message 1 to upgradeHandler.
 */
package uc.ucsafebox;

import android.text.TextUtils;

import java.io.File;

import uc.ucsafebox.net.UpgradeChecker;
import uc.ucsafebox.util.ApkDownloader;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

/**
 * 下载升级包
 * 
 */
final class ApkDownloadThread extends Thread {
	
	/**
	 * Volatile, so a cancel() from the UI thread is seen by run() without locking.
	 */
	private volatile boolean cancelled = false;
	private UCSafebox activity;

	ApkDownloadThread(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	/**
	 * 取消线程
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void run() {
		final UpgradeChecker checker = new UpgradeChecker();
		final boolean result = checker.requestUpgrade(0);

		if (result && checker.isUpgradeAvailable()) {
			final String url = checker.getUpdateUrl();

			if (TextUtils.isEmpty(url)) {
				activity.upgradeHandler.obtainMessage(1).sendToTarget();
			} else {
				final String dirPath;

				if (DeviceUtil.isSdCardMounted()) {
					dirPath = AppState.externalPath;
				} else {
					final File fd = activity.getCacheDir();
					dirPath = fd.getAbsolutePath();
				}

				final File file = new File(dirPath, "ucsafebox_new.apk");
				if (file.exists()) {
					file.delete();
				}

				activity.upgradeApkPath = file.getAbsolutePath();

				// 下载升级包
				activity.apkDownloader = new ApkDownloader();
				activity.apkDownloader.setListener(activity.resultListener);
				activity.apkDownloader.setSavePath(activity.upgradeApkPath);
				activity.apkDownloader.setUrl(url);
				activity.apkDownloader.prepare();

				// Checked after prepare(), so a cancel that arrives before this check keeps the
				// download from starting.
				if (!cancelled) {
					activity.apkDownloader.start();
				}
			}
		} else {
			if (!cancelled){
				activity.upgradeHandler.obtainMessage(1).sendToTarget();
			}
		}
	}
	
}
