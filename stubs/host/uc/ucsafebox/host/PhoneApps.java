package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Host stand-in: the phone's installed apps and its package installer. Robolectric's package
 * manager holds no apps; prepare() installs a few, each with a launcher activity and an icon (three
 * of them are in the replacement server's catalogue, Memo at an older version). installSent()
 * does what the system installer does with the install intents the app sent (ACTION_VIEW of an
 * APK file): it reads package, version and label from the APK's AndroidManifest.xml, installs
 * the package and broadcasts PACKAGE_ADDED.
 */
public final class PhoneApps {

	static final String APK_TYPE = "application/vnd.android.package-archive";

	/** Package, label, version, version code, icon colour. */
	private static final String[][] APPS = {
			{ "com.example.memo", "Memo", "1.0", "1", "f0b400" },
			{ "com.example.radio", "Radio", "2.0", "20", "1e88e5" },
			{ "com.example.camera", "Camera Plus", "3.1", "31", "e53935" },
			{ "com.example.chess", "Chess", "1.5", "15", "546e7a" } };

	private PhoneApps() {
	}

	public static void prepare() {
		for (String[] a : APPS) {
			install(a[0], a[1], a[2], Integer.parseInt(a[3]), 0xff000000 | Integer.parseInt(a[4], 16));
		}
	}

	/** Installs (or replaces) a package with a launcher activity and a solid-colour icon. */
	public static void install(String packageName, String label, String version, int code, int colour) {
		installLaunchable(packageName, label, version, code);
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(colour);
		pm.setUnbadgedApplicationIcon(packageName, new BitmapDrawable(app.getResources(), icon));
		pm.setApplicationIcon(packageName, new BitmapDrawable(app.getResources(), icon));
	}

	/** Installs (or replaces) a package with a launcher activity. */
	static void installLaunchable(String packageName, String label, String version, int code) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = packageName;
		ai.nonLocalizedLabel = label;
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.versionName = version;
		pi.versionCode = code;
		pi.applicationInfo = ai;
		pm.installPackage(pi);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(component);
		pm.addIntentFilterForActivity(component, launcher);
	}

	/** Installs every APK whose install intent the app sent, in order; returns how many. */
	public static int installSent() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication sent = shadowOf(app);
		int count = 0;
		for (Intent i = sent.peekNextStartedActivity(); i != null && APK_TYPE.equals(i.getType());
				i = sent.peekNextStartedActivity()) {
			sent.getNextStartedActivity();
			String manifest;
			try (ZipFile apk = new ZipFile(i.getData().getPath())) {
				ZipEntry entry = apk.getEntry("AndroidManifest.xml");
				manifest = new String(apk.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
			}
			String packageName = attribute(manifest, "package");
			install(packageName, attribute(manifest, "label"), attribute(manifest, "versionName"),
					Integer.parseInt(attribute(manifest, "versionCode")), 0xff9e9e9e);
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
			count++;
		}
		return count;
	}

	private static String attribute(String manifest, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(manifest);
		return m.find() ? m.group(1) : "";
	}
}
