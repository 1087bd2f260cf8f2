/*
 * Screen that restores contacts, SMS, call log, bookmarks and calendar from the server, a local
 * backup folder or a Bluetooth receive folder. onCreate resolves AppState.backupPath and restores
 * the checked items and chosen source from preferences; onDestroy writes them back.
 * onRestoreClicked checks the choices, sets restoreMode and then asks for login, starts a server
 * restore or shows SelectRestoreFileDialog. startRestore sets up a BackupManager, checks record
 * counts and free space, shows the progress dialog and takes the wake lock. The engine's callbacks
 * arrive in onResult and onMessage, each of which branches on an id.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.SdkInfo;
import uc.ucsafebox.core.BackupManager;
import uc.ucsafebox.core.ProgressListener;
import uc.ucsafebox.core.ResultListener;
import app.bluetooth.BluetoothManager;

public class RestorePersonDataActivity extends Activity implements ResultListener, ProgressListener{
    
	SelectRestoreFileDialog restoreDialog;
    int restoreMode;   // 1 = server, 3 = local storage, 4 = bluetooth
    private ProgressDialog2 progressDialog;
    private ResultDialog resultDialog;
    LoginRegisterDialog loginDialog;
    private MessageDialog messageDialog;
    PathSelectDialog pathDialog;
    /**
     * Shows the backup path, the "local" label for the app's files directory, or "/" for an empty
     * path.
     */
    EditText pathEdit = null;

    private TextView accountView = null;

    PowerManager.WakeLock wakeLock = null;
    private View titleBar;
    private TextView titleView;
    
    private AdapterView.OnItemClickListener itemClickListener = new RestorePersonDataItemClickListener(this);
    private View.OnClickListener pathClickListener = new RestorePersonDataClickListener(this);
    /**
     * One listener is shared by the restore, login and progress dialogs.
     */
    DialogInterface.OnDismissListener dismissListener = new RestorePersonDataDismissListener(this);

    BackupManager restoreEngine;
    /**
     * Rebuilt on each onRestoreClicked with five entries in itemTitles order; showRestoreDialog
     * and startRestore read it.
     */
    boolean selectedItems[];
    /**
     * Archive path that startRestore uses for modes 3 and 4; the result dialog also shows it.
     */
    String backupPath;
    CheckableAdapter dataAdapter;
    
    /**
     * Total records to restore. It comes from scanArchive for local sources, or from message 32
     * for the server.
     */
    private int totalCount;
    /**
     * Running sum of the record counts of files that have finished, used as the base for
     * percentages.
     */
    private int restoredCount;
    /**
     * Maps archive file names to record counts; for the server it also holds
     * "total_count_to_restore".
     */
    private HashMap fileCountMap;
    /**
     * Download size in bytes; -1 until the server reports it through onResult id 3 or 5.
     */
    private int downloadSize;
    
    private ListView restoreListView;
    /**
     * The icon and title arrays are parallel and use the same index order as selectedItems, the
     * preference keys and the flags in startRestore.
     */
    private int[] itemIcons=new int[]{R.drawable.listview_addresslist_icon_status,R.drawable.listview_message_icon_status,R.drawable.listview_calllog_icon_status,R.drawable.listview_bookmark_icon_status,R.drawable.listview_calender_icon_status};
    private int[] itemTitles=new int[]{R.string.contacts,R.string.sms,R.string.calllog,R.string.bookmark,R.string.calendar};
    
    /**
     * The index is the value stored under "restore_from": 0 server, 1 local storage, 2 Bluetooth.
     */
    RadioButton[] sourceRadios = new RadioButton[3];
    
    private View.OnClickListener buttonClickListener = new RestorePersonDataButtonListener(this);
    private View.OnClickListener radioClickListener = new RadioGroupClickListener(this);
    
    TextView restoreButton = null;
    private TextView backButton = null;
    
    final void showMessage(String message) {
        // A new dialog replaces the field each time, so onResume re-shows only the latest message.
        messageDialog = new MessageDialog(this);
        messageDialog.setDialogTitle(getString(R.string.app_name));
        messageDialog.setDialogContent(message);
        messageDialog.setDialogIcon(2);
        messageDialog.show();
    }
    
    final void showRestoreDialog() {
        restoreDialog = new SelectRestoreFileDialog(this);
        restoreDialog.setOnDismissListener(dismissListener);
        
        if (restoreMode == 4) {
            // Stays empty if neither folder exists; when both exist, the downloads/bluetooth
            // folder wins because it is checked second.
            String dir = "";
            File file = new File(AppState.externalPath + "/bluetooth");
            if (file.exists())
                dir = file.getAbsolutePath();
            
            file = new File(AppState.externalPath + "/downloads/bluetooth");
            if (file.exists())
            	dir = file.getAbsolutePath();
            
            restoreDialog.setRestoreDir(dir);
        } else {
            restoreDialog.setRestoreDir(AppState.backupPath);
        }
        
        restoreDialog.setSelectedFlags(selectedItems);
        restoreDialog.show();
    }
    
    final void startRestore() {
        // Reset so a size left from an earlier run cannot scale this run's download progress.
        downloadSize = -1;
        
        restoreEngine = new BackupManager();
        // Registers this activity with the engine before any restore starts.
        BackupManager.setActiveSession(this);
        
        // The mode picks the source in TransferThread (1 downloads from the server); the option
        // turns decryption on for a server archive.
        restoreEngine.setMode(restoreMode);
        restoreEngine.setOption(restoreMode);
        
        // Each checked item adds its own flag. The index-to-constant pairing is not in numeric
        // order (index 3 uses 65541, index 4 uses 65540), so keep the pairs together when editing.
        if (selectedItems[0]) {
            restoreEngine.setFlag(65537);
        }
        if (selectedItems[1]) {
            restoreEngine.setFlag(65538);
        }
        if (selectedItems[2]) {
            restoreEngine.setFlag(65539);
        }
        if (selectedItems[3]) {
            restoreEngine.setFlag(65541);
        }
        if (selectedItems[4]) {
            restoreEngine.setFlag(65540);
        }
        
        totalCount = 0;
        restoredCount = 0;
        // Local and Bluetooth archives are scanned first to fill fileCountMap and totalCount; a
        // server restore gets its counts later through message 32.
        if (restoreMode != 1) {
            File backup = new File(backupPath);
            if (fileCountMap == null) {
                fileCountMap = new HashMap();
            }
            
            int recordCount = restoreEngine.scanArchive(backup, fileCountMap);
            // A count of zero or less means nothing to restore. Like every early exit, this one
            // re-enables the button that onRestoreClicked disabled.
            if (recordCount <= 0) {
                showMessage(getString(R.string.no_available_record));
                restoreButton.setEnabled(true);
                return;
            } else {
                totalCount = recordCount;
            }
        }
        
        String target;
        // A server restore checks space on external storage when the SD card is mounted, otherwise
        // in the app's files directory; other modes check the archive's own path.
        if (restoreMode == 1) {
            if (DeviceUtil.isSdCardMounted()) {
                target = AppState.externalPath;
            } else {
                target = getFilesDir().toString();
            }
        } else {
            target = backupPath;
        }

        StatFs stat = new StatFs(target);            
        // The cast to long comes before the multiply so large volumes do not overflow int:
        // 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes.
        long storageFree = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        // The limit is 1,048,576 bytes.
        if (storageFree < 1024 * 1024) { // 1M
            showMessage(getString(R.string.target_storage_free_too_low));
            restoreButton.setEnabled(true);
        } else {
            progressDialog = new ProgressDialog2(this);
            progressDialog.setOnDismissListener(dismissListener);
            progressDialog.setProcessingIcon();
            progressDialog.setTitleText(getString(R.string.restore_now));
            progressDialog.show();
            
            // The partial wake lock keeps the CPU running while the screen is off. onMessage
            // releases it on completion (16), error (6 or 33) or an empty server restore (32).
            wakeLock.acquire();
            
            // The server path needs no file argument; the other modes restore from backupPath.
            if (restoreMode == 1) {
                restoreEngine.startDefaultRestore();
            } else {
                restoreEngine.startRestore(backupPath);
            }
        }
    }
    
    /**
     * Drops the path dialog, so the next showPathSelector builds one that starts at the current
     * AppState.backupPath.
     */
    static void clearPathDialog(RestorePersonDataActivity activity) {
        activity.pathDialog = null;
    }
    
    static void clearLoginDialog(RestorePersonDataActivity activity) {
        // Dropping the reference stops onResume from showing this login dialog again.
        activity.loginDialog = null;
    }
    
    final void refreshAccount() {
        if (accountView != null) {
            String account = LoginPrefs.lastAccount;
            
            // The account name is shown only when a name is stored and the client reports a login.
            if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn())
                accountView.setText(getString(R.string.login_account) + account);
            else
                accountView.setText(R.string.not_longined);
        }
    }
    
    /**
     * Checks the selected items and the chosen source, then either starts the
     * server restore (asking for login first if needed) or shows the restore dialog.
     */
    final void onRestoreClicked() {
        // Disabled at once so a second click cannot start a second run; every rejection below
        // enables it again.
        restoreButton.setEnabled(false);
        selectedItems = new boolean[5];
        boolean anySelected = false;
        for (int i = 0; i < 5; i++) {
            selectedItems[i] = dataAdapter.isChecked(i);
            if (selectedItems[i]) {
                anySelected = true;
            }
        }
        
        if (!anySelected) {
            showMessage(getString(R.string.pleast_select_to_restore));
            restoreButton.setEnabled(true);
        } else if (sourceRadios[0].isChecked()) {
            restoreMode = 1;
            // If not logged in, this shows the login dialog and does not start the restore.
            if (SafeboxClient.isLoggedIn()) {
                startRestore();
            } else {
                loginDialog = new LoginRegisterDialog(this);
                loginDialog.setOnDismissListener(dismissListener);
                loginDialog.show();
            }
        } else {
            if (sourceRadios[1].isChecked()) {
                restoreMode = 3;
                // Local mode checks that AppState.backupPath can be read, not the backupPath
                // field.
                if (!new File(AppState.backupPath).canRead()) {
                    showMessage(getString(R.string.read_directory_error_please_check));
                    restoreButton.setEnabled(true);
                    return;
                }
            } else if (sourceRadios[2].isChecked()) {
                restoreMode = 4;
                // This check prefers the /bluetooth folder and falls back to downloads/bluetooth;
                // if neither exists the restore stops.
                File file = new File(AppState.externalPath + "/bluetooth");
                String dir;
                if (file.exists()) {
                    dir = file.getAbsolutePath();
                } else {
                    File downloads = new File(AppState.externalPath + "/downloads/bluetooth");
                    if (!downloads.exists()) {
                        showMessage(getString(R.string.cannot_find_bluetooth_directory));
                        restoreButton.setEnabled(true);
                        return;
                    }
                    dir = downloads.getAbsolutePath();
                }
                if (!new File(dir).canRead()) {
                    showMessage(getString(R.string.read_directory_error_please_check));
                    restoreButton.setEnabled(true);
                    return;
                }
            }
            showRestoreDialog();
        }
    }
    
    /**
     * The dialog is reused until clearPathDialog drops it; its starting path is whatever
     * AppState.backupPath held when it was created.
     */
    public final void showPathSelector() {
        if (pathDialog == null) {
            pathDialog = new PathSelectDialog(this, (byte) 0);
            pathDialog.setPathCallback(new PathChangeListener2(this));
        }
        
        pathDialog.show();
    }
    
    /**
     * Receives download progress while restoring from the server.
     */
    @Override
    public final void onResult(int id, Object obj) {
        // Every id is ignored unless the source is the server.
        if (restoreMode == 1) {
            if (id == 3) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(0);
                    progressDialog.setMessageText(getString(R.string.downloading_pimd));
                }
                
                if (obj != null) {
                    // The reset message may carry the download size; null leaves the earlier
                    // value.
                    downloadSize = (Integer) obj;
                }
            } else if (id == 5) {
                // "obj" is the total size for restoration
                downloadSize = (Integer) obj;
            } else if (id == 2) {
                // The percentage needs a known positive size. For example, 50,000 of 200,000 bytes
                // gives 25.
                if (downloadSize > 0) {                    
                    int bytes = (Integer) obj;
                    
                    if (bytes > 0 && progressDialog != null && progressDialog.isShowing()) {
                        int percent = bytes * 100 / downloadSize;
                        progressDialog.setProgress(percent);
                    }
                }
            } else if (id == 16) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(100);
                    progressDialog.setMessageText(getString(R.string.download_pimd_done));
                }
            }
        }
    }
    
    /** 
     * Receives restore progress, completion and error messages.
     */
    @Override
    public final void onMessage(int id, Object obj) {
        // Every id is dropped while no progress dialog is showing; id 6 nulls it, so later
        // messages from that run are ignored.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        
        if (id == 1) {
            String fileName = (String) obj;
            String messageText = "";
            
            // Maps each archive file name to the item being restored; an unknown name clears the
            // message text.
            if (fileName.equals("contact.dat")) {
                messageText = getString(R.string.restore_now) + getString(R.string.contacts);
            } else if (fileName.equals("sms_inbox.dat") || fileName.equals("sms_sent.dat") || fileName.equals("sms_draft.dat")) {
                messageText = getString(R.string.restore_now) + getString(R.string.sms);
            } else if (fileName.equals("call_incoming.dat") || fileName.equals("call_outgoing.dat") || fileName.equals("call_missed.dat")) {
                messageText = getString(R.string.restore_now) + getString(R.string.calllog);
            } else if (fileName.equals("browser_bookmark.dat")) {
                messageText = getString(R.string.restore_now) + getString(R.string.bookmark);
            } else if (fileName.equals("calendar.dat")) {
                messageText = getString(R.string.restore_now) + getString(R.string.calendar);
            }
            
            progressDialog.setMessageText(messageText);
        } else if (id == 3) {
            // Id 3 means one file has finished, and its record count is added. The name must be a
            // key in fileCountMap or unboxing fails. For example, 50 then 30 out of 200 gives 40%.
            restoredCount += (Integer) fileCountMap.get(obj);
            if (totalCount != 0) {
                progressDialog.setProgress(restoredCount * 100 / totalCount);
            }
        } else if (id == 16) {
            progressDialog.cancel();
            wakeLock.release();

            resultDialog = new ResultDialog(this);
            resultDialog.setTitleText(getString(R.string.restore_complete));
            resultDialog.setUpdateText((String) obj);
            
            // The timestamp uses the pattern's local date order with a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月d日  HH:mm:ss");
            Date date = new Date();
            resultDialog.setTimeText(sdf.format(date));
            
            if (restoreMode == 1) {
                resultDialog.setPathText(null);
                // Shows the transfer size in KB to two decimals: 153,600 bytes becomes "150.00
                // KB".
                resultDialog.setFlowText(String.format("%.2f KB", (float) downloadSize / 1024));
            } else {
                resultDialog.setPathText(backupPath);
            }
            
            resultDialog.show();
            
        } else if (id == 2) {
            int percent;
            int value = (Integer) obj;
            if (totalCount != 0) {
                // Progress inside the current file is added to the finished records. For example,
                // 20 done with 50 finished out of 200 gives 35.
                percent = (int) (((float) value + restoredCount) / totalCount * 100);
            } else {
                percent = 0;
            }
            
            progressDialog.setProgress(percent);
        } else if (id == 6) {
            restoreEngine.stopRestore();
            progressDialog.cancel();
            progressDialog = null;
            
            restoreButton.setEnabled(true);
            wakeLock.release();
            
            int errorId = (Integer) obj;
            if (errorId == 1) {
                showMessage(getString(R.string.read_file_error));
            } else if (errorId == 2) {
                showMessage(getString(R.string.read_directory_error_please_check));
            } else if (errorId == 3) {
                showMessage(getString(R.string.read_file_from_server_error));
            } else if (errorId == 4) {
                showMessage(getString(R.string.write_file_error));
            }
        } else if (id == 32) {
            // Id 32 carries the server's file counts. A positive total resets the bar and lets the
            // engine go on through confirmRestore.
            fileCountMap = (HashMap) obj;
            totalCount = (Integer) fileCountMap.get("total_count_to_restore");
            if (totalCount <= 0) {
                progressDialog.cancel();
                wakeLock.release();
                restoreButton.setEnabled(true);
                showMessage(getString(R.string.no_available_record));
            } else {
                progressDialog.setProgress(0);
                progressDialog.setTitleText(getString(R.string.restore_now));
                
                restoreEngine.confirmRestore();
            }
        } else if (id == 33) {
            restoreEngine.stopRestore();
            
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            restoreButton.setEnabled(true);
            wakeLock.release();
            
            int errorId = (Integer) obj;
            // Listed codes get their own text; any other negative code counts as a network
            // failure, and the rest get the general error.
            if (errorId == 51) {
                showMessage(getString(R.string.no_backup_data));
            } else if (errorId == 54) {
                showMessage(getString(R.string.op_refused_because_of_freq));
            } else if (errorId == 2) {
                showMessage(getString(R.string.login_failed_need_auth));
            } else if (errorId == 10) { 
                showMessage(getString(R.string.login_failed_cert_error));
            } else if (errorId == -1) {
                showMessage(getString(R.string.network_connect_failed));
            } else if (errorId == -2) {
                showMessage(getString(R.string.server_connect_failed));
            } else if (errorId == -4) {
                showMessage(getString(R.string.err_sign_check_failed));
            } else if (errorId < 0) { // 网络原因
                showMessage(getString(R.string.network_connect_failed));
            } else {
                showMessage(getString(R.string.general_error));
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Both orientations do the same thing: a showing dialog is rebuilt so its show method uses
    	// the new screen size and layout.
    	int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	if (pathDialog != null && pathDialog.isShowing()) {
        		pathDialog.dismiss();
        		showPathSelector();
        	}
        	if (restoreDialog != null && restoreDialog.isShowing()) {
        		restoreDialog.cancel();
        		showRestoreDialog();
        	}
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	if (pathDialog != null && pathDialog.isShowing()) {
        		pathDialog.dismiss();
        		showPathSelector();
        	}
        	if (restoreDialog != null && restoreDialog.isShowing()) {
        		restoreDialog.cancel();
        		showRestoreDialog();
        	}
        }
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.restore_listview_layout);
        
        // State is restored first because the lines below read AppState.appContext and
        // AppState.externalPath.
        AppState.restoreState(savedInstanceState, getApplicationContext());
        
        boolean sdCardMounted = DeviceUtil.isSdCardMounted();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        
        // The stored setting comes first, then this screen's preference with external storage as
        // the default; with no SD card, the files directory overrides both.
        String settingPath = AppState.getSettingPath(AppState.appContext);
        if (settingPath == null) {
            AppState.backupPath = prefs.getString("backup_path", AppState.externalPath);
        } else {
            AppState.backupPath = settingPath;
        }

        if (!sdCardMounted) {
            AppState.backupPath = getFilesDir().getAbsolutePath();
        }
        
        titleBar = findViewById(R.id.titleBarView);
        titleView = (TextView) findViewById(R.id.navigate_title);
        titleView.setText(R.string.restore_person_data);
        
        accountView = (TextView) findViewById(R.id.title_account);
        
        titleBar.setVisibility(View.VISIBLE);
        
        refreshAccount();
        
        restoreListView=(ListView)this.findViewById(R.id.myRestoreListView);
        
        // On first use only contacts is checked.
        boolean checkedItems[] = {
          prefs.getBoolean("restore_contacts", true),
          prefs.getBoolean("restore_sms", false),
          prefs.getBoolean("restore_calllog", false),
          prefs.getBoolean("restore_bookmark", false),
          prefs.getBoolean("restore_calendar", false),  
        };
        dataAdapter = new CheckableAdapter(this,itemIcons,itemTitles,checkedItems);
        
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.restore_listview_footview_layout, null);
        footerView.setFocusable(false);
        footerView.setFocusableInTouchMode(false);
        // The footer is added as not selectable, so item clicks never report it.
        restoreListView.addFooterView(footerView, null, false);
        restoreListView.setCacheColorHint(Color.TRANSPARENT);
        
        restoreListView.setAdapter(dataAdapter);
        restoreListView.setOnItemClickListener(itemClickListener);

        restoreButton = (TextView) findViewById(R.id.commonLeftButton);
        restoreButton.setText(getString(R.string.restore));
        restoreButton.setOnClickListener(buttonClickListener);
        backButton = (TextView) findViewById(R.id.commonRightButton);
        backButton.setText(getString(R.string.back));
        backButton.setOnClickListener(buttonClickListener);
        
        sourceRadios[0] = (RadioButton) findViewById(R.id.restore_radio_network_server);
        sourceRadios[1] = (RadioButton) findViewById(R.id.restore_radio_local_storage);
        sourceRadios[2] = (RadioButton) findViewById(R.id.restore_radio_bluetooch);
        
        // 还原来源
        int index = prefs.getInt("restore_from", 0);
        // A stored index outside 0..2 falls back to the server source.
        if (index < 0 || index >= sourceRadios.length) {
            index = 0;
        }
        sourceRadios[index].setChecked(true);
        
        for (RadioButton r : sourceRadios)
            r.setOnClickListener(radioClickListener);
        
        pathEdit = (EditText)findViewById(R.id.restore_path_button);
        pathEdit.setEms(12);
        pathEdit.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        String path = AppState.backupPath;
        // The label rules match the title rules in PathSelectDialog.show.
        if (AppState.appContext.getFilesDir().getAbsolutePath().equals(path)) {
        	pathEdit.setText(R.string.local);
        } else if (TextUtils.isEmpty(path)) {
        	pathEdit.setText("/");
        } else {
        	pathEdit.setText(path);
        }
        pathEdit.setOnClickListener(pathClickListener);
        pathEdit.setOnLongClickListener(new RestorePersonDataLongClickListener(this));
        
        // The Bluetooth source is hidden below SDK 5 or when BluetoothManager reports no support.
        if (SdkInfo.sdkVersion < 5 || !BluetoothManager.isSupported()) {
            sourceRadios[2].setVisibility(View.GONE);
        }
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock tagged with the class name; it is taken only in startRestore.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
    }
    
    @Override
    protected void onDestroy() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        // The keys and indices match the defaults read in onCreate.
        editor.putBoolean("restore_contacts", dataAdapter.isChecked(0));
        editor.putBoolean("restore_sms", dataAdapter.isChecked(1));
        editor.putBoolean("restore_calllog", dataAdapter.isChecked(2));
        editor.putBoolean("restore_bookmark", dataAdapter.isChecked(3));
        editor.putBoolean("restore_calendar", dataAdapter.isChecked(4));
        
        // 还原来源
        for (int i = 0; i < sourceRadios.length; ++i) {
            // Only the checked radio's index is written; if none is checked, the stored value
            // stays.
            if (sourceRadios[i].isChecked())
                editor.putInt("restore_from", i);
        }
        
        // commit writes synchronously before the activity is torn down.
        editor.commit();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // hide then show brings each open dialog to the front again after the activity resumes.
        if (loginDialog != null && loginDialog.isShowing()) {
        	loginDialog.hide();
        	loginDialog.show();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
        	resultDialog.hide();
        	resultDialog.show();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
        	messageDialog.hide();
        	messageDialog.show();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with AppState.restoreState in onCreate, so the shared paths survive recreation.
        AppState.saveState(outState);
    }
}
