/*
 * Drains ScanManager's pending list from the front and runs the OptimizeHelper scans for each
 * item. Message 1 announces the item, then messages 2 to 5 carry the results of items 1 to 4. An
 * item of 0, an empty queue or cancellation ends the loop, and unknown codes are logged and
 * skipped.
 */
package uc.ucsafebox.core.optimize;

import android.os.Bundle;

import uc.ucsafebox.util.Logger;

/**
 * 依次处理队列中的检查项，并把结果发给 Handler。
 */
final class ScanQueueThread extends Thread {
	
	private ScanManager manager;

	ScanQueueThread(ScanManager scanManager) {
		super();
		this.manager = scanManager;
	}
	
	@Override
	public final void run() {		
		// 确保已设置 OptimizeHelper
		if (manager.helper == null) {
			Logger.logError(this.getClass().getName() + ": Exam failed. Have you set OptimizeHelper?");
			return;
		}
		
		// 逐个处理检查项
		Bundle msgParams = null;
		while (true) {
			int item = 0;
			if (manager.pendingItems == null || manager.pendingItems.size() == 0) {
				break;
			} else {
				// Items are taken from the front and removed, so they are processed in first-in,
				// first-out order.
				item = (Integer)manager.pendingItems.get(0);
				manager.pendingItems.remove(0);
			}
			
			// Cancellation is checked once per item, so a scan already under way finishes first
			// but its messages are dropped.
			if (item == 0 || manager.cancelled)
				break;
			if (item == 1) {
				// 扫描运行中的应用
				if (manager.helper == null)
					continue;
		        msgParams = new Bundle();
		        msgParams.putInt("scan_item", 1);
		        manager.sendMessage(1, msgParams); // 扫描进度
		        // Memory is scanned after processes so that the used-memory figure sent below is
		        // current.
		        manager.helper.scanRunningProcesses();
		        manager.helper.scanMemory();
		        msgParams = new Bundle();
				msgParams.putInt("running_app_count", manager.helper.getRunningAppCount());
				msgParams.putLong("running_app_demand_men", manager.helper.getUsedMemory());
		        manager.sendMessage(2, msgParams);
			} else if (item == 2) {
				// 扫描自启动应用程序
				if (manager.helper == null)
					continue;
				msgParams = new Bundle();
				msgParams.putInt("scan_item", 2);
				manager.sendMessage(1, msgParams); // 扫描进度
				// scanBootableApps reads the process list and used memory, so both are refreshed
				// here first even when item 1 already ran.
				manager.helper.scanRunningProcesses();
				manager.helper.scanMemory();
				manager.helper.scanBootableApps();
				msgParams = new Bundle();
				msgParams.putInt("bootable_app_count", manager.helper.getBootableAppCount());
				msgParams.putLong("bootable_app_demand_men", manager.helper.getBootableAppMemory());
				// The score reflects the boot and memory figures just scanned.
				msgParams.putInt("scan_score", manager.helper.getScore());
				msgParams.putLong("total_memory", manager.helper.getTotalMemory());
				msgParams.putLong("avail_memory", manager.helper.getAvailMemory());
				manager.sendMessage(3, msgParams);
			} else if (item == 3) {
				// 扫描通讯录备份
				msgParams = new Bundle();
				msgParams.putInt("scan_item", 3);
				manager.sendMessage(1, msgParams); // 扫描进度
				manager.helper.scanBackup();
				msgParams = new Bundle();
				msgParams.putInt("backup_type", manager.helper.getBackupType());
				msgParams.putInt("backup_update_count", manager.helper.getBackupUpdateCount());
				msgParams.putInt("backup_delete_count", manager.helper.getBackupDeleteCount());
				msgParams.putLong("last_backup_time", manager.helper.getLastBackupTime());
				// Last backup time stays 0 when there are pending changes or no user is logged in.
				manager.sendMessage(4, msgParams);
			} else if (item == 4) {
				// 扫描软件更新
				msgParams = new Bundle();
				msgParams.putInt("scan_item", 4);
				manager.sendMessage(1, msgParams); // 扫描进度
				// The update count comes from VersionListLoader.requestNewVersions for the
				// installed apps.
				manager.helper.scanSoftware();
				msgParams = new Bundle();
				msgParams.putInt("can_update_app_count", manager.helper.getSoftwareCount());
				manager.sendMessage(5, msgParams);
			} else {
				Logger.logError(this.getClass().getName() + ": Exam find unknown item " + item);
			}
			
		}
		
	}
	
}
