package uc.ucsafebox.history;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable {

    protected SQLiteDatabase database = null;

    protected String tableName = null;

    /**
     * createTable() runs inside the constructor, before subclass field initializers. Here
     * tableName is still null when it runs.
     */
    public BaseTable() {
        database = SafeBoxDatabase.getInstance().peekDatabase();
        createTable();
    }

    public BaseTable(String tableName) {
        database = SafeBoxDatabase.getInstance().peekDatabase();
        this.tableName = tableName;
        createTable();
    }

    protected abstract void createTable();

    /**
     * database may be null, so callers should check this before use.
     */
    protected final boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }
}
