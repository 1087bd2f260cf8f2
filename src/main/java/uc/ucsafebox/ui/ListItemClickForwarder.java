/*
 * Passes a list row tap to the builder's item listener as though it were a dialog button click,
 * with the content dialog and the row position as the "which" value; if no listener is set,
 * nothing happens.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickForwarder implements AdapterView.OnItemClickListener
{
    private DialogBuilder owner;
    private final ContentDialog dialog;

    ListItemClickForwarder(DialogBuilder DialogBuilder2, ContentDialog dialog)
    {
        this.owner = DialogBuilder2;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView arg0, View arg1, int position, long id)
    {
        if (owner.itemListener != null)
            owner.itemListener.onClick(dialog, position);
    }
}
