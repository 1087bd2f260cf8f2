package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;


/**
 * Host stand-in: the phone's own apps, for the phone check-up, running apps and start-up apps.
 * - Installed packages go into Robolectric's package manager, each with a launcher activity and
 *   some with a receiver that starts at boot (BOOT_COMPLETED).
 * - Running processes go into Robolectric's activity manager. Each running app is a real process
 *   of this host (a cat, which ends with this JVM), so the native memory library reads its real
 *   memory; the app's own process is this JVM, in the foreground. Free and total memory are the
 *   host's (/proc/meminfo).
 * - Killing a package (ActivityManagerShadow) ends its background processes, as the device does.
 * - As on the device, an activity's removeDialog dismisses the dialog (ActivityShadow).
 * - The root shell stand-in (stubs/bin/su, stubs/bin/pm) records each component's new state in
 *   $UCSAFEBOX_DEVICE_DIR/components; the package manager (PackageManagerShadow) applies that
 *   record whenever it is asked for a component's state.
 */
public final class DeviceApps {

	/** Package, label, whether it runs, whether it starts at boot. com.uc.news is on the app's default whitelist. */
	private static final String[][] APPS = {
			{ "com.example.browser", "Browser", "running", "boot" },
			{ "com.example.weather", "Weather", "running", "boot" },
			{ "com.example.notes", "Notes", "running", null },
			{ "com.uc.news", "UC News", "running", "boot" },
			{ "com.example.clock", "Clock", null, "boot" } };

	private static final List<Process> started = new ArrayList<>();

	private DeviceApps() {
	}

	/** The folder the root shell stand-in records in. */
	private static File dir() {
		String dir = System.getenv("UCSAFEBOX_DEVICE_DIR");
		return new File(dir != null ? dir : "target/device");
	}

	/** Makes su refuse root, as on a device without it (a fresh device grants it). */
	public static void denyRoot() throws IOException {
		new File(dir(), "no-root").createNewFile();
	}

	/** Installs the packages, starts the running ones and resets the recorded component states. */
	public static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		dir().mkdirs();
		new File(dir(), "components").delete();
		new File(dir(), "no-root").delete();
		endProcesses();

		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		List<RunningAppProcessInfo> running = new ArrayList<>();
		RunningAppProcessInfo self = new RunningAppProcessInfo(app.getPackageName(), (int) ProcessHandle.current().pid(),
				new String[] { app.getPackageName() });
		self.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		running.add(self);
		for (String[] a : APPS) {
			PhoneApps.installLaunchable(a[0], a[1], null, 0);
			if (a[3] != null) {
				ComponentName boot = new ComponentName(a[0], a[0] + ".BootReceiver");
				pm.addReceiverIfNotPresent(boot);
				pm.addIntentFilterForReceiver(boot, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
			}
			if (a[2] != null) {
				try {
					Process p = new ProcessBuilder("cat").start();
					started.add(p);
					RunningAppProcessInfo process = new RunningAppProcessInfo(a[0], (int) p.pid(), new String[] { a[0] });
					process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
					running.add(process);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(running);
		updateMemory(am);
	}

	private static void endProcesses() {
		for (Process p : started) {
			p.destroy();
		}
		started.clear();
	}

	/** Sets the activity manager's memory figures to what this host has now. */
	private static void updateMemory(ActivityManager am) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		try {
			for (String line : Files.readAllLines(new File("/proc/meminfo").toPath())) {
				String[] f = line.split("\\s+");
				if (f[0].equals("MemTotal:")) {
					info.totalMem = Long.parseLong(f[1]) * 1024;
				} else if (f[0].equals("MemAvailable:")) {
					info.availMem = Long.parseLong(f[1]) * 1024;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		info.threshold = info.totalMem / 20;
		shadowOf(am).setMemoryInfo(info);
	}

	/** The device's activity manager: a kill ends the package's background processes and frees their memory. */
	@Implements(ActivityManager.class)
	public static class ActivityManagerShadow extends ShadowActivityManager {
		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			List<RunningAppProcessInfo> left = new ArrayList<>();
			List<RunningAppProcessInfo> all = getRunningAppProcesses();
			for (RunningAppProcessInfo p : all != null ? all : new ArrayList<RunningAppProcessInfo>()) {
				Process process = null;
				for (Process s : started) {
					process = s.pid() == p.pid ? s : process;
				}
				// The app's own process, this JVM in the foreground, is not one of them and stays.
				if (p.processName.equals(packageName) && process != null) {
					process.destroy();
					try {
						process.waitFor();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} else {
					left.add(p);
				}
			}
			setProcesses(left);
			updateMemory((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
		}
	}

	/** Activities as the device runs them: removeDialog dismisses the dialog too (Robolectric's only forgets it). */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Implementation
		@Override
		protected void removeDialog(int id) {
			try {
				dismissDialog(id);
			} catch (IllegalArgumentException e) {
				// no dialog of that id
			}
			super.removeDialog(id);
		}
	}

	/**
	 * The device's package manager: a component's state is what the root shell last set, and an
	 * archive is read as the package installer reads it (Upgrades.readArchive).
	 */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class PackageManagerShadow extends ShadowApplicationPackageManager {
		@Implementation
		@Override
		protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
			return Upgrades.readArchive(super.getPackageArchiveInfo(archiveFilePath, 0), new File(archiveFilePath));
		}

		@Implementation
		@Override
		protected int getComponentEnabledSetting(ComponentName component) {
			File record = new File(dir(), "components");
			try {
				for (String line : record.exists() ? Files.readAllLines(record.toPath()) : new ArrayList<String>()) {
					String[] f = line.split(" ");
					setComponentEnabledSetting(ComponentName.unflattenFromString(f[0]), f[1].equals("enabled")
							? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return super.getComponentEnabledSetting(component);
		}
	}
}
