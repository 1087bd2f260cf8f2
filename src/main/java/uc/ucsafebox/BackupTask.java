/*
 * Resets local backup state in the background after server data is cleared. It zeroes the
 * account's call log and SMS backup times and purges deleted entries from the contact, calendar
 * and group history stores. It then records an operation of type 100 and commits. Finally it posts
 * message 16 to upgradeHandler, with arg1 set to 1 on success or 0 on an exception.
 */
package uc.ucsafebox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import uc.ucsafebox.history.CalendarHistoryStore;
import uc.ucsafebox.history.ContactHistoryStore;
import uc.ucsafebox.history.GroupHistoryDao;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;

/**
 * 清空服务器数据后，在后台重置本地备份状态
 * 
 * 
 */
final class BackupTask extends Thread {
	
	private CleanDataListener owner;

	BackupTask(CleanDataListener o) {
		this.owner = o;
	}

	@Override
	public final void run() {
		try {
			final String accountUid = SafeboxClient.getUserName();

			if (!TextUtils.isEmpty(accountUid)) {
				SharedPreferences sp = AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				
				// Each key is the fixed prefix followed by the account uid, so every account keeps
				// its own timestamps; an empty uid skips this reset.
				editor.putLong("last_calllog_backup_time" + accountUid, 0);
				editor.putLong("last_sms_backup_time" + accountUid, 0);
				editor.commit();
			}
			
			// The database work runs only if acquireDb grants access; when it does not, the task
			// still reports success.
			if (AppState.acquireDb(this)) {
				ContactHistoryStore contactHistoryDao = new ContactHistoryStore();
				contactHistoryDao.purgeDeleted();
				
				CalendarHistoryStore calendarHistoryDao = new CalendarHistoryStore();
				calendarHistoryDao.purgeDeleted();
				
				GroupHistoryDao groupHistoryDao = new GroupHistoryDao();
				groupHistoryDao.purgeDeleted();
				
				// 保存一条操作记录
				OperationHistory backupHistory = new OperationHistory();
				backupHistory.opType = 100;
				backupHistory.opTime = System.currentTimeMillis();
				backupHistory.accountUid = accountUid;
				
				OperationHistoryTable table = new OperationHistoryTable();
				backupHistory.save(table);
				
				// 提交数据库操作事务
				SafeBoxDatabase db = SafeBoxDatabase.getInstance();
				db.commitTransaction();
			}
			
			// 通知主界面处理结果
			owner.activity.upgradeHandler.obtainMessage(16, 1, 0).sendToTarget();
		} catch (final Exception e) {
			e.printStackTrace();
			owner.activity.upgradeHandler.obtainMessage(16, 0, 0).sendToTarget();
		} finally {
			// Runs on both success and failure, so releaseDb is reached on every path through the
			// try.
			AppState.releaseDb(this);
		}
	}
	
}
