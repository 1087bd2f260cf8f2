package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host stand-in: the phone's SD card and its device id, set in Robolectric. The SD card is mounted
 * and is a real folder of this machine: the one -Dsdcard names, which keeps its files between runs
 * (the start command uses target/sdcard), else target/test-sdcard, emptied for each test. The
 * device id (TelephonyManager) is fixed; -DdeviceId plays another phone.
 */
final class PhoneStorage {

	private PhoneStorage() {
	}

	static void prepare() {
		String given = System.getProperty("sdcard");
		File sdcard = new File(given != null ? given : "target/test-sdcard").getAbsoluteFile();
		if (given == null) {
			empty(sdcard);
		}
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("deviceId", "358240051111110"));
	}

	private static void empty(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			empty(files[i]);
			files[i].delete();
		}
	}
}
