/*
 * Completes and saves the activity's scan record off the UI thread. It adds the score as a count,
 * stores available memory in megabytes and stores the time since the record's opTime as the
 * duration, then writes the record if the database can be acquired. Without a scanRecord nothing
 * happens.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.util.AppState;

final class ResultUpdateRunnable implements Runnable {
	private PhysicalExaminationActivity activity;
	private final int score;
	private final long availMemory;

	ResultUpdateRunnable(PhysicalExaminationActivity a, int sc, long am) {
		activity = a;
		score = sc;
		availMemory = am;
	}

	@Override
	public final void run() {
		if (activity.scanRecord != null) {
		    activity.scanRecord.addCount(131072, score);
		    // Converts bytes to megabytes with truncation, so 524,288,000 bytes gives 500.
		    activity.scanRecord.dataSize =  (int)(availMemory/1024.0f/1024.0f);
		    activity.scanRecord.opDuration = System.currentTimeMillis() - activity.scanRecord.opTime;

			if (AppState.acquireDb(this)) {
				OperationHistoryTable historyTable = new OperationHistoryTable();
				activity.scanRecord.save(historyTable);
				SafeBoxDatabase.getInstance().commitTransaction();
				AppState.releaseDb(this);
			}
		}
	}
}
