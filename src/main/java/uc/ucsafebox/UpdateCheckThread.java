/*
 * Runs a user-triggered update check and posts the result to the activity's upgradeHandler. It
 * posts 4 when an update exists, 3 with the server's message when there is none, and 1 when the
 * request fails. A cancel() before the request returns suppresses every message.
 */
package uc.ucsafebox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

import uc.ucsafebox.net.UpgradeChecker;

/**
 * 升级检查线程
 * 
 */
final class UpdateCheckThread extends Thread {
	
	private UCSafebox activity;
	private volatile boolean cancelled = false;

	UpdateCheckThread(UCSafebox ucSafebox) {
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

		if (!this.cancelled) {
			if (result) {
				
				SharedPreferences sp = activity.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				
				//记录上次检查时间
				editor.putLong("last_upgrade_time", new Date().getTime());
				// A successful manual check resets the flag that UpdateCheckRunnable sets and
				// restarts its 30-day interval.
				editor.putBoolean("has_upgrade", false);
				editor.commit();
				
				if (checker.isUpgradeAvailable()) {
					activity.upgradeHandler.obtainMessage(4).sendToTarget();
				} else {
					final String msg = checker.getUpdateMessage();
					activity.upgradeHandler.obtainMessage(3, msg).sendToTarget();
				}
			} else{
				activity.upgradeHandler.obtainMessage(1).sendToTarget();
			}
		}
	}
	
}
