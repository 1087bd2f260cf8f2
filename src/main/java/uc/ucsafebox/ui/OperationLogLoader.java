/*
 * Reloads the operation log from the history table into the activity's adapter. It works only
 * while activity.running is set and AppState.acquireDb(this) succeeds. It clears the adapter,
 * reads matching rows newest first into OperationHistory records and releases the database. It
 * then posts MSG_RECORDS_LOADED only if the activity is still running.
 */
package uc.ucsafebox.ui;

import android.database.Cursor;
import android.text.TextUtils;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.util.AppState;

final class OperationLogLoader implements Runnable {
	private OperationLogActivity activity;

	OperationLogLoader(OperationLogActivity operationLogActivity) {
		this.activity = operationLogActivity;
	}

	@Override
	public final void run() {
		boolean running = activity.running;
		if (running) {
			if (AppState.acquireDb(this)) {
				// acquireDb has already opened the database and begun its transaction; opening it
				// again here would nest a second transaction that releaseDb never ends.
				OperationHistoryTable historyTable = new OperationHistoryTable();
				activity.adapter.clear();
				// AND binds tighter than OR in SQL, so the filter keeps op types below 4, types 4
				// and 5 whose data_type is not 262144, and type 100.
				Cursor cursor = historyTable
						.queryHistory(
								new String[] { "op_time", "op_type", "data_type",
										"data_src", "data_dest", "data_size",
										"file_path", "data_count", "account_uid" },
								"op_type<4 OR op_type=4 AND data_type<>262144 OR op_type=5 AND data_type<>262144 OR op_type=100",
								"op_time DESC");
				if (cursor != null) {
					// running is checked on every row, so a stopped activity ends the loop early
					// and leaves the adapter only partly filled.
					while ((cursor.moveToNext())
							&& this.activity.running) {
						OperationHistory record = new OperationHistory();
						// Column indexes follow the order of the projection array above.
						record.opTime = cursor.getLong(0);
						record.opType = cursor.getInt(1);
						record.dataType = cursor.getInt(2);
						record.dataSrc = cursor.getInt(3);
						record.dataDest = cursor.getInt(4);
						record.dataSize = cursor.getLong(5);
						record.filePath = cursor.getString(6);
						// data_count holds a comma separated list of counts
						String dataCounts = cursor.getString(7);
						if (!TextUtils.isEmpty(dataCounts)) {
							// Example: "3,,5" splits into "3", "" and "5", and the empty slot at
							// index 1 keeps its earlier value. The dataCounts array must be at
							// least as long as the list, and a non-numeric entry makes parseInt
							// throw NumberFormatException.
							String[] counts = dataCounts.split(",");
							if (counts.length > 0) {
								for (int i = 0; i < counts.length; i++) {
									if (!TextUtils.isEmpty(counts[i])) {
										record.dataCounts[i] = Integer
												.parseInt(counts[i]);
									}
								}
							}
						}
						record.accountUid = cursor.getString(8);
						this.activity.adapter.addRecord(record);
					}
					cursor.close();
				}
				AppState.releaseDb(this);
				// Nothing is posted once the activity has stopped, even though the adapter has
				// already been changed.
				if (this.activity.running) {
					this.activity.handler
							.sendEmptyMessage(OperationLogActivity.MSG_RECORDS_LOADED);
				}
			}
		}
	}
}
