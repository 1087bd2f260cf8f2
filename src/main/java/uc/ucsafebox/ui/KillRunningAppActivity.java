/*
 * Lists running processes with their memory use so the user can pick apps to kill, and remembers
 * which rows were left unchecked. loadRunningApps scans through OptimizeHelper, fills the
 * KillRunningSoftListContainer through addAppItem and records each row index in indexToPackage.
 * killSelectedApps turns chosen row ids back into package names for AppManager. onDestroy saves
 * the packages of unchecked rows as the user whitelist, which the next load reads through
 * Whitelist.loadWhitelist.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.R;
import uc.ucsafebox.core.optimize.OptimizeHelper;
import uc.ucsafebox.core.optimize.Whitelist;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.Logger;
import uc.uiextention.optimize.KillRunningSoftListContainer;

public class KillRunningAppActivity extends Activity{

	KillRunningSoftListContainer runningList = null;
	
	private String[] packageNames = null;
	private long[] memorySizes = null;
	
	/**
	 * Maps a list row index, starting at 1, to its package name; rebuilt on each load and read by
	 * killSelectedApps and onDestroy.
	 */
	HashMap indexToPackage = null;
	
	/**
	 * User whitelist loaded on each scan; addAppItem adds no row while this is null.
	 */
	private String[] protectedPackages = null;
	
	// 顶部显示的用户名
	private TextView accountView = null;
	
	/**
	 * 获取当前正在运行的程序
	 */
	final void loadRunningApps() {
		OptimizeHelper helper = new OptimizeHelper();
		// Processes are scanned before memory, and the two arrays are used only if their lengths
		// match, since index i of one must pair with index i of the other.
		helper.scanRunningProcesses();
		helper.scanMemory();
		packageNames = helper.getProcessNames();
		memorySizes = helper.getProcessMemories();
		if (packageNames != null && memorySizes != null
				&& packageNames.length == memorySizes.length) {

			Logger.logInfo(getClass().getName() + ": Running package count = "
					+ packageNames.length);
			indexToPackage = new HashMap();
			runningList.reload();

			// Resolve package names
			PackageManager pm = getPackageManager();
			
			// Row numbering starts at 1 and advances by one after every addAppItem call, so
			// viewIndex - 1 is the number of calls made.
			int viewIndex = 1;	

			// Put white list into the tail of the listview
			String[] whiteList = Whitelist.getDefaultWhitelist();
			// Whitelist
			Whitelist userWhitelist = new Whitelist();
			protectedPackages = userWhitelist.loadWhitelist();

			//Put self application into the tail of the listview
			List safeboxIndexes = new ArrayList();
			List whiteIndexes = new ArrayList();
			// The first pass adds ordinary apps in scan order and defers default-whitelist
			// packages and this app itself, so the final order is ordinary apps, then
			// default-whitelist apps, then this app. Empty names are skipped entirely.
			for (int i = 0; i < packageNames.length; ++i) {

	
				String packageName = packageNames[i];
				if (TextUtils.isEmpty(packageName)) {
					continue;
				}
				

				if (containsPackage(whiteList, packageName)) {
					whiteIndexes.add(i);
					continue;
				}
				if (packageName.equals("uc.ucsafebox")) {
					safeboxIndexes.add(i);
				} else {
					addAppItem(pm, viewIndex, packageName, memorySizes[i]);
					++viewIndex;
				}
				

			}
			
			for (int i = 0; i < whiteIndexes.size(); ++i) {
				
				int packageIndex = (Integer)whiteIndexes.get(i);
				
				addAppItem(pm, viewIndex, packageNames[packageIndex], memorySizes[packageIndex]);
				++viewIndex;
				
			}
			
			for (int i = 0; i < safeboxIndexes.size(); ++i) {
				
				int packageIndex = (Integer)safeboxIndexes.get(i);
				if (packageIndex >= 0 && packageIndex < packageNames.length) {
					addAppItem(pm, viewIndex,  packageNames[packageIndex], memorySizes[packageIndex]);
					++viewIndex;
				}
			}
			
			// E.g. three ordinary apps, one default-whitelist app and this app give indices 1 to 5
			// and a count of 5.
			runningList.updateRunningCount(viewIndex - 1);
			
		} else {
			Logger.logWarn(getClass().getName()
					+ ": Running packages and names data error");
		}
	}

	private final void addAppItem(PackageManager pm, int index, String packageName, long size) {

		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logWarn(getClass().getName() + ": Can't find package "
					+ packageName);
			return;
		}
		// A package that cannot be resolved, or a missing whitelist, produces no row and no
		// indexToPackage entry.
		if (null == appInfo || protectedPackages == null) {
			return;
		}
		Drawable icon = appInfo.loadIcon(pm);
		String label = appInfo.loadLabel(pm).toString();
		
		if (packageName.equals("uc.ucsafebox")) {
			runningList.addRunningApp(index, icon, label,
					size, true, false);
		} else {
			
			// Packages in the saved user whitelist get false for the last flag; this app's own row
			// always gets the fixed true, false pair above.
			boolean selected = !containsPackage(protectedPackages, packageName);
			
			runningList.addRunningApp(index, icon, label,
				size, false, selected);
		}

		// Only rows actually added are mapped, so an id with no entry reaches killSelectedApps as
		// an empty name.
		indexToPackage.put(index, packageName);
	}

	/**
	 * 结束所选列表项对应的程序，未知的列表项以空包名传入
	 */
	static void killSelectedApps(KillRunningAppActivity activity, int[] ids) {
		if (ids != null && activity.indexToPackage != null) {
			String[] packages = new String[ids.length];
			for (int i = 0; i < ids.length; ++i) {
				String packageName = (String)activity.indexToPackage.get(ids[i]);
				if (packageName == null) {
					packageName = "";
				}
				packages[i] = packageName;
			}
			AppManager.killPackages(packages);
		}
	}

	/**
	 * list and packageName must be non-null; null entries in list never match.
	 */
	private static boolean containsPackage(String list[], String packageName) {

		boolean packageFound = false;
		for (String candidate : list) {

			if (packageName.equals(candidate)) {
				packageFound = true;
				break;
			}
		}

				
		return packageFound;
	}

	static void markKillRecorded(KillRunningAppActivity activity) {
		activity.killRecorded = true;
	}

	/**
	 * One listener instance serves both the close-application and back buttons wired in onCreate.
	 */
	private View.OnClickListener clickListener = new KillAppClickListener(this);
	
	/**
	 * Set through markKillRecorded; stays false until that is called.
	 */
	boolean killRecorded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Restores shared app state from the saved bundle before the screen is built.
		AppState.restoreState(savedInstanceState,
				this.getApplicationContext());
		
		// requestWindowFeature must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kill_running_app_activity);

		View customTitle = findViewById(R.id.title_bar_view);
		TextView titleTextView = (TextView) findViewById(R.id.navigate_title);
		
		titleTextView.setText(R.string.optimize_running_application);
		// Get account TextView at the top
		accountView = (TextView) findViewById(R.id.title_account);
		customTitle.setVisibility(View.VISIBLE);
		if (null != accountView) {
			String account = LoginPrefs.lastAccount;
			if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn()) {
				accountView.setText(getString(R.string.login_account) + account);
			} else {
				accountView.setText(R.string.not_longined);
			}
		}
		
		runningList = (KillRunningSoftListContainer)findViewById(R.id.running_software_list);
		TextView leftButton = (TextView)findViewById(R.id.commonLeftButton);
		TextView rightButton = (TextView)findViewById(R.id.commonRightButton);
		leftButton.setText(R.string.optimize_close_application);
		rightButton.setText(R.string.back);
		
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		
		// Runs after runningList is looked up, since loadRunningApps fills that container.
		loadRunningApps();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only if a load created indexToPackage. Each unchecked row's package becomes one
        // whitelist entry; rows without a mapped name leave their slot null.
        if (runningList != null && indexToPackage != null) {
        	List uncheckedIds = runningList.getUncheckedIds();
        	String whitelist[] = new String[uncheckedIds.size()];
        	for (int i = 0; i < uncheckedIds.size(); ++i) {
        		Integer index = ((Integer)uncheckedIds.get(i));
        		if (index != null) {
        			String packageName = (String)indexToPackage.get(index);
        			if (!TextUtils.isEmpty(packageName)) {
        				whitelist[i] = packageName;
        			}
        		}
        	}
        	Whitelist userWhitelist = new Whitelist();
			userWhitelist.saveWhitelist(whitelist);
        }
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        AppState.saveState(outState);
	}
}
