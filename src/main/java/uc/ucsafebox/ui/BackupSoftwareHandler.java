/*
 * Runs on the given looper when a message arrives carrying an Integer count in obj. It cancels the
 * activity's loading dialog, if any, and then attaches the adapter to the list. When the count is
 * zero it instead shows a message whose cancellation goes to FinishOnCancelListener.
 */
package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import uc.ucsafebox.R;

final class BackupSoftwareHandler extends Handler {
    final BackupSoftwareActivity activity;

    BackupSoftwareHandler(BackupSoftwareActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.cancel();
        }
        final int count = ((Integer) message.obj).intValue();
        if (count == 0) {
            activity.messageDialog = new MessageDialog(activity);
            activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
                    .setDialogContent(activity.getString(R.string.no_install_other_software))
                    .setDialogIcon(1);
            // The listener gets this handler and can reach the activity through its
            // package-visible field.
            activity.messageDialog.setOnCancelListener(new FinishOnCancelListener(this));
            activity.messageDialog.show();
        } else {
            activity.softwareList.setAdapter(activity.adapter);
        }
    }
}
