/*
 * Handles messages from one-key optimizing on the examination screen. Message 1 only logs the
 * start, message 2 reports running processes, and message 3 shows the final score with its summary
 * text and re-enables the left button. While optimizeDone is false, message 3 also starts
 * OptimizeScanRunnable to save a history record.
 */
package uc.ucsafebox.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import uc.ucsafebox.util.Logger;

final class ScanResultHandler extends Handler {
	private PhysicalExaminationActivity activity;
	
	ScanResultHandler(PhysicalExaminationActivity a){
		activity = a;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = null;
		if (msg.obj != null)
			bundle = (Bundle) msg.obj;

		if (msg.what == 1) {
			Logger.logInfo("start one key optimize");
		} else if (msg.what == 2) {
            if (bundle != null) {
                // An absent key reads as 0.
                Integer runningAppCount = bundle.getInt("running_app_count");
                Long runningAppDemandMem = bundle.getLong("running_app_demand_men");
                if (runningAppCount != null && runningAppDemandMem != null) {
                    activity.reportRunningProcesses(runningAppCount, runningAppDemandMem);
                }
            }
        } else if (msg.what == 3){
            if (bundle != null) {
                Integer scanScore = bundle.getInt("scan_score");
                Long availMemory = bundle.getLong("avail_memory");
                Long totalMemory = bundle.getLong("total_memory");
                // getString returns null for a missing key, so a message 3 without scan_result is
                // ignored.
                String scanResult = bundle.getString("scan_result");

                if (scanScore != null && availMemory != null && totalMemory != null && scanResult != null) {
                    // Passes true here, whereas ActivityMessageHandler passes false when the scan
                    // ends.
                    activity.showScanResult(true, scanScore, availMemory, totalMemory);
                    activity.scanWindow.setEvaluationVisible(false);
                    activity.scanWindow.setSummaryVisible(true);
                    activity.scanWindow.setSummary(scanResult);
                    activity.leftButton.setEnabled(true);

                    if (!activity.optimizeDone) {
                        new Thread(new OptimizeScanRunnable(activity)).start();
                    }
                }
            }
        }
	}
}
