/*
 * Holds the temporary directory path in a hidden folder on external storage.
 */
package uc.ucsafebox.util;

import android.os.Environment;

public interface TempPaths {
	public static final String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ucsafebox/.temp/";
}
