/*
 * Long-press handler that only returns true, which tells Android the press is handled so no
 * context menu or further long-click handling follows.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class RestorePersonDataLongClickListener implements View.OnLongClickListener
{
    private RestorePersonDataActivity activity;

    RestorePersonDataLongClickListener(RestorePersonDataActivity restorepersondataactivity)
    {
        this.activity = restorepersondataactivity;
    }

    public final boolean onLongClick(View view)
    {
        return true;
    }
}
