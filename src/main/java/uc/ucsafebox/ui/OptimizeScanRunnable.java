/*
 * Writes one operation history record for a one-key optimize, stamped with the last logged-in uid
 * and the current time, with every count, size and duration set to 0. The write happens only if
 * AppState.acquireDb grants the database, and only then is the activity marked through
 * markOptimizeDone.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;

final class OptimizeScanRunnable implements Runnable {
	private PhysicalExaminationActivity activity;

	OptimizeScanRunnable(PhysicalExaminationActivity a) {
		activity = a;
	}
	
	@Override
	public final void run() {
		OperationHistory history = new OperationHistory();
        history.accountUid = LoginPrefs.lastUid;
        history.opTime = System.currentTimeMillis();
        history.opType = 7;
        history.dataType = 131072;
        history.dataSrc = 0;
        history.dataDest = 0;
        history.dataCounts[0] = 0;
        history.dataSize = 0;
        history.opDuration = 0;

        if (AppState.acquireDb(this)) {
			OperationHistoryTable historyTable = new OperationHistoryTable();
			history.save(historyTable);
			// The transaction is committed before the database is released.
			SafeBoxDatabase.getInstance().commitTransaction();
			AppState.releaseDb(this);
			PhysicalExaminationActivity.markOptimizeDone(activity);
		}
	}
}
