/*
 * The left common button starts the restore through the activity and the right common button
 * finishes it. Clicks from any other view do nothing.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

final class RestorePersonDataButtonListener implements View.OnClickListener
{
    private RestorePersonDataActivity activity;

    RestorePersonDataButtonListener(RestorePersonDataActivity restorepersondataactivity)
    {
        this.activity = restorepersondataactivity;
    }

    public final void onClick(View view)
    {
        if (view.getId() == R.id.commonLeftButton)
            activity.onRestoreClicked();
        else if (view.getId() == R.id.commonRightButton)
            activity.finish();
    }
}
