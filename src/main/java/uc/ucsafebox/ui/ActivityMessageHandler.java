/*
 * Turns scan progress messages into calls on PhysicalExaminationActivity. Each message carries its
 * data in a Bundle in obj, and what selects the step: 1 is a scan item started, 2 is the
 * running-process totals, 3 is the scan finished, 4 is the backup state and 5 is the available
 * updates. A message whose obj is null is ignored. Message 3 ends the scan view: it leaves the
 * scanning state, shows the evaluation and score, and starts a background thread that saves the
 * scan record.
 */
package uc.ucsafebox.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	private PhysicalExaminationActivity activity;
	
	ActivityMessageHandler(PhysicalExaminationActivity a) {
		activity = a;
	}

	@Override
	public final void handleMessage(Message msg) {
		// When obj is set it must be a Bundle; any other type throws ClassCastException here.
		Bundle bundle = null;
		if (msg.obj != null)
			bundle = (Bundle) msg.obj;
		
		if (msg.what == 1) {
			if (bundle != null) {
            	// Bundle.getInt returns 0 when the key is absent, so a message missing this key
            	// reports item 0.
            	Integer scanItem = bundle.getInt("scan_item");
            	if (scanItem != null) {
                    PhysicalExaminationActivity.onScanStarted(activity, scanItem);
            	}
            }
        } else if (msg.what == 2) {
        	if (bundle != null) {
        		Integer runningAppCount = bundle.getInt("running_app_count");
    			Long runningAppDemandMem = bundle.getLong("running_app_demand_men");
        		if (runningAppCount != null && runningAppDemandMem != null) {       			
        			activity.reportRunningProcesses(runningAppCount, runningAppDemandMem);
        		}
        	}
        } else if (msg.what == 3) {
        	if (bundle != null) {
        		Integer bootableAppCount = bundle.getInt("bootable_app_count");
        		Long bootableAppDemandMem = bundle.getLong("bootable_app_demand_men");
        		Integer scanScore = bundle.getInt("scan_score");
				Long availMemory = bundle.getLong("avail_memory");
				Long totalMemory = bundle.getLong("total_memory");
        		if (scanScore != null && availMemory != null && totalMemory != null && bootableAppCount != null && bootableAppDemandMem != null) {
					activity.reportAutoBootProcesses(bootableAppCount, bootableAppDemandMem);
					// Only this branch leaves the scanning state; messages 1, 2, 4 and 5 update
					// parts of the screen without ending the scan.
					activity.scanWindow.setScanning(false);
					activity.scanWindow.setEvaluationVisible(true);
					activity.showScanResult(false, scanScore, availMemory, totalMemory);
					// Saving the record touches the database, so it runs on its own thread rather
					// than on the handler's thread.
					new Thread(new ResultUpdateRunnable(activity, scanScore, availMemory)).start();
        		}
        	}
        } else if (msg.what == 4) {
        	if (bundle != null) {
        		Integer backupType = bundle.getInt("backup_type");
        		Integer backupUpdateCount = bundle.getInt("backup_update_count");
        		Integer backupDeleteCount = bundle.getInt("backup_delete_count");
        		Long lastBackupTime = bundle.getLong("last_backup_time");
        		
        		if (backupType != null && backupUpdateCount != null && backupDeleteCount != null && lastBackupTime != null) {
        			PhysicalExaminationActivity.onBackupScanned(activity, backupType, backupUpdateCount, backupDeleteCount, lastBackupTime);
        		}         		
        	}
        } else if (msg.what == 5) {
        	if (bundle != null) {
        		Integer canUpdateAppCount = bundle.getInt("can_update_app_count");
    			if (canUpdateAppCount != null) {
    				PhysicalExaminationActivity.onUpdatesFound(activity, canUpdateAppCount);
    				PhysicalExaminationActivity.markScanPending(activity);
    			}
        	}
        }
	}
}
