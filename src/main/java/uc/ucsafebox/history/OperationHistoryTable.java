/*
 * Reads and writes the operation_history table of the database that BaseTable holds. It queries
 * with caller-given columns, selection and order, inserts one record, sets upload_flag to 1 on a
 * single row, and deletes every row. queryHistory, markUploaded, insertRecord and clearHistory
 * first check isDatabaseOpen; when it is closed they return null or false, or do nothing.
 * insertRecord puts osid first, with its value from AppState.getSdkCode, and overwrites ver before
 * it appends the caller's columns.
 */
package uc.ucsafebox.history;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uc.ucsafebox.util.AppState;

public final class OperationHistoryTable
        extends BaseTable {

    public final Cursor queryHistory(String[] columns, String selection, String orderBy) {
        if (isDatabaseOpen()) {
            // Selection is used as written, with no bind arguments, grouping or having; the caller
            // owns the returned Cursor and must close it.
            return database.query("operation_history", columns, selection, null, null, null, orderBy);
        }
        return null;
    }

    public final boolean markUploaded(long rowId) {
        if (isDatabaseOpen()) {
            // Negative rowids are refused before any update runs.
            if (rowId < 0L) {
                return false;
            }

            ContentValues values = new ContentValues();

            values.put("upload_flag", Integer.valueOf(1));
            // True only when exactly one row changed, so a rowid that matches no row returns
            // false.
            return database.update("operation_history", values, new StringBuilder().append("rowid=").append(rowId).toString(), null) == 1;
        }
        return false;
    }

    @Override
    protected final void onOpen() {
    }

    final boolean insertRecord(ContentValues values) {
        if (isDatabaseOpen()) {
            // The caller's ContentValues is changed: osid is dropped so it cannot appear twice,
            // and ver is overwritten.
            values.remove("osid");
            values.put("ver", "2.1.1.1");

            StringBuilder columnList = new StringBuilder().append("osid");
            // The osid value is the getSdkCode text itself, written straight into the SQL; each
            // later entry adds one ? placeholder after it.
            StringBuilder valueList = new StringBuilder(AppState.getSdkCode());

            List<Object> bindArgs = new ArrayList<Object>();

            // each column name is a quoted identifier and each value is bound as text
            for (Map.Entry entry : values.valueSet()) {
                columnList.append(",\"" + entry.getKey().toString().replace("\"", "\"\"") + "\"");
                valueList.append(",?");
                // A null value in the ContentValues throws NullPointerException here.
                bindArgs.add(entry.getValue().toString());
            }

            String sql = new StringBuilder().append("INSERT INTO operation_history (").append(columnList.toString()).append(") VALUES (").append(valueList.toString()).append(")").toString();

            database.execSQL(sql, bindArgs.toArray());
            // True as soon as execSQL returns; no row count is checked.
            return true;
        }
        return false;
    }

    public final void clearHistory() {
        if (isDatabaseOpen()) {
            database.execSQL("DELETE FROM operation_history");
        }
    }
}
