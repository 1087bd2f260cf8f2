/*
 * Writes info, warning and error messages to the Android log under one tag, but only while enabled
 * is true.
 */
package uc.ucsafebox.util;

import android.util.Log;

public final class Logger
{
	public static boolean enabled = false;
	
	public static void logInfo(String info) {
		if(enabled) {
			Log.i("ucsafebox", info);
		}
	}
	
	public static void logWarn(String warn) {
		if(enabled) {
			Log.w("ucsafebox", warn);
		}
	}
	
	public static void logError(String err) {
		if(enabled) {
			Log.e("ucsafebox", err);
		}
	}
}
