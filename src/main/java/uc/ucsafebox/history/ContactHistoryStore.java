/*
 * Keeps serialized contact blobs in the contact_history table, one set of rows per account, with
 * each row found by the numeric crc32 of its name key. Every method works on the database and
 * accountUid fields inherited from BaseTable, and every method except loadContact runs its SQL
 * while holding the database's monitor. A deleted flag supports a soft-delete cycle: onOpen flags
 * every row of the account, unmarkDeleted clears one key, getDeletedNameKeys reads back the keys
 * still flagged, and purgeDeleted drops them. Failed preconditions end quietly, returning false or
 * null or doing nothing.
 */
package uc.ucsafebox.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import uc.ucsafebox.net.SafeboxClient;

/**
 * Every query is scoped to one account: accountUid when non-empty, otherwise
 * SafeboxClient.getUserName(). Rows are keyed by the crc32 of the namekey plus that account. The
 * namekey itself is kept as bytes so two keys with the same checksum can be noticed.
 */
public final class ContactHistoryStore extends BaseTable {

    public ContactHistoryStore() {
        super();
    }

    /**
     * Passes s unchanged to the BaseTable constructor.
     */
    public ContactHistoryStore(String s) {
        super(s);
    }

    // Marks every history entry of the account as deleted.
    @Override
    protected final void onOpen() {
        // Rows are only flagged here. purgeDeleted removes them, and unmarkDeleted clears the
        // flag for one entry. Unlike saveContact and updateContact, this does not reject an empty
        // account.
        if (isDatabaseOpen()) {
            String userName = TextUtils.isEmpty(accountUid) ? SafeboxClient.getUserName()
                                                           : accountUid;
            synchronized (database) {
                database.execSQL("UPDATE contact_history SET deleted=1 WHERE account_uid=?",
                        new Object[] { userName });
            }
        }

    }

    /**
     * Stores abyte0 as pbdata under the crc32 of s for the current account. True means the insert
     * was attempted; an SQL error surfaces as an exception from execute, not as false. A closed
     * database, an empty key or account, or a null blob returns false without touching the table.
     */
    public final boolean saveContact(String s, byte[] abyte0) {
        String s1;
        boolean flag;
        if (TextUtils.isEmpty(accountUid))
            s1 = SafeboxClient.getUserName();
        else
            s1 = accountUid;
        if (!isDatabaseOpen() || TextUtils.isEmpty(s) || TextUtils.isEmpty(s1)
                || abyte0 == null) {
            flag = false;
        } else {
            flag = true;
            synchronized (database) {
                // The checksum is numeric, so it is placed straight into the SQL text. The
                // account, the name-key bytes and the blob are bound as parameters 1 to 3.
                String s2 = "INSERT INTO contact_history (uid,account_uid,namekey,pbdata,deleted) VALUES ("
                        + Checksums.crc32(s) + ",?,?,?,0)";
                SQLiteStatement sqlitestatement = database
                        .compileStatement(s2);
                try {
                    sqlitestatement.bindString(1, s1);
                    // getBytes uses the platform default charset, which on Android is UTF-8, so it
                    // matches the UTF-8 decoding in loadContact and getDeletedNameKeys.
                    sqlitestatement.bindBlob(2, s.getBytes());
                    sqlitestatement.bindBlob(3, abyte0);
                    sqlitestatement.execute();
                } finally {
                    // The statement is closed even when bind or execute throws.
                    sqlitestatement.close();
                }
            }
        }
        return flag;
    }

    /**
     * Returns the pbdata of the first row whose uid and account match, or null if the database is
     * closed, s is empty or no row matches. uid is passed as the decimal text of the checksum
     * because query only takes String arguments.
     */
    public final byte[] loadContact(String s) {
        byte[] abyte0 = null;
        if (isDatabaseOpen() && !TextUtils.isEmpty(s)) {
            String s1;
            if (TextUtils.isEmpty(accountUid))
                s1 = SafeboxClient.getUserName();
            else
                s1 = accountUid;
            Cursor cursor = database.query("contact_history", new String[] { "pbdata", "namekey" }, "uid=? AND account_uid=?", new String[] { (new StringBuilder()).append(Checksums.crc32(s)).toString(), s1 }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    abyte0 = cursor.getBlob(0);
                    String s2 = "";
                    try {
                        String s3 = new String(cursor.getBlob(1), "UTF-8");
                        s2 = s3;
                    } catch (UnsupportedEncodingException unsupportedencodingexception) {
                        s2 = "";
                        unsupportedencodingexception.printStackTrace();
                    }
                    // A mismatch means two different name keys share one crc32. It is only logged,
                    // and the stored blob is still returned even though it belongs to the other
                    // key.
                    if (!s2.equals(s))
                        Log.e("wk_debug", (new StringBuilder()).append("!!!!SAME UID DIFFERENT NAMEKEY!!!! uid = ").append(Checksums.crc32(s)).append(", NameKey:").append(s).append(",").append(s2).toString());
                }
            }
            if (cursor != null)
                cursor.close();
        }
        return abyte0;
    }

    /**
     * Clears the deleted flag on every row of this account whose uid equals the crc32 of nameKey.
     * An empty key does nothing.
     */
    public final void unmarkDeleted(String nameKey) {
        if (isDatabaseOpen() && !TextUtils.isEmpty(nameKey)) {
            String s1;
            if (TextUtils.isEmpty(accountUid))
                s1 = SafeboxClient.getUserName();
            else
                s1 = accountUid;
            synchronized (database) {
                database.execSQL((new StringBuilder("UPDATE contact_history SET deleted=0 WHERE uid=")).append(Checksums.crc32(nameKey)).append(" AND account_uid=?").toString(),
                        new Object[] { s1 });
            }
        }
    }

    /**
     * Replaces pbdata for the row matching the crc32 of s and the account. If no row matches, the
     * update changes nothing and the caller is not told. It never inserts, so a new key must go
     * through saveContact.
     */
    public final void updateContact(String s, byte[] abyte0) {
        String s1;
        if (TextUtils.isEmpty(accountUid))
            s1 = SafeboxClient.getUserName();
        else
            s1 = accountUid;
        if (isDatabaseOpen() && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1)) {
            synchronized (database) {
                SQLiteStatement sqlitestatement = database
                        .compileStatement((new StringBuilder(
                                "UPDATE contact_history SET pbdata=? WHERE uid=")).append(Checksums.crc32(s)).append(" AND account_uid=?").toString());
                sqlitestatement.bindBlob(1, abyte0);
                sqlitestatement.bindString(2, s1);
                sqlitestatement.execute();
                sqlitestatement.close();
            }
        }
    }

    /**
     * True once a row exists for the crc32 of s under this account. A matching uid is enough, so a
     * different key with the same checksum also counts.
     */
    public final boolean containsContact(String s) {
        String s1;
        boolean flag;
        flag = false;
        if (TextUtils.isEmpty(accountUid))
            s1 = SafeboxClient.getUserName();
        else
            s1 = accountUid;
        if (!isDatabaseOpen() || TextUtils.isEmpty(s) || TextUtils.isEmpty(s1)) {

        } else {
            synchronized (database) {
                Cursor cursor = database.query("contact_history", null, "uid=? AND account_uid=?", new String[] { (new StringBuilder()).append(Checksums.crc32(s)).toString(), s1 }, null, null, null);
                if (cursor == null) {
                    flag = false;
                } else {
                    flag = cursor.moveToNext();
                    cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * Returns the decoded name keys of every row of this account with deleted=1. It returns null,
     * not an empty array, when the database is closed or no row is flagged.
     */
    public final String[] getDeletedNameKeys() {
        String as[] = null;
        if (!isDatabaseOpen())
            as = null;
        else {
            String s;
            if (TextUtils.isEmpty(accountUid))
                s = SafeboxClient.getUserName();
            else
                s = accountUid;
            synchronized (database) {
                Cursor cursor = database
                        .query("contact_history",
                                new String[] { "namekey" },
                                "deleted=? AND account_uid=?",
                                new String[] { "1", s }, null, null,
                                null);
                int i = cursor.getCount();
                if (i > 0) {
                    as = new String[i];
                    // The array is sized from getCount, and j < i keeps the loop inside it. A
                    // failed decode leaves a null entry rather than dropping the key.
                    for (int j = 0; cursor.moveToNext() && j < i; j++) {
                        try {
                            as[j] = new String(cursor.getBlob(0), "UTF-8");
                        } catch (UnsupportedEncodingException unsupportedencodingexception) {
                            as[j] = null;
                            unsupportedencodingexception.printStackTrace();
                        }
                    }
                }
                cursor.close();
            }
        }
        return as;
    }

    /**
     * Permanently removes only the rows of this account whose deleted flag is still 1. Rows
     * cleared by unmarkDeleted stay.
     */
    public final void purgeDeleted() {
        if (isDatabaseOpen()) {
            String s;
            if (TextUtils.isEmpty(accountUid))
                s = SafeboxClient.getUserName();
            else
                s = accountUid;
            synchronized (database) {
                String s1 = "DELETE FROM contact_history WHERE deleted=1 AND account_uid=?";
                database.execSQL(s1, new Object[] { s });
            }
        }
    }

    /**
     * True if the account has at least one row, including rows still flagged as deleted. It
     * returns false when the database is closed or the account is empty.
     */
    public final boolean hasContacts() {
        String s;
        boolean flag;
        flag = false;
        if (TextUtils.isEmpty(accountUid))
            s = SafeboxClient.getUserName();
        else
            s = accountUid;
        if (!isDatabaseOpen() || TextUtils.isEmpty(s)) {

        } else {
            synchronized (database) {
                Cursor cursor = database.query(
                        "contact_history", null, "account_uid=?",
                        new String[] { s }, null,
                        null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    flag = cursor.getCount() > 0;
                    cursor.close();
                }
            }
        }

        return flag;
    }
}
