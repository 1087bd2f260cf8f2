/*
 * Handles Bluetooth search and transfer events for BackupActivity on the given Looper. Messages 1,
 * 5 and 4 drive the device dialog. Message 6 carries a transfer status in arg1 that either
 * advances the upload progress or closes the upload dialog and then shows a result, toast, message
 * or the device picker. sentBytes keeps the byte total of the current transfer between messages.
 */
package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.bluetooth.RemoteDevice;
import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;

final class TransferHandler extends Handler
{
    private BackupActivity activity;
    /**
     * Running total of sent bytes: reset to 0 by status 32 and raised by arg2 of each status 33.
     */
    private long sentBytes = 0;

    TransferHandler(BackupActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // what 1 with arg1 12 (adapter on) restarts the device search, what 5 ends its searching state, and
        // what 4 adds msg.obj as a device. Each is ignored unless that dialog is showing.
        if (msg.what == 1)
        {
            // Other arg1 values for message 1 are ignored.
            if (msg.arg1 == 12)
            {
                if (activity.deviceDialog != null && activity.deviceDialog.isShowing())
                    activity.deviceDialog.startSearch();
            }
        }
        else if(msg.what == 5)
        {
            if (activity.deviceDialog != null && activity.deviceDialog.isShowing())
                activity.deviceDialog.setSearching(false);
        }
        else if(msg.what == 4)
        {
            if (activity.deviceDialog != null && activity.deviceDialog.isShowing())
            {
                // A null device is skipped.
                RemoteDevice device = (RemoteDevice) msg.obj;
                if (device != null)
                    activity.deviceDialog.addDevice(device);
            }
        }
        else
        {
            // All status events, failures included, are dropped while the upload dialog is missing
            // or hidden.
            if (msg.what == 6
                && activity.uploadDialog != null
                && activity.uploadDialog.isShowing())
            {
                switch (msg.arg1)
                {
                    case 32:
                        // Connecting starts a new count, so bytes from an earlier transfer do not
                        // count toward this one.
                        sentBytes = 0;
                        Logger.logInfo("TRANSFER_CONNECTED");
                        break;
                    case 33:
                        sentBytes += msg.arg2;

                        // Progress is sentBytes divided by fileSize times 100, truncated; for
                        // example, 2500 of 10000 bytes gives 25. A zero fileSize skips the update.
                        if(activity.uploadDialog.isShowing() && activity.fileSize != 0)
                            activity.uploadDialog.setProgress((int) ((float) sentBytes / activity.fileSize * 100.0F));

                        Logger.logInfo("TRANSFER_BYTES_SENT");
                        break;
                    case 48:
                        // Finished: the upload dialog is closed, then a new ResultDialog is built
                        // whose dismissal goes to activity.dismissListener.
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing())
                        {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }

                        Logger.logInfo("TRANSFER_FINISHED");
                        activity.resultDialog = new ResultDialog(activity);
                        activity.resultDialog.setOnDismissListener(activity.dismissListener);

                        activity.resultDialog.setTitleText(activity.getString(R.string.backup_complete));

                        // The update line is filled only when resultPath is set.
                        if (activity.resultPath != null) {
                            activity.resultDialog.setUpdateText(activity.resultPath);
                        }

                        // Local time with an unpadded day of the month and two spaces before the
                        // time.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月d日  HH:mm:ss");
                        String date = sDateFormat.format(new Date());
                        activity.resultDialog.setTimeText(date);
                        activity.resultDialog.setPathText(activity.getString(R.string.backup_to_bluetooth));
                        activity.resultDialog.show();

                        // After a successful send, the local file at backupPath is deleted if it
                        // exists.
                        File file = new File(activity.backupPath);
                        if(file.exists())
                            file.delete();

                        activity.saveLastBackupTime();
                        break;
                    // Cannot connect: closes the upload dialog, reopens the device picker only if
                    // the activity has none, and shows a toast.
                    case 2:
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }

                        if(activity.deviceDialog == null)
                        {
                            activity.showDeviceDialog();
                        }

                        Toast.makeText(AppState.appContext, R.string.transfer_error_occur, Toast.LENGTH_LONG).show();
                        Logger.logWarn("TRANSFER_ERR_CANNOT_CONNECT");
                        break;
                    // Send error: only closes the upload dialog and logs, with no message to the
                    // user.
                    case 3:
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }
                        Logger.logWarn("TRANSFER_ERR_SEND");
                        break;
                    // Bad response: handled like status 2.
                    case 4:
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }

                        if(activity.deviceDialog == null)
                        {
                            activity.showDeviceDialog();
                        }

                        Toast.makeText(AppState.appContext, R.string.transfer_error_occur, Toast.LENGTH_LONG).show();
                        Logger.logWarn("TRANSFER_ERR_RESPONSE");
                        break;
                    // File not found: closes the upload dialog and shows a message passed to
                    // showMessage with type 2.
                    case 1:
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }

                        activity.showMessage(activity.getString(R.string.cannot_find_transfer_file), 2);
                        Logger.logWarn("TRANSFER_ERR_FILE_NOT_FOUND");
                        break;
                    // Aborted: only closes the upload dialog and logs.
                    case 5:
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }

                        Logger.logWarn("TRANSFER_ERR_ABORT");
                        break;
                    // Already transferring: like status 2, but with its own toast text.
                    case 6:
                        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                            // 需要取消掉
                            activity.uploadDialog.cancel();
                            activity.clearUploadDialog();
                        }

                        if(activity.deviceDialog == null)
                        {
                            activity.showDeviceDialog();
                        }

                        Toast.makeText(AppState.appContext, R.string.has_file_be_transfer, Toast.LENGTH_LONG).show();
                        Logger.logWarn("TRANSFER_ERR_IS_TRANSFERING");
                        break;
                    // Other status codes are ignored.
                    default:
                        break;
                }

            }
        }
    }
}
