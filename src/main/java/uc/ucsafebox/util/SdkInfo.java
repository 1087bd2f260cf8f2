/*
 * Exposes the platform API level, parsed once from the build's SDK string.
 */
package uc.ucsafebox.util;

import android.os.Build;

public interface SdkInfo {
	public static final int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
}
