/*
 * Clears the settings activity's path dialog through its static helper, then asks the activity
 * that owns the settings adapter to show the path selector.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener
{
    private SettingsAdapter owner;

    SettingsClickListener(SettingsAdapter settingsadapter)
    {
        this.owner = settingsadapter;
    }

    public final void onClick(View view)
    {
        SettingsActivity.clearPathDialog(owner.activity);
        owner.activity.showPathSelector();
    }
}
