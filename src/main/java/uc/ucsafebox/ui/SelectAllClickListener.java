/*
 * Toggles every row of BackupSoftwareActivity's adapter between checked and unchecked from one
 * button, keeping the button label and selectAllFlag in step.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

final class SelectAllClickListener implements View.OnClickListener {
    private BackupSoftwareActivity activity;

    SelectAllClickListener(BackupSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Ignored until the adapter exists, since SoftwareLoader builds it, and for any view other
        // than selectAllButton.
        if (activity.adapter != null && v.equals(activity.selectAllButton)) {
            if (activity.selectAllFlag) {
                activity.adapter.setAllChecked(false);
                activity.selectAllButton.setText(R.string.all_select);
            } else {
                activity.adapter.setAllChecked(true);
                activity.selectAllButton.setText(R.string.all_unselect);
            }
            // Flipped after the change, so true means every row is now checked.
            activity.selectAllFlag = !activity.selectAllFlag;
        }
    }
}
