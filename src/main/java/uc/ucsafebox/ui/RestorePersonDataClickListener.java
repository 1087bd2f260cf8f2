/*
 * Clears the activity's path dialog through its static helper before asking the activity to show
 * the path selector.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class RestorePersonDataClickListener implements View.OnClickListener
{
    private RestorePersonDataActivity activity;

    RestorePersonDataClickListener(RestorePersonDataActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        RestorePersonDataActivity.clearPathDialog(activity);
        activity.showPathSelector();
    }
}
