/*
 * Lists the user's non-system boot components grouped by package and shows, when root is
 * available, whether each package is enabled or disabled. onCreate shows a waiting message and
 * posts OptimizeRefreshTask 200 ms later. The static helpers take the activity as an argument and
 * work on its package-private fields: checkRoot sets rootGranted, loadBootEntries fills
 * packageEntries, and refreshList turns that map into list rows and records each row's package in
 * positionPackages. Because of this, rootGranted and packageEntries must be set before refreshList
 * runs. A PACKAGE_REMOVED receiver is registered in onCreate and unregistered in onDestroy.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import uc.ucsafebox.R;
import uc.ucsafebox.core.optimize.BootComponentManager;
import uc.ucsafebox.core.optimize.ComponentEntry;
import uc.ucsafebox.core.optimize.Whitelist;
import uc.ucsafebox.core.apps.RootShell;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.net.SafeboxClient;
import uc.uibase.Density;
import uc.uiextention.optimize.OptimizeBootAppSoftListContainer;

public class OptimizeBootAppActivity extends Activity {
  OptimizeBootAppSoftListContainer softList = null;
  TextView infoText = null;
  private TextView rightButton = null;
  private TextView accountText = null;
  
  /**
   * Created on the thread that builds the activity, so the delayed refresh posted in onCreate runs
   * on the main thread.
   */
  Handler handler = new Handler();
  /**
   * packageEntries maps a package name to a raw List of its ComponentEntry objects. positionPackages
   * maps a 1-based list position to the package shown there. Readers must cast the values.
   */
  HashMap packageEntries = new HashMap();
  /**
   * Cleared and rebuilt from position 1 on each refreshList, so a position is only valid until the
   * next refresh.
   */
  HashMap positionPackages = new HashMap();
  
  /**
   * Stays false until checkRoot runs, and refreshList gives every row action 3 with an empty
   * description while it is false.
   */
  boolean rootGranted = false;
  
  Runnable dismissTask = new OptimizeFinishTask(this);
  
  /**
   * Returns null for a null or empty name and for a package that is not installed; that case is
   * logged as a warning, not thrown, so every caller must null-check.
   */
  private final ApplicationInfo getAppInfo(String packageName, PackageManager pm)
  {
    ApplicationInfo info = null;
    if (TextUtils.isEmpty(packageName))
      return info;
    try
    {
      // Flags 0 ask for no extra metadata, only the basic ApplicationInfo.
      ApplicationInfo localApplicationInfo = pm.getApplicationInfo(packageName, 0);
      info = localApplicationInfo;
	    return info;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Logger.logWarn(getClass().getName()
        + ": Can't find package " + packageName);
    }
    return info;
  }

  /**
   * A null list does nothing. All components go into one BootComponentManager and are switched by a
   * single enable or disable call, so every entry ends in the same state.
   */
  static void applyBootSetting(List list, boolean enable)
  {
    if (list == null)
      return;
    BootComponentManager manager = new BootComponentManager();
    for (ComponentEntry entry : (List<ComponentEntry>) list)
    {
      // Only the component name is passed on; the entry's enabledState is not consulted here.
      manager.addComponent(entry.component);
    }
    if (enable)
      manager.enableComponents();
    else
      manager.disableComponents();
  }

  /**
   * Linear search with equals. An empty array gives false, a null value never matches, and a null
   * element in values throws NullPointerException.
   */
  private static boolean containsString(String[] values, String value)
  {
    boolean found = false;
    int length = values.length;
    for (int index = 0; index < length; index++)
    {
      if (!values[index].equals(value))
        continue;
      found = true;
      break;
    }
    return found;
  }

  // Groups the boot entries by package name, skipping excluded entries
  static void loadBootEntries(OptimizeBootAppActivity activity)
  {
    // Clearing first lets a repeat call rebuild the map instead of appending duplicate entries to
    // existing lists.
    activity.packageEntries.clear();
    // A null result from the query would throw at list.size().
    List list = new BootComponentManager().queryBootComponents(activity.getApplicationContext());
    for (int i = 0; i < list.size(); i++)
    {
      ComponentEntry entry = (ComponentEntry) list.get(i);
      if (entry != null && !entry.systemApp)
      {
        String packageName = entry.component.getPackageName();
        // The first entry for a package creates its list and the next ones append, so two entries
        // for "a" give one key holding a two-element list.
        List entries = (List) activity.packageEntries.get(packageName);
        if (entries == null)
        {
          entries = new ArrayList();
          activity.packageEntries.put(packageName, entries);
        }
        entries.add(entry);
      }
    }
  }

  // Fills the list; protected packages are appended after the others
  static void refreshList(OptimizeBootAppActivity activity)
  {
    // A null or empty map skips to the empty-state text at the end and hides the list.
    if (activity.packageEntries != null && activity.packageEntries.size() != 0)
    {
      activity.infoText.setVisibility(View.GONE);
      activity.softList.setVisibility(View.VISIBLE);
      // Positions and rows are reset together so the position keys line up with the rows added
      // below.
      activity.positionPackages.clear();
      activity.softList.reload();
      PackageManager packageManager = activity.getPackageManager();
      String[] protectedPackages = Whitelist.getDefaultWhitelist();
      ArrayList<ApplicationInfo> protectedApps = new ArrayList<ApplicationInfo>();
      int position = 1;
      // HashMap iteration order is unspecified, so the order of the non-protected rows is not
      // sorted and may differ between refreshes.
      for (String packageName : (Set<String>) activity.packageEntries.keySet())
      {
        ApplicationInfo info = activity.getAppInfo(packageName, packageManager);
        // Packages that are no longer installed are skipped without using up a position, so
        // positions stay contiguous.
        if (info == null)
          continue;
        if (containsString(protectedPackages, packageName))
        {
          protectedApps.add(info);
          continue;
        }
        Drawable icon = info.loadIcon(packageManager);
        String label = info.loadLabel(packageManager).toString();
        activity.softList.addBootApp(position, icon, label);
        if (activity.rootGranted)
        {
          // A row counts as enabled only if none of its entries has enabledState 2; states 1 and 2
          // give enabled false, action 1 and the disabled text, while all-other states give action
          // 2.
          boolean enabled = true;
          Iterator iterator = ((List) activity.packageEntries.get(packageName)).iterator();
          while (iterator.hasNext())
          {
            if (((ComponentEntry) iterator.next()).enabledState == 2)
            {
              enabled = false;
              break;
            }
          }
          activity.softList.setItemAction(position, enabled ? 2 : 1);
          String status = enabled ? activity.getString(R.string.optimize_boot_app_enabled)
            : activity.getString(R.string.optimize_boot_app_disabled);
          activity.softList.setItemDesc(position, status);
        }
        else
        {
          activity.softList.setItemAction(position, 3);
          activity.softList.setItemDesc(position, "");
        }
        // With three ordinary packages they take positions 1 to 3, and the first protected package
        // then gets 4.
        activity.positionPackages.put(position, packageName);
        position++;
      }
      for (ApplicationInfo info : protectedApps)
      {
        Drawable icon = info.loadIcon(packageManager);
        String label = info.loadLabel(packageManager).toString();
        activity.softList.addBootApp(position, icon, label);
        if (activity.rootGranted)
        {
          boolean enabled = true;
          // info.packageName is the same key used in packageEntries, because getAppInfo was called
          // with that key.
          Iterator iterator = ((List) activity.packageEntries.get(info.packageName)).iterator();
          while (iterator.hasNext())
          {
            if (((ComponentEntry) iterator.next()).enabledState == 2)
            {
              enabled = false;
              break;
            }
          }
          activity.softList.setItemAction(position, enabled ? 2 : 1);
          String status = enabled ? activity.getString(R.string.optimize_boot_app_enabled)
            : activity.getString(R.string.optimize_boot_app_disabled);
          activity.softList.setItemDesc(position, status);
        }
        else
        {
          activity.softList.setItemAction(position, 3);
          activity.softList.setItemDesc(position, "");
        }
        // Only protected rows get clearItemState; the first loop never calls it.
        activity.softList.clearItemState(position);
        activity.positionPackages.put(position, info.packageName);
        position++;
      }
      return;
    }
    activity.infoText.setText(R.string.optimize_boot_app_empty);
    activity.infoText.setVisibility(View.VISIBLE);
    activity.softList.setVisibility(View.GONE);
  }

  static void checkRoot(OptimizeBootAppActivity activity)
  {
    // The empty command array is run through RootShell, and its boolean result alone decides
    // rootGranted.
    activity.rootGranted = RootShell.runAsRoot(new String[0]);
  }
  
  private View.OnClickListener backClickListener = new OptimizeClickListener(this);
  
  private Handler listHandler = new OptimizeHandler(this);
  private BroadcastReceiver packageRemovedReceiver = new OptimizeReceiver(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // AppState restoring comes before the layout is built; savedInstanceState is null on a first
    // launch and is passed on as is.
    AppState.restoreState(savedInstanceState, getApplicationContext());
    // requestWindowFeature must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    Density.init(this.getApplicationContext());

    setContentView(R.layout.optimize_boot_app_activity);

    TextView titleText = (TextView) findViewById(R.id.navigate_title);
    titleText.setText(R.string.optimize_bootable_application);
    accountText = (TextView) findViewById(R.id.title_account);
    if (accountText != null){
    	String account = LoginPrefs.lastAccount;
    	// The account is shown only when a last account name exists and the client reports a
    	// login; otherwise the not-logged-in text is used.
    	if(!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn()){
    		accountText.setText(getString(R.string.login_account) + account);
    	}else{
    		accountText.setText(R.string.not_longined);
    	}
    }
    
    
    View v = findViewById(R.id.commonLeftButton);
    v.setVisibility(View.GONE);

    rightButton = (TextView) findViewById(R.id.commonRightButton);
    rightButton.setText(R.string.back);
    rightButton.setOnClickListener(backClickListener);

    infoText = (TextView) findViewById(R.id.info_text);
    softList = (OptimizeBootAppSoftListContainer) findViewById(R.id.optimize_boot_app_software_list);
    // The list reports its events through listHandler, which is built around this activity.
    softList.setHandler(listHandler);
    // Waiting state: the info text shows the root-permission message and the list stays hidden
    // until refreshList changes the visibility.
    infoText.setVisibility(View.VISIBLE);
    infoText.setText(getString(R.string.optimize_boot_app_get_root_permission) + "...");
    softList.setVisibility(View.GONE);

    OptimizeRefreshTask optimizeRefreshTask = new OptimizeRefreshTask(this);
    // The task runs after onCreate returns and at least 200 ms later, so the waiting text is on
    // screen first.
    handler.postDelayed(optimizeRefreshTask, 200L);

    IntentFilter filter = new IntentFilter(
      "android.intent.action.PACKAGE_REMOVED");
    // PACKAGE_REMOVED intents carry a package: URI, and a filter with no data scheme would not
    // match them.
    filter.addDataScheme("package");
    registerReceiver(packageRemovedReceiver, filter);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;

    // Id 1 builds a non-cancelable progress dialog; any other id falls back to Activity's default,
    // which returns null.
    switch (id) {
    case 1:
      ProgressDialog loadingDialog = new ProgressDialog(this);
      loadingDialog.setTitle(R.string.app_name);
      loadingDialog.setContentText(R.string.optimize_boot_app_processing_please_wait);
      loadingDialog.setCancelable(false);
      dialog = loadingDialog;
      return dialog;
    default:
      dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    if (this.packageRemovedReceiver != null)
      unregisterReceiver(this.packageRemovedReceiver);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Pairs with AppState.restoreState in onCreate.
    AppState.saveState(outState);
  }
}
