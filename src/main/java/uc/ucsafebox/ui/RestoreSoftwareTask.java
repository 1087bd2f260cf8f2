/*
 * doInBackground writes one operation-history record of the transferred bytes and duration, then
 * uploads logs. onPostExecute, on the UI thread, advances the current download's status, starts
 * the next queued one and switches gameLeftButton to refresh once nothing is pending.
 */
package uc.ucsafebox.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.util.AppState;

final class RestoreSoftwareTask extends AsyncTask {
	
	private RestoreSoftwareActivity activity;
	
	RestoreSoftwareTask(RestoreSoftwareActivity a)
	{
		activity = a;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		// params must be a Long[] array with the byte count first and the duration second; another
		// array type throws ClassCastException.
		Long[] longs = (Long[])params;
		long bytes = longs[0].longValue();
		long duration = longs[1].longValue();
		
		RestoreSoftwareActivity a = activity;
		OperationHistory op = new OperationHistory();
		String userName = SafeboxClient.getUserName();
		if (!TextUtils.isEmpty(userName)) {
			op.accountUid = userName;
		}
		op.opType = 5;
		op.dataType = 262144;
		op.opTime = System.currentTimeMillis();
		// Stored in whole kilobytes by integer division: 5,000,000 bytes becomes 4882.
		op.dataSize = bytes / 1024;
		op.opDuration = duration;
		op.uploaded = false;
		// The record is saved and committed only if the database is acquired, and released only in
		// that case; uploadLogs runs either way.
		if (AppState.acquireDb((Object)a)) {
			op.save(new OperationHistoryTable());
			SafeBoxDatabase.getInstance().commitTransaction();
			AppState.releaseDb(a);
		}
		activity.uploadLogs();
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		activity.gamesListView.resetActiveItem();
		
		// the entry being downloaded (1) is now downloaded (3); the next queued one (0) starts
		Set<SoftwareInfo> set = activity.installStatus.keySet();
		Iterator<SoftwareInfo> iter = set.iterator();
		while (iter.hasNext()) {
			SoftwareInfo info = iter.next();
			int status = ((Integer)activity.installStatus.get(info)).intValue();
			if (status == 1) {
				activity.installStatus.put(info, 3);
				break;
			}
		}
		activity.startNextDownload();
		
		if (!activity.hasPendingInstalls()) {
			activity.gameLeftButton.setTag(Integer.valueOf(2));
			activity.gameLeftButton.setText(R.string.refresh);
		}
	}
}
