/*
 * Screen that lists installed software for backup. onCreate fills in the title bar and the account
 * line, and wires the list, the left and right buttons and the select-all button to helper
 * listener objects that each receive this activity. It then shows a loading dialog and starts a
 * SoftwareLoader on a new thread. uiHandler is bound to the main looper, so anything posted to it
 * runs on the UI thread. onResume hides and re-shows any dialog that is still showing.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.net.SafeboxClient;

public class BackupSoftwareActivity extends Activity{
    
    ListView softwareList;
    OperationHistory backupRecord;
    TextView leftButton;
    private TextView rightButton;
    MessageDialog messageDialog;
    ProgressDialog2 uploadDialog;
    ProgressDialog loadingDialog;
    BackupSoftwareAdapter adapter;
    /**
     * Start values for the backup state. selectAllFlag starts true, and onCreate sets the
     * select-all button's text to the all_unselect string.
     */
    long uploadStartTime = 0;
    int selectedCount = 0;
    boolean selectAllFlag = true;
    private TextView titleText;
    private TextView accountText = null;
    /**
     * Does nothing until onCreate has found accountText. It shows the account label followed by
     * LoginPrefs.lastAccount only when that value is non-empty and SafeboxClient reports a login;
     * in every other case the line is cleared.
     */
    final void updateAccountTitle() {
        if (accountText == null) return;
        String account = LoginPrefs.lastAccount;
        if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn()) {
            accountText.setText(getString(R.string.login_account) + account);
        } else {
            accountText.setText("");
        }
    }
    Button selectAllButton;
    private AdapterView.OnItemClickListener itemClickListener = new BackupItemClickListener(this);
    /**
     * Bound to the main looper rather than to the creating thread, so messages sent to it are
     * handled on the UI thread.
     */
    Handler uiHandler = new BackupSoftwareHandler(this, Looper.getMainLooper());
    DialogInterface.OnDismissListener dismissListener = new BackupDismissListener(this);
    private View.OnClickListener leftClickListener = new BackupClickListener(this);
    private View.OnClickListener rightClickListener = new BackupCancelClickListener(this);
    private View.OnClickListener selectAllClickListener = new SelectAllClickListener(this);
    uc.ucsafebox.net.StatusListener softwareCallback = new UploadResultHandler(this);
    
    LoginRegisterDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the application context, not this activity, in a shared static field.
        AppState.appContext = this.getApplicationContext();
        setContentView(R.layout.backup_software);
        titleText = (TextView) findViewById(R.id.navigate_title);
        accountText = (TextView) findViewById(R.id.title_account);
        updateAccountTitle();
        
        softwareList = (ListView) findViewById(R.id.software_list);
        softwareList.setOnItemClickListener(itemClickListener);
        leftButton = (TextView) findViewById(R.id.commonLeftButton);
        leftButton.setOnClickListener(leftClickListener);
        rightButton = (TextView) findViewById(R.id.commonRightButton);
        rightButton.setOnClickListener(rightClickListener);
        rightButton.setText(R.string.back);
        leftButton.setText(R.string.backup);
        titleText.setText(R.string.backup_software);
        // Inflated with the list as parent so its layout params resolve, but not attached.
        // addHeaderView then adds it as list position 0, which shifts every item position passed
        // to the click listener up by one.
        View separatorView = getLayoutInflater().inflate(R.layout.software_item_separator, softwareList, false);
        TextView separatorTextView = (TextView) separatorView.findViewById(R.id.separator_title);
        separatorTextView.setText(R.string.installed_software);
        softwareList.addHeaderView(separatorView);
        selectAllButton = (Button) findViewById(R.id.select_all_button);
        selectAllButton.setOnClickListener(selectAllClickListener);
        selectAllButton.setText(R.string.all_unselect);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setOnDismissListener(dismissListener);
        loadingDialog.setTitle(R.string.app_name);
        loadingDialog.setContentText(R.string.loading_app_infos);
        // Shown before the loader thread starts, so it covers the list while app information is
        // read.
        loadingDialog.show();
        softwareList = (ListView) findViewById(R.id.software_list);
        softwareList.setOnItemClickListener(itemClickListener);
        // Loading runs off the main thread, so onCreate can return and the dialog can draw.
        new Thread(new SoftwareLoader(this)).start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-show dialogs that were open so they come back on top
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.hide();
            loginDialog.show();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.hide();
            messageDialog.show();
        }
    }
    
    static int MSG_LOADED = 1;
}
