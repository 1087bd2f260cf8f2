package uc.ucsafebox.host;

import android.os.Environment;

import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.util.AppState;

/**
 * Host stand-in: the process as a screen finds it at the start. AppState reads the SD card's path
 * when its class loads; it is read again here, as a new process would, and the app's context
 * (which the main screen sets) and the database start free, as in a new process (an earlier test
 * may have left them set or held).
 */
final class ScreenStart {

	private ScreenStart() {
	}

	static void prepare() {
		AppState.appContext = null;
		AppState.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		ReflectionHelpers.setStaticField(AppState.class, "dbInUse", false);
	}
}
