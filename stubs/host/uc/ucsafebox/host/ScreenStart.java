package uc.ucsafebox.host;

import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import uc.ucsafebox.util.AppState;

/**
 * Host stand-in: the process and phone as a screen finds them. On the phone every screen is
 * reached from the main screen, whose onCreate sets AppState.appContext first; a screen that the
 * start command or a test starts alone gets the same application context here. With
 * -Dsdcard=FOLDER the phone has an SD card, mounted: that folder of this machine, so what the app
 * keeps there (backups, its database and operation log) lasts from one run to the next. By
 * default it has none. AppState reads the SD card's path when its class loads; Robolectric gives
 * each test another folder, so it is read again here, as a new process would.
 */
final class ScreenStart {

	private ScreenStart() {
	}

	static void prepare() {
		String sdcard = System.getProperty("sdcard");
		if (sdcard != null) {
			File dir = new File(sdcard).getAbsoluteFile();
			dir.mkdirs();
			ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Host.registerDiskStats(dir);
		}
		AppState.appContext = RuntimeEnvironment.getApplication();
		AppState.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
