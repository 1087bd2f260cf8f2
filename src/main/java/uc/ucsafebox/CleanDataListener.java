/*
 * On status 1 it starts a BackupTask; any other code goes to upgradeHandler as message 16, with
 * the code in arg1.
 */
package uc.ucsafebox;

import uc.ucsafebox.net.StatusListener;

/**
 * 处理清空服务器数据的返回状态
 * 
 */
final class CleanDataListener implements StatusListener {
	
	final UCSafebox activity;

	CleanDataListener(final UCSafebox owner) {
		this.activity = owner;
	}

	public final void onStatus(final int code) {
		if (code == 1) {
			new BackupTask(this).start();
		} else {
			activity.upgradeHandler.obtainMessage(16, code, 0).sendToTarget();
		}
	}
	
}
