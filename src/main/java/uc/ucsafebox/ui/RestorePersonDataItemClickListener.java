/*
 * When a row is tapped, it flips that row's checked state in the activity's data adapter and
 * invalidates the list so every row is redrawn.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class RestorePersonDataItemClickListener implements AdapterView.OnItemClickListener
{
    private RestorePersonDataActivity activity;

    RestorePersonDataItemClickListener(RestorePersonDataActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        boolean selected = activity.dataAdapter.isChecked(position);
        activity.dataAdapter.setChecked(position, !selected);
        // Invalidated rather than changed, so the list rebuilds its rows instead of just
        // refreshing them.
        activity.dataAdapter.notifyDataSetInvalidated();
    }
}
