/*
 * Read-only content provider that answers queries with fixed key/data rows describing the app. One
 * URI path returns all four rows, and four other paths return one row each. Inserts, updates and
 * deletes change nothing, and getType reports no MIME type.
 */
package uc.ucsafebox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class UCSafeBoxProvider extends ContentProvider {
	
	/**
	 * Every cursor this provider returns has exactly these two columns.
	 */
	private static final String[] columns = { "key", "data" };

	private static UriMatcher uriMatcher = null;

	private static final Uri infoUri = Uri.parse("content://uc.ucsafebox.provider.InfoProvider");

	static {
		// With NO_MATCH, unregistered paths match -1, which query's default case turns into an
		// IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("uc.ucsafebox.provider.InfoProvider", "infos", 1);
		uriMatcher.addURI("uc.ucsafebox.provider.InfoProvider", "versionname", 2);
		uriMatcher.addURI("uc.ucsafebox.provider.InfoProvider", "versioncode", 3);
		uriMatcher.addURI("uc.ucsafebox.provider.InfoProvider", "providerversion", 4);
		uriMatcher.addURI("uc.ucsafebox.provider.InfoProvider", "pfid", 5);
	}

	/**
	 * Projection, selection, arguments and sort order are ignored. For example, the versioncode
	 * path matches code 3 and returns the single row versioncode, 6, while infos returns all four
	 * rows in a fixed order.
	 */
	@Override
	public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		MatrixCursor mc = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			mc = new MatrixCursor(columns);
			mc.addRow(new Object[] { "versionname", "2.1.1.1" });
			mc.addRow(new Object[] { "versioncode", "6" });
			mc.addRow(new Object[] { "providerversion", "1" });
			mc.addRow(new Object[] { "pfid", "145" });
			break;
		case 2:
			mc = new MatrixCursor(columns);
			mc.addRow(new Object[] { "versionname", "2.1.1.1" });
			break;
		case 3:
			mc = new MatrixCursor(columns);
			mc.addRow(new Object[] { "versioncode", "6" });
			break;
		case 4:
			mc = new MatrixCursor(columns);
			mc.addRow(new Object[] { "providerversion", "1" });
			break;
		case 5:
			mc = new MatrixCursor(columns);
			mc.addRow(new Object[] { "pfid", "145" });
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		return mc;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
}
