/*
 * Closes the backup activity when its cancel control is clicked, by calling finish on the activity
 * it holds.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class BackupCancelClickListener implements View.OnClickListener {
    private BackupSoftwareActivity activity;

    BackupCancelClickListener(BackupSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
