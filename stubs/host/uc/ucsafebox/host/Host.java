package uc.ucsafebox.host;

import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Host stand-in: what the phone itself would provide, set up in Robolectric for the start command
 * and the tests alike.
 */
public final class Host {

	private Host() {
	}

	/** Sets up the device before an activity starts. */
	public static void prepare() {
		PhoneStorage.prepare();
		registerDiskStats(Environment.getDataDirectory());
		registerDiskStats(Environment.getExternalStorageDirectory());
		// the app's own folders (files, and cache where APKs are downloaded to when no SD card is in)
		registerDiskStats(RuntimeEnvironment.getApplication().getDataDir());
		ScreenStart.prepare();
		DeviceProviders.install();
		MobileNetwork.prepare();
		Upgrades.prepare();
		DeviceApps.prepare();
		NearbyPhones.prepare();
		PhoneApps.prepare();
	}

	/**
	 * Robolectric's StatFs knows no path by default; this gives it what the real disk has, or the
	 * free space in bytes that -Dfree sets.
	 */
	public static void registerDiskStats(File path) {
		File disk = new File(System.getProperty("java.io.tmpdir"));
		long block = 4096;
		ShadowStatFs.registerStats(path, (int) Math.min(Integer.MAX_VALUE, disk.getTotalSpace() / block),
				(int) Math.min(Integer.MAX_VALUE, Long.getLong("free", disk.getFreeSpace()) / block),
				(int) Math.min(Integer.MAX_VALUE, Long.getLong("free", disk.getUsableSpace()) / block));
	}
}
