package uc.ucsafebox.history;

import android.database.Cursor;
import android.text.TextUtils;

import uc.ucsafebox.net.SafeboxClient;

/**
 * The contact groups sent in the last cloud backup, in table group_history, one row per group title
 * and account. Every query is scoped to one account: accountUid when non-empty, otherwise
 * SafeboxClient.getUserName(). Constructing it marks all rows of the account deleted; each group
 * seen again is unmarked by unmarkDeleted, so the rows still marked afterwards are the groups deleted
 * since then.
 */
public final class GroupHistoryDao extends BaseTable {

    public GroupHistoryDao() {
        super();
    }

    public GroupHistoryDao(String accountUid) {
        super(accountUid);
    }

    private String accountUid() {
        return TextUtils.isEmpty(accountUid) ? SafeboxClient.getUserName() : accountUid;
    }

    // Marks every group of the account as deleted.
    @Override
    protected final void onOpen() {
        if (isDatabaseOpen()) {
            synchronized (database) {
                database.execSQL("UPDATE group_history SET deleted=1 WHERE account_uid=?",
                        new Object[] { accountUid() });
            }
        }
    }

    /**
     * The saved record of the group, or null when there is none.
     */
    public final byte[] getPbData(String title) {
        byte[] data = null;
        String account = accountUid();
        if (isDatabaseOpen() && title != null && !TextUtils.isEmpty(account)) {
            Cursor cursor = database.query("group_history", new String[] { "pbdata" },
                    "title=? AND account_uid=?", new String[] { title, account }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    data = cursor.getBlob(0);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Adds the group's row, not marked deleted.
     */
    public final void insertItem(String title, byte[] pbData) {
        String account = accountUid();
        if (isDatabaseOpen() && title != null && !TextUtils.isEmpty(account) && pbData != null) {
            synchronized (database) {
                database.execSQL("INSERT INTO group_history (account_uid,title,pbdata,deleted) VALUES (?,?,?,0)",
                        new Object[] { account, title, pbData });
            }
        }
    }

    /**
     * Replaces the saved record of an existing row; nothing is inserted when there is none.
     */
    public final void updatePbData(String title, byte[] pbData) {
        String account = accountUid();
        if (isDatabaseOpen() && title != null && !TextUtils.isEmpty(account) && pbData != null) {
            synchronized (database) {
                database.execSQL("UPDATE group_history SET pbdata=? WHERE title=? AND account_uid=?",
                        new Object[] { pbData, title, account });
            }
        }
    }

    /**
     * Clears the deleted mark of the group: it still exists on the phone, so the next sweep keeps it.
     */
    public final void unmarkDeleted(String title) {
        String account = accountUid();
        if (isDatabaseOpen() && title != null && !TextUtils.isEmpty(account)) {
            synchronized (database) {
                database.execSQL("UPDATE group_history SET deleted=0 WHERE title=? AND account_uid=?",
                        new Object[] { title, account });
            }
        }
    }

    /**
     * True when the account has a row for the title, marked deleted or not.
     */
    public final boolean hasItem(String title) {
        boolean found = false;
        String account = accountUid();
        if (isDatabaseOpen() && title != null && !TextUtils.isEmpty(account)) {
            synchronized (database) {
                Cursor cursor = database.query("group_history", new String[] { "title" },
                        "title=? AND account_uid=?", new String[] { title, account }, null, null, null);
                if (cursor != null) {
                    found = cursor.moveToNext();
                    cursor.close();
                }
            }
        }
        return found;
    }

    /**
     * Titles of the account's groups still marked deleted, or null when there are none.
     */
    public final String[] getDeletedTitles() {
        String[] titles = null;
        String account = accountUid();
        if (isDatabaseOpen() && !TextUtils.isEmpty(account)) {
            synchronized (database) {
                Cursor cursor = database.query("group_history", new String[] { "title" },
                        "deleted=? AND account_uid=?", new String[] { "1", account }, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        titles = new String[count];
                        for (int i = 0; cursor.moveToNext() && i < count; i++) {
                            titles[i] = cursor.getString(0);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return titles;
    }

    /**
     * Removes the account's rows still marked deleted.
     */
    public final void purgeDeleted() {
        if (isDatabaseOpen()) {
            synchronized (database) {
                database.execSQL("DELETE FROM group_history WHERE deleted=1 AND account_uid=?",
                        new Object[] { accountUid() });
            }
        }
    }
}
