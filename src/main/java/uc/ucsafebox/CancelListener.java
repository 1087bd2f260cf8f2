/*
 * Turns download status callbacks, identified by a type code, into updates of the activity's
 * upgrade progress dialog. Size callbacks store the total, and progress callbacks set a
 * percentage. Failure codes close the dialog and show a message. Completion checks the downloaded
 * APK's package name and signatures against this app, then installs the file or deletes it.
 */
package uc.ucsafebox;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Arrays;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.ui.MessageDialog;

/**
 * 升级包下载状态回调
 * 
 */
final class CancelListener implements ResultListener {
	
	private UCSafebox activity;

	CancelListener(final UCSafebox owner) {
		this.activity = owner;
	}

	/**
	 * Total size from a type 5 or type 3 callback; it stays 0 until one arrives, and while it is 0
	 * progress updates are skipped.
	 */
	private int totalSize;

	public final void onResult(final int type, final Object obj) {
		if (type == 5) {
			// 更新总大小
			totalSize = (Integer) obj;
		} else if (type == 2) {
			final int progress = (Integer) obj;
			if (totalSize != 0) {
				// Widened to long before multiplying so large byte counts cannot overflow; for
				// example, 512 of 2048 gives 51200 / 2048 = 25 percent.
				activity.upgradeProgressDialog.setProgress((int) (((long) progress * 100) / totalSize));
			}
		} else if (type == 4) {
			activity.upgradeProgressDialog.cancel();
			return;
		} else if (type == 3) {
			totalSize = (Integer) obj;
		} else if (type == 1) {
			activity.upgradeProgressDialog.cancel();
			new MessageDialog(activity, activity.getString(
					R.string.connect_to_upgrade_server_failed),
					2).show();
		} else if (type == 32) {
			activity.upgradeProgressDialog.cancel();
			new MessageDialog(activity, activity.getString(
					R.string.connect_to_upgrade_server_failed),
					2).show();
		} else if (type == 80) {
			activity.upgradeProgressDialog.cancel();
			new MessageDialog(activity, activity
					.getString(R.string.storage_free_low),
					2).show();
		} else if (type == 16) {
			activity.upgradeProgressDialog.cancel();
			final File file = new File(activity.upgradeApkPath);
			if (file.exists()) {
				if (isSignedAsThisApp(file)) {
					// 安装
					AppManager.installApk(file.getAbsolutePath());
				} else {
					file.delete();
					new MessageDialog(activity, activity.getString(
							R.string.connect_to_upgrade_server_failed),
							2).show();
				}
			}
		}
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature and has this app's
	 * package name, and its signature array equals the installed app's element by element. A
	 * missing package yields false.
	 */
	private boolean isSignedAsThisApp(final File file) {
		try {
			final PackageManager pm = activity.getPackageManager();
			final String packageName = activity.getPackageName();
			final PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			final PackageInfo self = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			return self.signatures != null
					&& Arrays.equals(self.signatures, archive.signatures);
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
