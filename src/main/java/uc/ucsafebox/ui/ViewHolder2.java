/*
 * Holds one row's icon, checkbox and title views so the checkable adapter can refill a reused row
 * without looking them up again.
 */
package uc.ucsafebox.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder2
{
    ImageView icon;
    CheckBox checkBox;
    TextView title;
    private CheckableAdapter owner;

    ViewHolder2(CheckableAdapter checkableadapter)
    {
        this.owner = checkableadapter;
    }
}
