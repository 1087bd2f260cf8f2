package uc.ucsafebox.history;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable {

    protected SQLiteDatabase database = null;

    protected String accountUid = null;

    /**
     * onOpen() runs inside the constructor, before subclass field initializers. Here
     * accountUid is still null when it runs.
     */
    public BaseTable() {
        database = SafeBoxDatabase.getInstance().peekDatabase();
        onOpen();
    }

    public BaseTable(String accountUid) {
        database = SafeBoxDatabase.getInstance().peekDatabase();
        this.accountUid = accountUid;
        onOpen();
    }

    protected abstract void onOpen();

    /**
     * database may be null, so callers should check this before use.
     */
    protected final boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }
}
