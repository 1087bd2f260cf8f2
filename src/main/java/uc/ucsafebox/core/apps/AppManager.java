/*
 * Reads installed and launchable applications from the PackageManager into SoftwareInfo arrays,
 * asks the system installer to open an APK file, and asks the ActivityManager to restart named
 * packages. Every method is static and reads the shared AppState.appContext, so that context must
 * be set before any call; only killPackages checks it for null. Both list methods tag each entry
 * with suid, a lowercase hex string built from DeviceUtil.md5 over the package name, which
 * VersionListLoader later uses to match local apps with server records.
 */
package uc.ucsafebox.core.apps;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class AppManager {
    /**
     * A null array or a missing context returns silently; null or empty names are logged and
     * skipped, and each other name is passed to restartPackage in array order.
     */
    public static void killPackages(String[] packages) {
        if (packages == null || AppState.appContext == null)
            return;
        ActivityManager activityMgr = (ActivityManager) AppState.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (String packageName : packages) {
            if (TextUtils.isEmpty(packageName)) {
                Logger.logWarn("killProcess find packageName is null");
                continue;
            }
            activityMgr.restartPackage(packageName);
        }
    }

    /**
     * Returns false when the path can't be read or no activity handles the install intent; true
     * only means an installer activity was started, not that the package was installed.
     */
    public static boolean installApk(String info) {
        boolean result = false;
        Logger.logInfo("start install " + info);

        File file = new File(info);
        if (!file.canRead()) {
            return result;
        }

        // Files outside the external storage path are set to mode 644 (world-readable) so the
        // separate installer app can open them.
        if (!info.startsWith(AppState.externalPath)) {
            DeviceUtil.chmod(info, "644");
        }

        Intent intent = new Intent();
        // NEW_TASK is required because the intent is started from the application context rather
        // than an Activity; without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            AppState.appContext.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
            Logger.logError("" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns one entry per package that has a MAIN/LAUNCHER activity, or an empty array when the
     * query returns null. A package with several launcher activities keeps whichever entry the map
     * saw last.
     */
    public static SoftwareInfo[] getLauncherApps() {
        PackageManager pm = AppState.appContext.getPackageManager();
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> intentActivities = pm.queryIntentActivities(intentToResolve, 0);
        if (intentActivities == null) {
            return new SoftwareInfo[0];
        }
        // Keying by package name removes duplicate packages and drops the fixed "uc.ucsafebox"
        // package from the result.
        HashMap<String, ResolveInfo> apps = new HashMap<String, ResolveInfo>();
        for (ResolveInfo entry : intentActivities) {
            if (entry == null || entry.activityInfo == null || TextUtils.isEmpty(entry.activityInfo.packageName))
                continue;
            if (entry.activityInfo.packageName.equals("uc.ucsafebox")) {
                continue;
            }
            apps.put(entry.activityInfo.packageName, entry);
        }

        // Sized to the distinct packages, but packages whose PackageInfo lookup fails are skipped,
        // so idx can end below the length.
        SoftwareInfo[] results = new SoftwareInfo[apps.size()];
        int idx = 0;

        for (ResolveInfo entry : apps.values()) {
            if (entry.activityInfo == null) {
                continue;
            }
            // Each digest byte becomes two lowercase hex digits; %02x on a negative byte prints
            // its unsigned low byte, so 0x0a gives "0a" and -1 gives "ff".
            byte[] buffer = entry.activityInfo.packageName.getBytes();
            byte[] md5Bytes = DeviceUtil.md5(buffer, 0, entry.activityInfo.packageName.length());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : md5Bytes) {
                stringBuilder.append(String.format("%02x", b));
            }
            String nameMD5 = stringBuilder.toString();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(entry.activityInfo.packageName, 0);
                results[idx] = new SoftwareInfo();
                results[idx].suid = nameMD5;
                results[idx].icon = entry.activityInfo.loadIcon(pm);
                results[idx].title = entry.activityInfo.loadLabel(pm).toString();
                results[idx].versionCode = packageInfo.versionCode;
                results[idx].version = packageInfo.versionName;
                results[idx].packageName = packageInfo.packageName;
                idx++;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }

        }
        // Trims away the unused tail left by skipped packages, so callers never see null slots.
        if (idx < results.length) {
            SoftwareInfo[] trimmed = new SoftwareInfo[idx];
            System.arraycopy(results, 0, trimmed, 0, idx);
            return trimmed;
        }
        return results;
    }

    /**
     * GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data. With
     * excludeSystemApps, any package with FLAG_SYSTEM is dropped; the "uc.ucsafebox" package is
     * always dropped.
     */
    public static SoftwareInfo[] getInstalledApps(boolean excludeSystemApps) {
        PackageManager pm = AppState.appContext.getPackageManager();
        List<PackageInfo> packagesInfo = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        for (PackageInfo item : packagesInfo) {
            if (excludeSystemApps && (item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (item.packageName.equals("uc.ucsafebox")) {
                continue;
            }
            apps.add(item);
        }
        SoftwareInfo[] results = new SoftwareInfo[apps.size()];
        for (int i = 0; i < results.length; i++) {
            PackageInfo item = apps.get(i);
            results[i] = new SoftwareInfo();
            results[i].icon = item.applicationInfo.loadIcon(pm);
            results[i].title = item.applicationInfo.loadLabel(pm).toString();
            // A package with no versionName reports its versionCode instead, e.g. versionCode 12
            // gives version "12".
            results[i].version = item.versionName == null ? String.valueOf(item.versionCode) : item.versionName;
            results[i].versionCode = item.versionCode;
            results[i].packageName = item.packageName;

            // When the package name is null, suid stays null and only a warning is logged.
            if (item.packageName != null) {
                byte[] buffer = item.packageName.getBytes();
                byte[] md5Bytes = DeviceUtil.md5(buffer, 0, buffer.length);
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : md5Bytes) {
                    stringBuilder.append(String.format("%02x", b));
                }
                results[i].suid = stringBuilder.toString();
            } else {
                Logger.logWarn("packageName is null!");
            }
        }
        return results;
    }
}
