/*
 * Background job that uploads logs first. Then, at most once every 30 days, it asks the upgrade
 * server for an update and sets has_upgrade in the ucsafebox preferences if one exists.
 */
package uc.ucsafebox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

import uc.ucsafebox.net.UpgradeChecker;
import uc.ucsafebox.util.LogUploader;

/**
 * 后台升级检查任务
 * 
 */
final class UpdateCheckRunnable implements Runnable {
	
	private UCSafebox activity;

	UpdateCheckRunnable(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void run() {
		new LogUploader().uploadLogs(activity.getApplicationContext());
		
		SharedPreferences sp = activity.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
		// A missing key reads as 0, so the first run always checks; 2592000000 ms is 30 ×
		// 86,400,000.
		long lastCheckTime = sp.getLong("last_upgrade_time", 0);
		Date now = new Date();
		
		// 距上一次检查不足30天则跳过本次检查
		if (now.getTime() - lastCheckTime < 2592000000L) {
			return;
		}
		
		// 记录上一次执行升级检查的时间
		Editor editor = sp.edit();
		// Saved before the request is made, so a failed check also waits a full 30 days.
		editor.putLong("last_upgrade_time", now.getTime());
		editor.commit();
		
		// 执行升级检查
		final UpgradeChecker checker = new UpgradeChecker();
		final boolean result = checker.requestUpgrade(1);
		
		if (result && checker.isUpgradeAvailable()) {
			// 记录有升级的标志
			editor = sp.edit();
			editor.putBoolean("has_upgrade", true);
			editor.commit();
		}
	}
	
}
