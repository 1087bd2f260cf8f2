package uc.ucsafebox.host;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.util.AppState;

/**
 * Host stand-in: the process and phone as a screen finds them. On the phone every screen is
 * reached from the main screen, whose onCreate sets AppState.appContext first; a screen that the
 * start command or a test starts alone gets the same application context here. AppState reads the
 * SD card's path when its class loads; it is read again here, as a new process would, and the
 * database starts free, as in a new process (a worker of an earlier test may have left it held).
 */
final class ScreenStart {

	private ScreenStart() {
	}

	static void prepare() {
		AppState.appContext = RuntimeEnvironment.getApplication();
		AppState.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		ReflectionHelpers.setStaticField(AppState.class, "dbInUse", false);
	}
}
