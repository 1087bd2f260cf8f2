package uc.uibase;

import android.content.Context;

/**
 * Display density (1 at 160 dpi) by which touch slops and fling speeds are scaled. It stays 1
 * until init is called; init also sets the copies in ScreenInfo and DisplayInfo.
 */
public final class Density {
	public static float density = 1f;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		ScreenInfo.density = density;
		DisplayInfo.density = density;
	}
}
