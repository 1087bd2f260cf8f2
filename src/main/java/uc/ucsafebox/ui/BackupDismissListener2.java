/*
 * Reacts to the closing of any of the backup screen's dialogs and chooses what to do by which
 * dialog closed. A closed login/register dialog starts the backup if the client is now logged in;
 * otherwise it re-enables the left button. A cancelled progress dialog stops the backup and
 * releases the wake lock. A cancelled upload, or a device dialog closed with no device chosen,
 * deletes the file at backupPath. When fromPimd is set, closing the message or result dialog, or
 * cancelling the progress dialog, also finishes the activity.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import java.io.File;

import app.bluetooth.BluetoothManager;
import uc.ucsafebox.net.SafeboxClient;

final class BackupDismissListener2
  implements DialogInterface.OnDismissListener
{
  private BackupActivity activity;

  BackupDismissListener2(BackupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    if ((dialog instanceof LoginRegisterDialog))
    {
      if (SafeboxClient.isLoggedIn())
        activity.startBackup();
      else
      {

        activity.leftButton.setEnabled(true);

        if (activity.fromPimd)
          activity.finish();
      }
      activity.updateAccountLabel();

      activity.clearAccountDialog();
    }
    else
    {
      if (activity.fromPimd)
      {
        if ((dialog == activity.progressDialog) && (activity.progressDialog.isCancelled()))
        {
          activity.finish();
        }

        if (dialog == activity.messageDialog)
        {
          activity.finish();
        }

        if (dialog == activity.resultDialog)
        {
          activity.finish();
        }

      }

      // This check still runs after finish() above, so a cancelled backup is stopped and its wake
      // lock released even while the activity is closing.
      if ((dialog instanceof ProgressDialog2)) {
        if (dialog == activity.progressDialog)
        {
          if (activity.progressDialog.isCancelled()) {
            activity.backupManager.stopBackup();

            if (activity.wakeLock.isHeld())
            {
              activity.wakeLock.release();
            }
          }
          activity.leftButton.setEnabled(true);
        }
        else if ((dialog == activity.uploadDialog) && (activity.uploadDialog.isCancelled()))
        {
          BluetoothManager.cancelTransfer();

          File f = new File(activity.backupPath);

          if (f.exists())
            f.delete();
        }
      }
      else if (dialog == activity.deviceDialog)
      {
        BluetoothManager.cancelDiscovery();
        // Discovery is cancelled before the selection is read. A null selection means no device
        // was chosen, so the prepared backup file is removed instead of being sent.
        activity.selectedDevice = activity.deviceDialog.getSelectedDevice();

        if (activity.selectedDevice != null) {
          activity.sendByBluetooth(activity.selectedDevice);
        }
        else
        {
          File f = new File(activity.backupPath);

          if (f.exists()) {
            f.delete();
          }
        }
        activity.clearDeviceDialog();
      }
    }
  }
}
