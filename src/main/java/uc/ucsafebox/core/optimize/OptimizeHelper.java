/*
 * Gathers the figures for the phone check-up and one-tap optimization into fields that the scan
 * methods fill and the getters read back. scanRunningProcesses keeps the running processes whose
 * name equals a package with a launcher activity, and records memory for each. scanMemory derives
 * used memory as total minus available. scanBootableApps counts enabled, non-system boot apps and
 * sums the memory of those now running; it reads the process list and used memory left by the
 * other two scans, so those scans must run first. getScore turns boot and memory figures into a 0
 * to 100 score, while scanBackup and scanSoftware fill the contact-backup and update counts.
 */
package uc.ucsafebox.core.optimize;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.UCSafeBoxNative;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.core.ContactBackup;
import uc.ucsafebox.core.Span;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.core.software.VersionListLoader;

/**
 * 体检与优化的数据收集：运行进程、开机启动项、内存、通讯录备份与软件更新。
 */
public final class OptimizeHelper {
	
	/**
	 * Raw list from the last scanRunningProcesses, non-launcher processes included;
	 * scanBootableApps and getProcessNames read it.
	 */
	private List runningProcesses = null; // 运行中的进程
	/**
	 * Kept in step with processMemories: each process added here gets its name as a key there in
	 * the same scan.
	 */
	private List launcherProcesses = null; // 带启动入口的运行进程
	private HashMap processMemories = null; // 进程名 -> 占用内存
	
	private int runningAppCount = 0; // 运行中的应用数
	private int bootableAppCount = 0; // 开机启动应用数
	/**
	 * Bytes, equal to totalMemory minus availMemory after scanMemory; scanBootableApps uses it as
	 * the cap on bootableAppMemory.
	 */
	private long usedMemory = 0x00000000; // 已使用内存
	private long bootableAppMemory = 0x00000000; // 已运行的开机启动应用占用内存
	
	/**
	 * One package name per counted boot app, with no duplicates.
	 */
	private String[] bootablePackages = null;
	/**
	 * Number of bootablePackages found in the default whitelist; getScore does not deduct points
	 * for these.
	 */
	private int whitelistedCount = 0;
	
	private long totalMemory = 0x00000000; // 总内存
	private long availMemory = 0x00000000; // 可用内存
	
	/**
	 * Set by scanBackup to 1 when a logged-in user has contact changes since the last backup, and
	 * to 4 otherwise.
	 */
	private int backupType = 1;
	private long lastBackupTime = 0x00000000L;
	private int backupUpdateCount = 0x00000000;
	private int backupDeleteCount = 0x00000000;
	
	private int softwareCount = 0;
	
	/**
	 * Linear search with equals on each element, so a null element in the array throws
	 * NullPointerException.
	 */
	private static boolean containsString(String[] array, String str) {
		boolean result = false;
		for (String stmp : array)
			if (stmp.equals(str)) {
				result = true;
				break;
			}
		return result;
	}
	
	public OptimizeHelper()	{}
	
	/**
	 * 扫描运行中且带启动入口的应用进程及其占用内存。
	 */
	public final void scanRunningProcesses() {
		// 1. 获取系统服务
        ActivityManager activityManager  = (ActivityManager)(AppState.appContext.getSystemService(Context.ACTIVITY_SERVICE));
        PackageManager packageManager = AppState.appContext.getPackageManager();
		// 获得进程
		this.runningProcesses = activityManager.getRunningAppProcesses();
		
		// 2. 查询带 Launcher 入口的应用
        Intent http = new Intent(Intent.ACTION_MAIN);
        http.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher query identifies user-facing apps; only processes belonging to these
        // packages are counted below.
        List<ResolveInfo> launcherApps = packageManager.queryIntentActivities(http, 0 );
        HashMap<String, ResolveInfo> launcherPkgs = new HashMap<String, ResolveInfo>(); // 包名到应用的映射
        // On a null result the method returns before resetting the counters, so figures from the
        // previous scan stay in place.
        if (launcherApps == null)
        	return;
        for (ResolveInfo resolveInfo : launcherApps) {
        	if (resolveInfo == null || resolveInfo.activityInfo == null || TextUtils.isEmpty(resolveInfo.activityInfo.packageName))
        		continue;
        	// Keyed by package name, so a package with several launcher activities is stored once.
        	launcherPkgs.put(resolveInfo.activityInfo.packageName, resolveInfo);
        }
        
        this.runningAppCount = 0;
        this.launcherProcesses = new ArrayList();
        this.processMemories = new HashMap();
        
        if (this.runningProcesses == null)
        	return;
        // 3. 筛选属于 Launcher 应用的进程
        for (RunningAppProcessInfo rapi : (List<RunningAppProcessInfo>) this.runningProcesses) {
        	if (rapi == null || TextUtils.isEmpty(rapi.processName))
        		continue;
        	// 是否存在
        	ResolveInfo resolveInfo = launcherPkgs.get(rapi.processName);
        	if (resolveInfo == null)
        		continue;
        	
        	// 属于 Launcher 进程
        	++this.runningAppCount;
        	this.launcherProcesses.add(rapi);
        	// 取得对应 pid 的占用内存，本应用取 PSS，其余取 RSS
        	long mem = 0;
        	// The app's own process is measured by PSS and every other process by RSS; both values
        	// are multiplied by 1024 to be stored in bytes.
        	if (rapi.processName.equals("uc.ucsafebox"))
        		mem = 1024L * UCSafeBoxNative.getPssByPid(rapi.pid);
        	else
        		mem = 1024L * UCSafeBoxNative.getRssByPid(rapi.pid);
        	// A negative native result is clamped to 0 so it cannot lower totals.
        	if (mem < 0)
        		mem = 0;
        	
        	// 加入内存映射
        	this.processMemories.put(rapi.processName, mem);
        }
        
	}
	
	/**
	 * 扫描开机启动的应用及其已占用的内存。
	 */
	public final void scanBootableApps() {
		
		// 1. 收集非系统且未被禁用的开机启动组件
        HashMap<String, ComponentEntry> bootEntries = new HashMap<String, ComponentEntry>(); // 包名到应用的映射
        BootComponentManager componentMgr = new BootComponentManager();
        // This query throws if AppState.appContext is null.
        List bootComponents = componentMgr.queryBootComponents(AppState.appContext); // get boot components

        for (Object bootComponent : bootComponents) {
        	ComponentEntry entry = (ComponentEntry)bootComponent;
        	// Components left in the default state or explicitly enabled count; system apps and
        	// explicitly disabled components are skipped.
        	if (entry == null || entry.systemApp || entry.enabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        		continue;
        	// Keyed by package, so an app with both a boot receiver and a boot service counts
        	// once.
        	bootEntries.put(entry.component.getPackageName(), entry);
        }
        this.bootablePackages = new String[bootEntries.size()]; // 开机启动的应用程序
        this.bootableAppCount = bootEntries.size();
        int index = 0;
        for (ComponentEntry componentEntry : bootEntries.values())
        	this.bootablePackages[index++] = componentEntry.component.getPackageName();
        
        // 2. 计算在 bootablePackages 的白名单包个数
        this.whitelistedCount = 0;
        // bootablePackages has no duplicates, so whitelistedCount can never exceed
        // bootableAppCount.
        String[] whitelist = Whitelist.getDefaultWhitelist();
		for (String pkg : this.bootablePackages)
			if (containsString(whitelist, pkg))
				++this.whitelistedCount;
        
        // 3. 求 bootablePackages 已启动部分占用总内存空间是多少
        this.bootableAppMemory = 0l;
        // Reads the process list from the last scanRunningProcesses; without one the memory stays
        // 0.
        if (this.runningProcesses == null)
        	return;
        for (RunningAppProcessInfo rapi : (List<RunningAppProcessInfo>) this.runningProcesses) {
        	if (rapi == null || TextUtils.isEmpty(rapi.processName))
        		continue;
        	// 是否存在
        	ComponentEntry bootEntry = bootEntries.get(rapi.processName);
        	if (bootEntry == null)
        		continue;
		
	        // Unlike scanRunningProcesses, every matching process here, including this app's own,
	        // is measured by RSS.
	        long mem = 1024L * UCSafeBoxNative.getRssByPid(rapi.pid);
			if (mem < 0)
				mem = 0;
			// After the loop the sum is capped: with 900 MB summed against 800 MB used it becomes
			// 720 MB, which is 90 percent; if scanMemory has not run, usedMemory is 0 and any
			// positive sum drops to 0.
			this.bootableAppMemory += mem;
        }
        
        // 做个最大屏蔽，不能比已使用内存多
        if (this.bootableAppMemory > this.usedMemory)
        	this.bootableAppMemory = (long)((float)this.usedMemory * 0.9); 
        
	}
	
	/**
	 * 扫描总内存、可用内存与已使用内存。
	 */
	public final void scanMemory() {
        ActivityManager activityManager = (ActivityManager) AppState.appContext.getSystemService(Context.ACTIVITY_SERVICE); 
        MemoryInfo mi = new MemoryInfo();  
        activityManager.getMemoryInfo(mi); 
        
        this.availMemory = mi.availMem;
        // getMemTotal is scaled by 1024 to match availMem, which MemoryInfo reports in bytes.
        long mem = 1024L * UCSafeBoxNative.getMemTotal();
        if (mem < 0)
        	mem = 0;
        this.totalMemory = mem;
        
        // With 2048 MB total and 512 MB available, used memory is 1536 MB.
        this.usedMemory = this.totalMemory - this.availMemory;
	}
	
	/**
	 * 扫描通讯录备份状态。
	 */
	public final void scanBackup() {
		// 1. 已登录时检查上次备份后的变动，有变动则类型为 1
		String uid = LoginPrefs.lastUid;
		// A non-empty last uid means a user is logged in; only then are backup changes counted.
		if (!TextUtils.isEmpty(uid)) {
			this.backupType = 1;
			// The counts are refreshed only when the database lock is obtained; otherwise the
			// previous counts are kept and drive the check below.
			if (AppState.acquireDb(this)) {
				ContactBackup backup = new ContactBackup();
				Span composedResult = backup.countChanges(uid);
				AppState.releaseDb(this);
				
				this.backupDeleteCount = composedResult.end;
				// Span start holds the updated count and end holds the deleted count.
				this.backupUpdateCount = composedResult.start;
			}
			// Any pending change leaves the type at 1 and returns without reading the last backup
			// time.
			if (this.backupUpdateCount != 0 || this.backupDeleteCount != 0) {
				return;
			}
		}
		// 未登录或无变动时类型为 4
		this.backupType = 4;
		
		// 2. 获取最后一次备份时间
		if (TextUtils.isEmpty(uid)) {
			// Without a logged-in user no backup time is reported.
			this.lastBackupTime = 0;
		} else {
			SharedPreferences lastBackupTimePrefs =
				AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
			// The time comes from the ucsafebox preferences under last_backup_time and defaults to
			// 0 when it has never been stored.
			this.lastBackupTime = 
				lastBackupTimePrefs.getLong("last_backup_time", 0);
		}
	}
	
	/**
	 * 扫描可更新的软件数目。
	 */
	public final void scanSoftware() {
		// 1. 本地应用程序
		SoftwareInfo[] softwareInfos = AppManager.getInstalledApps(false);
		// 2. 请求新版本
		VersionListLoader vl = new VersionListLoader();
		// A null result is counted as zero updatable apps below.
		SoftwareInfo[] newVersions = vl.requestNewVersions(softwareInfos);
		// 3. 数目
		this.softwareCount = 0;
		if (newVersions != null)
			this.softwareCount = newVersions.length;
	}
	
	/**
	 * 按开机启动的非白名单应用数和内存占用比例计算评分。
	 * @return 0 到 100 之间的评分
	 */
	public final int getScore() {
		// Example: 6 boot apps with 1 whitelisted gives 100 − 5 × 5 = 75; a 75 percent memory use
		// then subtracts 15 and 15 more, leaving 45. The result is at most 100 because
		// whitelistedCount never exceeds bootableAppCount.
		int score = 0; // 综合评分
		// 按启动应用的非白名单应用个数扣分
		score = 100 - (this.bootableAppCount - this.whitelistedCount) * 5;
		// 再根据内存占用比例扣分
		float memUsage = (float)this.usedMemory * 100 / (float)this.totalMemory;
		// If totalMemory is 0 the float division yields NaN or Infinity; the int cast turns these
		// into 0 or Integer.MAX_VALUE, both outside the penalized range.
		int memUsage2 = (int)memUsage;
		// Usage of 60 percent or less costs nothing; 61 percent already costs 16 points.
		if (memUsage2 > 60 && memUsage2 <= 100) {
			score -= 15;
			score -= memUsage2 - 60;
		}
		
		// Heavy boot load plus high memory use can push the score below zero, so it is floored at
		// 0.
		if (score < 0)
			score = 0;
		
		return score;
	}
	
	/**
	 * Returns null before any scan; the names follow launcherProcesses order, index for index with
	 * getProcessMemories.
	 */
	public final String[] getProcessNames() {
		if (this.runningProcesses == null)
			return null;
		String[] names = new String[this.launcherProcesses.size()];
		for (int i = 0; i < launcherProcesses.size(); ++i)
			names[i] = ((RunningAppProcessInfo)launcherProcesses.get(i)).processName;
		return names;
	}
	
	public final int getRunningAppCount() {
		return this.runningAppCount;
	}
	
	public final int getBootableAppCount() {
		return this.bootableAppCount;
	}
	
	public final long getUsedMemory() {
		return this.usedMemory;
	}
	
	public final long[] getProcessMemories() {
		if (this.launcherProcesses == null || this.processMemories == null)
			return null;
		long[] memories = new long[this.launcherProcesses.size()];
		for (int i = 0; i < this.launcherProcesses.size(); ++i) {
			Long mem = Long.valueOf(0l);
			RunningAppProcessInfo rapi = (RunningAppProcessInfo)this.launcherProcesses.get(i);
			// A process with a null or empty name, or one missing from the map, reports 0.
			if (rapi != null && !TextUtils.isEmpty(rapi.processName) && 
					(mem = (Long)this.processMemories.get(rapi.processName)) == null)
				mem = 0l;
			memories[i] = mem;
		}
		return memories;
	}
	
	public final long getBootableAppMemory() {
		return this.bootableAppMemory;
	}
	
	public final int getSoftwareCount() {
		return this.softwareCount;
	}
	
	public final long getAvailMemory() {
		return this.availMemory;
	}
	
	public final long getTotalMemory() {
		return this.totalMemory;
	}
	
	public final int getBackupType() {
		return this.backupType;
	}
	
	public final int getBackupUpdateCount() {
		return this.backupUpdateCount;
	}
	
	public final int getBackupDeleteCount() {
		return this.backupDeleteCount;
	}
	
	public final long getLastBackupTime() {
		return this.lastBackupTime;
	}
}
