/*
 * Settings screen with a single backup-path row, an account label and a back button. onCreate
 * resolves AppState.backupPath with the same precedence as the restore screen: the stored setting,
 * then this screen's preference, with the files directory forced when no SD card is mounted.
 * showPathSelector opens a reused PathSelectDialog whose picked path goes to
 * SettingsPathPickedListener. clearPathDialog forces a fresh dialog, and orientation changes
 * rebuild a showing one.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.LoginPrefs;

public class SettingsActivity extends Activity{
    private ListView settingsList;
    private TextView titleView;
    private TextView backButton;
    
    private TextView accountView = null;
    
    private View.OnClickListener backClickListener=new SettingsBackListener(this);
    private AdapterView.OnItemClickListener itemClickListener=new SettingsItemClickListener(this);
    /**
     * Single-entry parallel arrays: one icon and one title for the backup-path row.
     */
    int[] itemIcons=new int[]{R.drawable.listview_backup_record_icon_status};
    int[] itemTitles=new int[]{R.string.backup_path};
    SettingsViewHolder pathRowHolder;
    /**
     * Starts empty rather than null.
     */
    String backupPath = "";
    PathSelectDialog pathDialog;
    
    private void refreshAccount() {
        if (accountView != null) {
            String account = LoginPrefs.lastAccount;
            
            // The name appears only when one is stored and the client reports a login; otherwise
            // the not-logged-in text is shown.
            if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn())
                accountView.setText(getString(R.string.login_account) + account);
            else
                accountView.setText(R.string.not_longined);
        }
    }
    
    /**
     * Drops the dialog, so the next showPathSelector builds one that starts at the current
     * AppState.backupPath.
     */
    static void clearPathDialog(SettingsActivity activity) {
        activity.pathDialog = null;
    }
    
    /**
     * Reuses the dialog until clearPathDialog drops it; its starting path is AppState.backupPath
     * as of its creation.
     */
    public final void showPathSelector() {
        if (pathDialog == null) {
            pathDialog = new PathSelectDialog(this, (byte) 0);
            pathDialog.setPathCallback(new SettingsPathPickedListener(this));
        }
        
        pathDialog.show();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	// The account label is refreshed only when turning to portrait; both orientations
        	// rebuild a showing path dialog.
        	refreshAccount();
            if (pathDialog != null && pathDialog.isShowing()) {
        		// dismiss and then show again, so PathSelectDialog.show works out its size from
        		// the new display metrics.
        		pathDialog.dismiss();
        		showPathSelector();
        	}
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	if (pathDialog != null && pathDialog.isShowing()) {
        		pathDialog.dismiss();
        		showPathSelector();
        	}
        }
        super.onConfigurationChanged(newConfig);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_layout);

        // Must run before the lines below, which read AppState.appContext and
        // AppState.externalPath.
        AppState.restoreState(savedInstanceState, getApplicationContext());
        
        boolean sdCardMounted = DeviceUtil.isSdCardMounted();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        
        String settingPath = AppState.getSettingPath(AppState.appContext);
        // A null setting falls back to the stored "backup_path" preference, with external storage
        // as the default.
        if (settingPath == null) {
            AppState.backupPath = prefs.getString("backup_path", AppState.externalPath);
        } else {
            AppState.backupPath = settingPath;
        }

        if (!sdCardMounted) {
            // With no SD card mounted, the files directory overrides any stored path.
            AppState.backupPath = getFilesDir().getAbsolutePath();
        }
        
        titleView = (TextView) findViewById(R.id.navigate_title);
        titleView.setText(R.string.settings);
        accountView = (TextView) findViewById(R.id.title_account);
        
        refreshAccount();
        
        settingsList=(ListView)this.findViewById(R.id.settingsListView);
        SettingsAdapter adapter=new SettingsAdapter(this,this);
        settingsList.setAdapter(adapter);
        settingsList.setOnItemClickListener(itemClickListener);
       
        backButton=(TextView)this.findViewById(R.id.SettingsBackButton);
        backButton.setText(getString(R.string.back));
        backButton.setOnClickListener(backClickListener);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with AppState.restoreState in onCreate.
        AppState.saveState(outState);
    }
}
