/*
 * Reacts to the backup activity's dialogs closing, choosing the case by the dialog's type. A
 * progress dialog re-enables the button and aborts the client's current request if it was
 * cancelled. A login dialog re-enables the button, refreshes the account title and clears the
 * activity's reference. The loading dialog attaches the adapter to the list.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.net.SafeboxClient;

final class BackupDismissListener implements DialogInterface.OnDismissListener {
    private BackupSoftwareActivity activity;

    BackupDismissListener(BackupSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Network request in progress dialog
        if (dialog instanceof ProgressDialog2) {
            activity.leftButton.setEnabled(true);
            final ProgressDialog2 netDialog = (ProgressDialog2) dialog;
            if (netDialog.isCancelled()) {
                SafeboxClient.getInstance().abortCurrentRequest();
            }

            // Login dialog
        } else if (dialog instanceof LoginRegisterDialog) {
            activity.leftButton.setEnabled(true);
            if (SafeboxClient.isLoggedIn()) {
                // Re-runs the backup click, which now passes its login check and goes straight to
                // uploading.
                activity.leftButton.performClick();
            }
            activity.updateAccountTitle();
            activity.loginDialog = null;

        } else if (dialog.equals(activity.loadingDialog)) {
            if (activity.adapter != null) {
                activity.softwareList.setAdapter(activity.adapter);
            }
        }
    }
}
