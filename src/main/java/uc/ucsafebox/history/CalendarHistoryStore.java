/*
 * Keeps calendar history rows in the calendar_history table. Each row holds a uid, the account
 * taken from SafeboxClient.getUserName(), a pb data blob and a deleted flag. Every read and write
 * is limited to the current account. Each method returns false, null or nothing when the database
 * is closed or the user name is empty. The deleted flag supports a mark-and-sweep: onOpen marks
 * all of the account's rows, unmarkDeleted clears one row, listDeletedUids reports the rows still
 * marked and purgeDeleted removes them. Writes hold the database object's monitor while they run.
 */
package uc.ucsafebox.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import uc.ucsafebox.net.SafeboxClient;

/**
 * manages calendar history
 */
public final class CalendarHistoryStore extends BaseTable {

	@Override
	protected final void onOpen() {
		// Mark all currently saved as deleted

		String userName = SafeboxClient.getUserName();
		// Without an account name there is no account to limit the update to, so the marking is
		// skipped and every row keeps its current flag.
		if (!isDatabaseOpen() || TextUtils.isEmpty(userName)) {
			return;
		}

		synchronized (database) {
			SQLiteStatement stmt = database
					.compileStatement("UPDATE calendar_history SET deleted=1 WHERE account_uid=?");
			stmt.bindString(1, userName);
			stmt.execute();
			stmt.close();
		}
	}

	public final boolean insertHistory(String localUid, byte[] pbData) {
		String userName = SafeboxClient.getUserName();
		if (!isDatabaseOpen() || TextUtils.isEmpty(localUid)
				|| TextUtils.isEmpty(userName) || pbData == null) {
			return false;
		}

		synchronized (database) {
			SQLiteStatement sqlStatement = database
					.compileStatement("INSERT INTO calendar_history (uid,account_uid,pbdata,deleted) VALUES (?,?,?,0)");
			sqlStatement.bindString(1, localUid);
			sqlStatement.bindString(2, userName);
			sqlStatement.bindBlob(3, pbData);
			sqlStatement.execute();
			sqlStatement.close();
		}
		return true;
	}

	/**
	 * look for the specfied pb files
	 * 
	 * @param localUid
	 *            pb文件的id
	 * @return 返回对应的pb数据
	 */
	public final byte[] loadPbData(String localUid) {
		String userName = SafeboxClient.getUserName();
		if (!isDatabaseOpen() || TextUtils.isEmpty(localUid)
				|| TextUtils.isEmpty(userName)) {
			return null;
		}

		// 不需要加锁
		byte[] result = null;
		Cursor cursor = database.query("calendar_history", new String[] {
				"pbdata", }, "uid=? AND account_uid=?", new String[] {
				localUid, userName, }, null, null, null);
		if (cursor != null) {
			// If several rows match, only the first row's blob is returned; with no match the
			// result stays null.
			if (cursor.moveToNext()) {
				result = cursor.getBlob(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * remove delete mark
	 * 
	 * @param localUid
	 */
	public final void unmarkDeleted(String localUid) {
		String userName = SafeboxClient.getUserName();
		if (!isDatabaseOpen() || TextUtils.isEmpty(localUid)
				|| TextUtils.isEmpty(userName)) {
			return;
		}

		synchronized (database) {
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE ").append("calendar_history").append(" SET ")
					.append("deleted").append("=").append(0).append(" WHERE ")
					.append("uid").append("=? AND ").append("account_uid")
					.append("=?");
			SQLiteStatement stmt = database.compileStatement(sb.toString());
			stmt.bindString(1, localUid);
			stmt.bindString(2, userName);
			stmt.execute();
			stmt.close();
		}
	}

	/**
	 * save modified pb data to databse
	 * 
	 * @param localUid
	 * @param pbData
	 */
	public final void updatePbData(String localUid, byte[] pbData) {
		String userName = SafeboxClient.getUserName();
		if (!isDatabaseOpen() || TextUtils.isEmpty(localUid)
				|| TextUtils.isEmpty(userName)) {
			return;
		}

		synchronized (database) {
			SQLiteStatement sqlStatement = database
					.compileStatement("UPDATE calendar_history SET pbdata=? WHERE uid=? AND account_uid=?");
			// The guard above does not check pbData, and the Android SQLite API rejects a null
			// blob in bindBlob with IllegalArgumentException.
			sqlStatement.bindBlob(1, pbData);
			sqlStatement.bindString(2, localUid);
			sqlStatement.bindString(3, userName);
			sqlStatement.execute();
			sqlStatement.close();
		}
	}

	// 检查给定的pb文件是否已经在数据库中
	public final boolean exists(String localUid) {
		String userName = SafeboxClient.getUserName();
		boolean exists = false;
		if (!isDatabaseOpen() || TextUtils.isEmpty(localUid)
				|| TextUtils.isEmpty(userName)) {
			return false;
		}

		synchronized (database) {
			Cursor cursor = database.query("calendar_history", null,
					"uid=? AND account_uid=?", new String[] { localUid, userName, }, null, null, null);
			if (cursor != null) {
				// Only whether at least one row matches matters, so the cursor is advanced once
				// and its columns are never read.
				exists = cursor.moveToNext();
				cursor.close();
			}
		}
		return exists;
	}

	public final String[] listDeletedUids() {
		String userName = SafeboxClient.getUserName();
		if (!isDatabaseOpen() || TextUtils.isEmpty(userName)) {
			return null;
		}
		synchronized (database) {
			Cursor cursor = database.query("calendar_history",
					new String[] { "uid" }, "deleted=? AND account_uid=?",
					new String[] { "1", userName }, null, null, null);
			String[] files = null;
			int size = cursor.getCount();
			// With no marked rows the result is null rather than an empty array, so callers must
			// check for null.
			if (size > 0) {
				files = new String[size];
				int index = 0;
				// The index < size test keeps writes within the array sized from getCount().
				while (cursor.moveToNext() && index < size) {
					files[index] = cursor.getString(0);
					index++;
				}
			}
			cursor.close();

			return files;
		}
	}

	public final void purgeDeleted() {
		String userName = SafeboxClient.getUserName();
		if (!isDatabaseOpen() || TextUtils.isEmpty(userName)) {
			return;
		}

		synchronized (database) {
			SQLiteStatement stmt = database
					.compileStatement("DELETE FROM calendar_history WHERE deleted=1 AND account_uid=?");
			stmt.bindString(1, userName);
			stmt.execute();
			stmt.close();
		}
	}
}
