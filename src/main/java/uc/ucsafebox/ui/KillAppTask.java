/*
 * Runs on a background thread and writes one operation-history record for killing running apps.
 * The record is stamped with the last logged-in uid and the current time, and its count, size and
 * duration are all zero.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;

final class KillAppTask
  implements Runnable
{
  private KillRunningAppActivity activity;

  KillAppTask(KillRunningAppActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run() {
    OperationHistory operationHistory = new OperationHistory();

    operationHistory.accountUid = LoginPrefs.lastUid;
    operationHistory.opTime = System.currentTimeMillis();
    operationHistory.opType = 7;
    operationHistory.dataType = 131072;
    operationHistory.dataSrc = 0;
    operationHistory.dataDest = 0;
    operationHistory.dataCounts[0] = 0;
    operationHistory.dataSize = 0L;
    operationHistory.opDuration = 0L;

    // If the database cannot be acquired, nothing is written and markKillRecorded is not called.
    // The commit happens before the database is released.
    if (AppState.acquireDb(this)) {
      OperationHistoryTable operationHistoryTable = new OperationHistoryTable();
      operationHistory.save(operationHistoryTable);
      SafeBoxDatabase.getInstance().commitTransaction();
      AppState.releaseDb(this);
      // The kill is marked as recorded only after a successful commit. If the database could not
      // be acquired, the click listener starts another task on the next kill.
      KillRunningAppActivity.markKillRecorded(activity);
    }
  }
}
