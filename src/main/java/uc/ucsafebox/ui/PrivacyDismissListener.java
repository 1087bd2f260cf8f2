/*
 * Refreshes the activity's file list when the dialog is dismissed, but only if the safe box is
 * authenticated at that moment; otherwise the list is left unchanged.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.core.storage.SafeBox;

final class PrivacyDismissListener implements DialogInterface.OnDismissListener {
    private PrivacyDirectoryActivity activity;

    PrivacyDismissListener(PrivacyDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (SafeBox.isAuthenticated()) {
            activity.refreshFileList();
        }
    }
}
