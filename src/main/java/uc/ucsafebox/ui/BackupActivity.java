/*
 * Lets the user tick up to five personal-data rows and pick a destination: network server, local
 * storage or Bluetooth. It then runs a BackupManager on a background thread while a partial wake
 * lock keeps the CPU awake. Backup progress and outcome arrive through onMessage codes, and server
 * upload progress arrives through onResult types; both drive one progress dialog and end in a
 * result, message or Bluetooth device dialog. Row choices and the destination radio index persist
 * in the activity's preferences between sessions. When launched with a pimd_type extra, it builds
 * a single task itself and starts at once, or shows the login dialog first when not logged in.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import app.bluetooth.BluetoothManager;
import app.bluetooth.RemoteDevice;
import uc.ucsafebox.R;
import uc.ucsafebox.core.BackupManager;
import uc.ucsafebox.core.ContactBackup;
import uc.ucsafebox.core.ProgressListener;
import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.SdkInfo;

public class BackupActivity extends Activity implements ResultListener,
        ProgressListener {

    RemoteDevice selectedDevice;
    /**
     * Shown while sendByBluetooth pushes the backup file; clearUploadDialog drops the reference.
     */
    ProgressDialog2 uploadDialog;
    /**
     * 标志是否通过pimd_type参数指定了要备份的数据
     */
    boolean fromPimd = false;
    /**
     * 全部完成，需显示普通文件路径
     */
    String resultPath, backupPath;
    private View titleBarView;
    private TextView titleText;
    /**
     * 标志是否只允许选择网络服务器
     */
    private boolean onlyNetworkBackup = false;
    /**
     * Byte count for the current transfer. For server backups it comes from onResult type 5;
     * before a Bluetooth send it comes from the backup file length. It is the divisor for upload
     * percent and the source of the KB figure in the result dialog.
     */
    int fileSize = 0;
    /**
     * Filled by prepareProgress from backupManager.buildEntryMap; the keys are the objects that
     * later arrive with code 3, and the values are Integer sizes.
     */
    HashMap sizeByType;
    /**
     * totalSize is the sum of sizeByType values; completedSize and completedCount grow as code 3
     * reports finished entries and are reset by prepareProgress.
     */
    int totalSize, completedSize, completedCount;
    /**
     * 备份目标：1 网络服务器，3 本地存储，4 蓝牙
     */
    int destination;
    /**
     * Either 0 or 100 in practice, from prepareProgress or code 18. It adds offset*10/100, at most
     * 10 points, on top of the 90 points driven by completed size. For example, with offset 100,
     * completedSize 450 and totalSize 900: 450*90/900 + 10 = 55.
     */
    int progressOffset = 0;
    TextView leftButton = null;
    private TextView rightButton = null;
    EditText pathEdit = null;
    /**
     * Index order is network server, local storage, Bluetooth. onBackupClicked maps these to
     * destination 1, 3 and 4, while the preference pref_key_backup_to stores the raw index 0 to 2.
     */
    RadioButton[] radioButtons = new RadioButton[3];
    PathSelectDialog pathDialog;
    LoginRegisterDialog accountDialog;
    private ListView listView = null;
    private TextView accountLabel = null;
    CheckableAdapter adapter = null;
    ResultDialog resultDialog;

    MessageDialog messageDialog;

    private String lastAccountName = "";
    BluetoothDeviceDialog deviceDialog;
    /**
     * 显示进度的ProgressDialog
     */
    ProgressDialog2 progressDialog;
    /**
     * Parallel to labels; row i of the list uses icons[i] and labels[i], and the same index is
     * used with adapter.isChecked and checkedItems.
     */
    private int[] icons = new int[]{
            R.drawable.listview_addresslist_icon_status,
            R.drawable.listview_message_icon_status,
            R.drawable.listview_calllog_icon_status,
            R.drawable.listview_bookmark_icon_status,
            R.drawable.listview_calender_icon_status};
    private int[] labels = new int[]{R.string.contacts, R.string.sms,
            R.string.calllog, R.string.bookmark, R.string.calendar};
    /**
     * Set only when a server backup reaches code 16; onKeyDown turns it into RESULT_OK.
     */
    boolean resultOk = false;
    /**
     * 备份时保持CPU运行
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * 备份管理器，负责备份功能的调度
     */
    BackupManager backupManager;
    /**
     * 列表中某项被点击的监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new BackupItemClickListener2(this);

    /*
     * 备份方式单选按钮的click事件监听器
     */
    private View.OnClickListener radioClickListener = new BackupRadioClickListener(this);
    /*
     * 备份位置一项的点击事件监听器
     */
    private View.OnClickListener pathClickListener = new BackupClickListener2(this);

    /**
     * 对话框消失的监听器
     */
    DialogInterface.OnDismissListener dismissListener = new BackupDismissListener2(this);
    /**
     * 按钮的点击事件处理
     */
    private View.OnClickListener buttonClickListener = new CommonButtonClickListener(this);
    /**
     * 处理蓝牙传输的消息
     */
    private Handler handler = new TransferHandler(this, Looper.getMainLooper());

    /**
     * 统计各类数据的大小，并重置备份进度
     */
    final void prepareProgress() {
        // Uses the task list of the current backupManager, so it only gives meaningful sizes after
        // tasks have been added.
        sizeByType = backupManager.buildEntryMap();
        totalSize = 0;
        // An empty map leaves totalSize at 0, which the progress code in onMessage guards against
        // before dividing.
        for (Integer size : (Collection<Integer>) sizeByType.values()) {
            totalSize += size.intValue();
        }
        completedSize = 0;
        completedCount = 0;
        // The offset depends only on row 0, the contacts row: 0 when contacts are ticked and 100
        // otherwise.
        if (adapter.isChecked(0)) {
            progressOffset = 0;
        } else {
            progressOffset = 100;
        }
    }

    /**
     * 显示进度对话框，并在新线程中执行备份
     */
    final void startBackup() {
        // A new dialog replaces any earlier one. It starts non-cancelable and only becomes
        // cancelable on code 19, or when onResult type 3 begins the upload phase.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.setProgress(0);
        progressDialog.setTitleText(getString(R.string.backup_now));
        progressDialog.setMessageText(getString(R.string.prepare_for_backup));
        progressDialog.setCancelable(false);
        progressDialog.setCancelEnabled(false);
        progressDialog.show();
        // The wake lock is released on messages 17, 16, 6 and 33 in onMessage.
        wakeLock.acquire();
        // wakeLock is created in onCreate, so this must run after onCreate has got that far.
        new Thread(new BackupRunnable(this)).start();
    }

    /**
     * 通过蓝牙发送备份文件
     */
    final void sendByBluetooth(RemoteDevice target) {
        uploadDialog = new ProgressDialog2(this);
        uploadDialog.setTitleText(getString(R.string.app_name));
        uploadDialog.setMessageText(getString(R.string.bluetooth_transfer_now));
        uploadDialog.setOnDismissListener(dismissListener);
        uploadDialog.show();
        // The path comes from code 4. If the file is missing, fileSize keeps its previous value.
        File file = new File(backupPath);
        if (file.exists()) {
            fileSize = (int) file.length();
        }
        // Transfer progress and results return through the TransferHandler registered with
        // BluetoothManager in onCreate.
        BluetoothManager.startTransfer(target, backupPath);
    }

    /**
     * 更新标题栏中的登录帐号显示
     */
    final void updateAccountLabel() {
        // accountLabel is only assigned in onCreate, so calls before that point do nothing.
        if (accountLabel == null) {
            return;
        }
        String account = LoginPrefs.lastAccount;
        // Shows not logged in whenever the client reports no login, even if a last account name is
        // stored.
        if (TextUtils.isEmpty(account) || !SafeboxClient.isLoggedIn()) {
            accountLabel.setText(R.string.not_longined);
        } else {
            accountLabel.setText(getString(R.string.login_account) + account);
        }
    }

    final void clearPathDialog() {
        pathDialog = null;
    }

    final void showDeviceDialog() {
        // Creates and shows a dialog only when none is held; while deviceDialog stays set, further
        // calls do nothing until clearDeviceDialog resets it.
        if (deviceDialog == null) {
            deviceDialog = new BluetoothDeviceDialog(this);
            deviceDialog.setOnDismissListener(dismissListener);
            deviceDialog.show();
        }
    }

    /**
     * 保存上一次备份的时间
     */
    final void saveLastBackupTime() {
        // 在Preference中保存此时间
        SharedPreferences preference = getSharedPreferences("ucsafebox",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("last_backup_time", System.currentTimeMillis());
        editor.commit();
    }

    final void clearAccountDialog() {
        accountDialog = null;
    }

    final void clearDeviceDialog() {
        deviceDialog = null;
    }

    /**
     * 根据选中的备份目标和数据类型开始备份
     */
    final void onBackupClicked() {
        // Disabled so a second tap cannot start another backup; every early exit below re-enables
        // it, and the login branch leaves it disabled.
        leftButton.setEnabled(false);
        // If no radio is checked, destination keeps its previous value.
        if (radioButtons[0].isChecked()) {
            destination = 1;
        } else if (radioButtons[1].isChecked()) {
            destination = 3;
        } else if (radioButtons[2].isChecked()) {
            destination = 4;
        }
        // A fresh manager for each attempt, so tasks from an earlier run are not carried over.
        backupManager = new BackupManager();
        boolean hasSelection = false;
        if (adapter.isChecked(0)) {
            backupManager.addTasksByType(65537);
            hasSelection = true;
        }
        if (adapter.isChecked(1)) {
            backupManager.addTasksByType(65538);
            hasSelection = true;
        }
        if (adapter.isChecked(2)) {
            backupManager.addTasksByType(65539);
            hasSelection = true;
        }
        // Row 3 uses 65541 and row 4 uses 65540, so the type codes do not follow row order.
        if (adapter.isChecked(3)) {
            backupManager.addTasksByType(65541);
            hasSelection = true;
        }
        if (adapter.isChecked(4)) {
            backupManager.addTasksByType(65540);
            hasSelection = true;
        }
        if (!hasSelection) {
            showMessage(getString(R.string.pleast_select_to_backup), 2);
            leftButton.setEnabled(true);
        } else {
            // Free space is always checked on AppState.backupPath, whichever destination was
            // chosen. The int block values are widened to long before multiplying so large volumes
            // cannot overflow; for example, 200 free blocks of 4096 bytes give 819200, which is
            // below the 1048576-byte floor.
            StatFs fs = new StatFs(AppState.backupPath);
            if ((long) fs.getAvailableBlocks() * fs.getBlockSize() < 1048576L) {
                showMessage(getString(R.string.target_storage_free_too_low), 2);
                leftButton.setEnabled(true);
            } else if (destination == 1 && !SafeboxClient.isLoggedIn()) {
                // Backup does not start here; the login dialog is shown and the button stays
                // disabled.
                accountDialog = new LoginRegisterDialog(this);
                accountDialog.setOnDismissListener(dismissListener);
                accountDialog.show();
            } else {
                startBackup();
            }
        }
    }

    final void clearUploadDialog() {
        uploadDialog = null;
    }

    /**
     * 显示路径选择对话框
     */
    public final void showPathDialog() {
        if (pathDialog == null) {
            // Created once and reused on later calls; clearPathDialog lets a new one be built.
            pathDialog = new PathSelectDialog(this, (byte) 0);
            pathDialog.setPathCallback(new PathChangeListener(this));
        }
        pathDialog.show();
    }

    /**
     * 显示一条消息提示框
     *
     * @param message
     * @param type
     */
    public final void showMessage(String message, int type) {
        // Each call builds a new dialog and overwrites the field, so onResume can only re-show the
        // latest message. The type is passed straight through as the dialog icon.
        messageDialog = new MessageDialog(this);
        messageDialog.setDialogTitle(getString(R.string.app_name));
        messageDialog.setDialogContent(message);
        messageDialog.setDialogIcon(type);
        messageDialog.setOnDismissListener(dismissListener);
        messageDialog.show();
    }

    @Override
    public final void onResult(int type, Object result) {
        // Upload events are only handled for the network server destination; every other
        // destination ignores them.
        if (destination == 1) {
            if (type == 3) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(0);
                    progressDialog.setMessageText(getString(R.string.uploading_pimd));
                    progressDialog.setCancelable(true);
                    progressDialog.setCancelEnabled(true);
                }
            } else if (type == 5) {
                // Total upload size; it must arrive before type 2 reports can move the bar.
                fileSize = (Integer) result;
            } else if (type == 2) {
                // Progress uses long arithmetic to avoid overflow: 100L*now/fileSize. For example,
                // now 512 with fileSize 2048 gives 25. Zero or negative values are skipped.
                if (fileSize > 0) {
                    int now = (Integer) result;
                    if (now > 0) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setProgress((int) (100L * now / fileSize));
                        }
                    }
                }
            } else if (type == 16) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(100);
                    progressDialog.setMessageText(getString(R.string.upload_pimd_done));
                }
            }
        }
    }

    @Override
    public final void onMessage(int code, Object message) {
        // Nothing is handled until startBackup has created the dialog, so messages that arrive
        // earlier are dropped.
        if (progressDialog == null) {
            return;
        }
        if (code == 256) {
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
                progressDialog.setCancelEnabled(false);
            }
        } else if (code == 19) {
            if (progressDialog != null) {
                progressDialog.setCancelEnabled(true);
                progressDialog.setCancelable(true);
            }
        } else if (code == 17) {
            // 备份没有数据
            // 隐藏进度对话框
            progressDialog.cancel();
            // 显示一条信息框，告诉用户失败的原因
            showMessage(getString(R.string.no_data_to_backup), 1);
            this.leftButton.setEnabled(true);
            // 保存此次备份的时间
            saveLastBackupTime();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (code == 1) {
            // 当备份一种类型的数据的时候，显示进度对话框中应该显示的消息到这个变量中
            String threadText = "";
            // The message is an entry file name; names not listed here leave the dialog text
            // empty.
            String what = (String) message;
            if (what.equals("contact.dat")) {
                // 备份联系人
                threadText = getString(R.string.backup_now)
                        + getString(R.string.contacts);
            } else if (what.equals("sms_inbox.dat")
                    || what.equals("sms_sent.dat")
                    || what.equals("sms_draft.dat")) {
                // 备份短信
                threadText = getString(R.string.backup_now)
                        + getString(R.string.sms);
            } else if (what.equals("call_incoming.dat")
                    || what.equals("call_outgoing.dat")
                    || what.equals("call_missed.dat")) {
                // 备份通话记录
                threadText = getString(R.string.backup_now)
                        + getString(R.string.calllog);
            } else if (what.equals("browser_bookmark.dat")) {
                // 备份书签
                threadText = getString(R.string.backup_now)
                        + getString(R.string.bookmark);
            } else if (what.equals("calendar.dat")) {
                // 备份日历
                threadText = getString(R.string.backup_now)
                        + getString(R.string.calendar);
            }
            // 改变进度对话框的消息
            progressDialog.setMessageText(threadText);
        } else if (code == 3) {
            // 完成一种类型的备份
            // 更新进度条，显示目前完成百分比
            completedSize += (Integer) sizeByType.get(message);
            completedCount++;
            if (totalSize != 0) {
                progressDialog.setProgress(completedSize * 90 / totalSize
                        + progressOffset * 10 / 100);
            }
        } else if (code == 4) {
            // 完成一个文件的备份
            backupPath = (String) message;
        } else if (code == 16) {
            // 全部备份过程结束
            resultPath = (String) message;
            // 取消进度对话框
            progressDialog.cancel();
            // 使备份按钮可用
            this.leftButton.setEnabled(true);

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // For Bluetooth, the device picker is shown instead of the result dialog, and the
            // backup time is not saved in this branch.
            if (destination == 4) {
                showDeviceDialog();
            } else {
                // 显示备份完成信息对话框CompletionDialog
                resultDialog = new ResultDialog(this);
                resultDialog.setOnDismissListener(dismissListener);
                // 显示完成信息
                resultDialog.setTitleText(getString(R.string.backup_complete));
                // 显示本次备份的内容的存储地址
                if (resultPath != null) {
                    resultDialog.setUpdateText(resultPath);
                }
                // 显示完成时间
                SimpleDateFormat f = new SimpleDateFormat(
                        "yyyy年MM月d日  HH:mm:ss");
                resultDialog.setTimeText(f.format(new Date()));

                if (destination == 3) {
                    // 显示普通文件备份位置
                    resultDialog.setPathText(backupPath);
                } else {
                    if (destination == 1) {
                        resultDialog.setPathText(null);
                        // Bytes are shown with two decimals, for example fileSize 3072 gives 3.00
                        // KB.
                        resultDialog.setFlowText(String.format("%.2f KB", fileSize / 1024f));
                        resultOk = true;
                    } else {
                        Logger.logError("Unknown Backup Destination");
                    }
                }
                resultDialog.show();
                // 保存此次备份的时间
                saveLastBackupTime();
            }
        } else if (code == 18) {
            // Overrides the offset chosen in prepareProgress for the rest of the run.
            progressOffset = (Integer) message;
        } else if (code == 2) {
            int i = (Integer) message;
            float progress;
            if (totalSize == 0) {
                progress = 0;
            } else {
                // Adds the running count of the current entry to completedSize before scaling, in
                // float. For example, i 100, completedSize 350, totalSize 900 and offset 0 give
                // 450*90/900 = 45.
                progress = ((float) i + completedSize) * 90 / totalSize + progressOffset
                        * 10 / 100;
            }
            progressDialog.setProgress((int) progress);
            Logger.logInfo("Complete count : " + i + " progress : "
                    + progress);
        } else if (code == 6) {
            backupManager.stopBackup();
            // 关闭进度对话框
            progressDialog.cancel();
            this.leftButton.setEnabled(true);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Only values 1 to 4 show a message; any other value closes the dialog without
            // explanation.
            int i = (Integer) message;
            // 文件读取错误时
            if (i == 1) {
                // 文件读取错误
                showMessage(getString(R.string.read_file_error),
                        2);
            } else if (i == 2) {
                // 读取目录错误
                showMessage(getString(R.string.read_directory_error_please_check),
                        2);
            } else if (i == 3) {
                // 错误 无法读取服务器上的文件
                showMessage(getString(R.string.read_file_from_server_error),
                        2);
            } else if (i == 4) {
                // 写文件错误
                showMessage(getString(R.string.write_file_error),
                        2);
            }
        } else if (code == 33) {
            backupManager.stopBackup();
            progressDialog.cancel();
            this.leftButton.setEnabled(true);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            Logger.logError("Transfer pimd file failed :"
                    + message);
            // Codes 54, 55, 2 and 10 and the values -1, -2 and -4 have their own messages. Any
            // other negative value is treated as a network connection failure, and any other
            // non-negative value shows the general error.
            int err = ((Integer) message).intValue();
            if (err == 54) {
                showMessage(getString(R.string.update_data_wrong),
                        2);
            } else if (err == 55) {
                showMessage(getString(R.string.op_refused_because_of_freq),
                        2);
            } else if (err == 2) {
                showMessage(getString(R.string.login_failed_need_auth),
                        2);
            } else if (err == 10) {
                showMessage(getString(R.string.login_failed_cert_error),
                        2);
            } else if (err == -1) {
                showMessage(getString(R.string.network_connect_failed),
                        2);
            } else if (err == -2) {
                showMessage(getString(R.string.server_connect_failed),
                        2);
            } else if (err == -4) {
                showMessage(getString(R.string.err_sign_check_failed),
                        2);
            } else if (err < 0) {
                showMessage(getString(R.string.network_connect_failed),
                        2);
            } else {
                showMessage(getString(R.string.general_error),
                        2);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = getResources().getConfiguration().orientation;
        // Both orientations do the same thing. The open path dialog is dismissed and shown again,
        // and because pathDialog stays non-null, the same instance is reused.
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            if (pathDialog != null && pathDialog.isShowing()) {
                pathDialog.dismiss();
                showPathDialog();
            }
        } else if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            if (pathDialog != null && pathDialog.isShowing()) {
                pathDialog.dismiss();
                showPathDialog();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backup_listview_layout);
        // restore stored infomation
        AppState.restoreState(savedInstanceState, getApplicationContext());
        boolean sd = DeviceUtil.isSdCardMounted();
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        String path = AppState.getSettingPath(AppState.appContext);
        // The setting path takes priority; otherwise the saved backup_path is used, falling back
        // to external storage. Without an SD card, the internal files directory overrides both.
        if (path == null) {
            AppState.backupPath = pref.getString(
                    "backup_path", AppState.externalPath);
        } else {
            AppState.backupPath = path;
        }
        if (!sd) {
            AppState.backupPath = getFilesDir().getAbsolutePath();
        }
        // set title bar
        titleBarView = (View) this.findViewById(R.id.titleBarView);
        titleText = (TextView) this.findViewById(R.id.navigate_title);
        titleText.setText(R.string.backup_person_data);
        accountLabel = (TextView) findViewById(R.id.title_account);
        titleBarView.setVisibility(View.VISIBLE);
        updateAccountLabel();

        // init list view
        listView = (ListView) this.findViewById(R.id.myListView);
        /*
         * 备份的内容，依次为：通讯录，短信，通话记录，书签，日历 默认备份通讯录
         */
        boolean[] checkedItems = new boolean[5];

        // if there is a pimd_type extra, only the given pimd data is backed up
        Intent intent = getIntent();
        // A value of -1 means the extra is absent, which gives the normal interactive mode.
        int pimdType = intent.getIntExtra("pimd_type", -1);
        fromPimd = pimdType != -1;
        long[] pimdIds = null;
        if (fromPimd) {
            Arrays.fill(checkedItems, false);
            pimdIds = intent.getLongArrayExtra("pimd_ids");
            // Only the low five bits select data types, and ids are required; otherwise the
            // screen finishes here.
            if ((pimdType & 0x1f) == 0 || pimdIds == null
                    || pimdIds.length == 0) {
                Toast.makeText(this,
                        "选择的数据类型有误，无法支持备份。", 2000)
                        .show();
                finish();
                return;
            }
            // Bits are tested in the order 1, 4, 2, 0x10, 8, and only the first match ticks a row.
            // For example, pimdType 6 ticks only row 2, the call log row.
            if ((pimdType & 1) != 0) {
                checkedItems[0] = true;
            } else if ((pimdType & 4) != 0) {
                checkedItems[2] = true;
            } else if ((pimdType & 2) != 0) {
                checkedItems[1] = true;
            } else if ((pimdType & 0x10) != 0) {
                checkedItems[4] = true;
            } else if ((pimdType & 8) != 0) {
                checkedItems[3] = true;
            }
        } else {
            // By default only contacts are ticked.
            checkedItems[0] = pref.getBoolean(
                    "pref_key_backup_contacts", true);
            checkedItems[1] = pref.getBoolean("pref_key_backup_sms",
                    false);
            checkedItems[2] = pref.getBoolean(
                    "pref_key_backup_calllog", false);
            checkedItems[3] = pref.getBoolean(
                    "pref_key_backup_bookmark", false);
            checkedItems[4] = pref.getBoolean(
                    "pref_key_backup_calendar", false);
        }
        adapter = new CheckableAdapter(this, icons, labels, checkedItems);
        View footView = ((LayoutInflater) this
                .getSystemService("layout_inflater")).inflate(
                R.layout.listview_footerview_layout, null);
        footView.setFocusable(false);
        footView.setFocusableInTouchMode(false);

        // Passing false makes the footer unselectable, so item clicks only reach the five data
        // rows.
        listView.addFooterView(footView, null, false);
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // init button click listener
        leftButton = (TextView) this.findViewById(R.id.commonLeftButton);
        leftButton.setText(getString(R.string.backup));
        leftButton.setOnClickListener(buttonClickListener);
        rightButton = (TextView) this.findViewById(R.id.commonRightButton);
        rightButton.setText(getString(R.string.back));
        rightButton.setOnClickListener(buttonClickListener);

        // init backup destination select button
        radioButtons[0] = (RadioButton) this
                .findViewById(R.id.radio_network_server);
        radioButtons[1] = (RadioButton) this
                .findViewById(R.id.radio_local_storage);
        radioButtons[2] = (RadioButton) this.findViewById(R.id.radio_bluetooch);
        // default network server selected.
        radioButtons[0].setChecked(true);
        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnClickListener(radioClickListener);
        }

        // init backup path button
        pathEdit = (EditText) this.findViewById(R.id.path_button);
        pathEdit.setEms(12);
        pathEdit.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        String backupPlace = AppState.backupPath;
        // The internal files directory, as set when no SD card is mounted, is displayed as the
        // local label rather than as a raw path.
        if (AppState.appContext.getFilesDir().getAbsolutePath().equals(
                backupPlace)) {
            pathEdit.setText(R.string.local);
        } else if (!TextUtils.isEmpty(backupPlace)) {
            pathEdit.setText(backupPlace);
        } else {
            pathEdit.setText("/");
        }
        pathEdit.setOnClickListener(pathClickListener);
        pathEdit.setLongClickable(false);

        // 备份到服务器模式
        onlyNetworkBackup = getIntent().getBooleanExtra(
                "intent_key_only_network_backup", false);
        // Forces the network radio and only the contacts row, and skips restoring the saved
        // destination.
        if (onlyNetworkBackup) {
            radioButtons[0].setChecked(true);
            checkedItems[0] = true;
            checkedItems[1] = false;
            checkedItems[2] = false;
            checkedItems[4] = false;
            checkedItems[3] = false;
        } else {
            // 获取上一次选中的备份目标
            int destination = pref.getInt("pref_key_backup_to", 0);
            if (destination < 0 || destination >= radioButtons.length) {
                destination = 0;
            }
            for (int i = 0; i < radioButtons.length; i++) {
                if (i == destination) {
                    radioButtons[i].setChecked(true);
                } else {
                    radioButtons[i].setChecked(false);
                }
            }
        }
        // 初始化蓝牙
        if (!fromPimd) {
            // Bluetooth needs SDK level 5 or above and device support; otherwise its radio is
            // hidden. In pimd mode this whole block is skipped.
            if (SdkInfo.sdkVersion >= 5 && BluetoothManager.isSupported()) {
                BluetoothManager.initialize(this);
                BluetoothManager.setHandler(handler);
            } else {
                radioButtons[2].setVisibility(View.GONE);
            }
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running with the screen off; it must exist before
        // startBackup acquires it below.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                .getName());

        if (fromPimd) {
            // In pimd mode the button stays disabled because the task set is fixed by the intent.
            this.leftButton.setEnabled(false);
            StatFs fs = new StatFs(AppState.backupPath);
            long free = (long) fs.getAvailableBlocks() * fs.getBlockSize();
            // Same 1048576-byte floor as onBackupClicked; when it fails, nothing starts and the
            // button stays disabled.
            if (free < 1048576) { // 1M
                showMessage(getString(R.string.target_storage_free_too_low),
                        2);
                return;
            }
            backupManager = new BackupManager();
            // A pimd backup goes to the network server, so it asks for a login below.
            destination = 1;
            // The contacts bit makes a task limited to the passed ids; the other bits add the
            // task of their row's kind.
            if ((pimdType & 1) != 0) {
                ContactBackup contactBackup = new ContactBackup();
                contactBackup.setIds(pimdIds);
                backupManager.addTask(contactBackup);
            } else if ((pimdType & 4) != 0) {
                checkedItems[2] = true;
                backupManager.addTasksByType(65539);
            } else if ((pimdType & 2) != 0) {
                checkedItems[1] = true;
                backupManager.addTasksByType(65538);
            } else if ((pimdType & 0x10) != 0) {
                checkedItems[4] = true;
                backupManager.addTasksByType(65540);
            } else if ((pimdType & 8) != 0) {
                checkedItems[3] = true;
                backupManager.addTasksByType(65541);
            }
            // When not logged in, the method returns after showing the login dialog, and
            // startBackup is not called here.
            if (!SafeboxClient.isLoggedIn()) {
                accountDialog = new LoginRegisterDialog(this);
                accountDialog.setOnDismissListener(dismissListener);
                accountDialog.show();
                return;
            }
            startBackup();
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded by the same SDK level check used for Bluetooth setup in onCreate.
        if (SdkInfo.sdkVersion >= 5) {
            BluetoothManager.shutdown();
        }
        SharedPreferences preference = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Skipped in pimd mode so an intent-driven run does not overwrite the user's saved row
        // choices. It also avoids touching adapter when onCreate returned early before creating
        // it.
        if (!fromPimd) {
            editor.putBoolean("pref_key_backup_contacts",
                    adapter.isChecked(0))
                    .putBoolean("pref_key_backup_sms",
                            adapter.isChecked(1))
                    .putBoolean("pref_key_backup_calllog",
                            adapter.isChecked(2))
                    .putBoolean("pref_key_backup_bookmark",
                            adapter.isChecked(3))
                    .putBoolean("pref_key_backup_calendar",
                            adapter.isChecked(4));
        }
        // 保存备份的目标
        if (!onlyNetworkBackup) {
            for (int i = 0; i < radioButtons.length; i++) {
                // The null check covers the early finish in onCreate, which returns before the
                // radio buttons are looked up.
                if (radioButtons[i] != null && radioButtons[i].isChecked()) {
                    editor.putInt("pref_key_backup_to", i);
                }
            }
        }
        editor.commit();
        super.onDestroy();
    }

    /**
     * 按返回键时，根据是否已成功上传到服务器设置返回结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_OK is set only after a completed server backup; the key event still goes to
            // the default handling afterwards.
            if (resultOk) {
                this.setResult(Activity.RESULT_OK);
            } else {
                this.setResult(Activity.RESULT_CANCELED);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only dialogs that are still referenced and currently showing are hidden and shown again;
        // dialogs already cleared or dismissed are skipped.
        if (accountDialog != null && accountDialog.isShowing()) {
            accountDialog.hide();
            accountDialog.show();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.show();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.hide();
            resultDialog.show();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.hide();
            messageDialog.show();
        }
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.hide();
            deviceDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with AppState.restoreState at the start of onCreate.
        AppState.saveState(outState);
    }
}
