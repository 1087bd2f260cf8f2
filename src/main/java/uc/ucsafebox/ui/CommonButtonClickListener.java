package uc.ucsafebox.ui;

import android.app.Activity;
import android.view.View;

import uc.ucsafebox.R;

final class CommonButtonClickListener implements View.OnClickListener {
    CommonButtonClickListener(BackupActivity activity) {
        this.activity = activity;
    }

    private BackupActivity activity;

    /**
     * The left button starts the backup. The right button finishes with RESULT_OK when
     * resultOk is set, and RESULT_CANCELED otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commonLeftButton)
        {
            activity.onBackupClicked();
        } else if (v.getId() == R.id.commonRightButton)
        {
            if (activity.resultOk) {
                activity.setResult(Activity.RESULT_OK);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        }
    }
}
