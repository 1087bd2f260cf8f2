/*
 * List adapter that shows software entries as rows with an icon, a title and a checkbox, and
 * records which entries are picked. A boolean array kept parallel to the software array holds the
 * picks. setItemChecked and setAllChecked write to it and redraw the list; getView reads it to set
 * each checkbox, and getSelectedSoftwares reads it back out. The check methods shift positions by
 * one while a header row is shown, but getItem and getView index the array directly.
 */
package uc.ucsafebox.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uc.ucsafebox.R;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.AppState;

final class BackupSoftwareAdapter extends BaseAdapter
{
    private BackupSoftwareActivity activity;
    private LayoutInflater inflater;
    private SoftwareInfo[] softwares;
    /**
     * One flag per entry in softwares, at the same index; its length is fixed when the adapter is
     * built.
     */
    private boolean[] checked;
    private boolean checkBoxVisible;
    /**
     * While true, list positions passed to setItemChecked and isItemChecked count the header as
     * position 0.
     */
    private boolean headerVisible;

    public BackupSoftwareAdapter(BackupSoftwareActivity activity,
            SoftwareInfo[] softwares)
    {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; the inflater comes
        // from the application context, not the activity.
        this.inflater = (LayoutInflater) AppState.appContext
                .getSystemService("layout_inflater");
        this.activity = activity;
        if (softwares == null)
        {
            // Rejecting a null array here lets every later method index softwares and checked
            // without a null check.
            throw new RuntimeException(this.getClass().getName() + " Softs is null");
        }
        this.softwares = softwares;
        this.checked = new boolean[this.softwares.length];
        // Every entry starts out picked.
        Arrays.fill(this.checked, true);
        this.checkBoxVisible = true;
        this.headerVisible = true;
    }

    public final List getSelectedSoftwares()
    {
        // Picked entries come back in array order; when nothing is picked the list is empty, never
        // null.
        ArrayList select = new ArrayList();
        for (int i = 0; i < softwares.length; i++)
        {
            if (checked[i])
                select.add(softwares[i]);
        }
        return select;
    }

    public final void setItemChecked(int pos, boolean value)
    {
        // With the header shown, list position 3 maps to index 2; the header itself maps to -1 and
        // is ignored by the range check.
        if (headerVisible)
            pos--;
        if (pos < 0 || pos >= checked.length)
            return;
        checked[pos] = value;
        this.notifyDataSetChanged();
    }

    public final void setAllChecked(boolean check)
    {
        Arrays.fill(checked, check);
        this.notifyDataSetChanged();
    }

    public final boolean isItemChecked(int pos)
    {
        if (headerVisible)
            pos--;
        // The header position and any out-of-range position report unchecked instead of throwing.
        if (pos < 0 || pos >= checked.length)
            return false;
        return checked[pos];
    }

    public final int getCount()
    {
        return softwares.length;
    }

    public final Object getItem(int position)
    {
        return softwares[position];
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        // A new row caches its child views in a holder stored as the view's tag, so a recycled row
        // skips findViewById.
        if (view == null)
        {
            view = inflater.inflate(R.layout.backup_software_item, parent,
                    false);
            holder = new ViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.software_image);
            holder.title = (TextView) view.findViewById(R.id.software_text);
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.software_checkbox);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        SoftwareInfo item = softwares[position];
        // An entry with no icon collapses the image view, so the title moves into its space.
        if (item.icon != null)
        {
            holder.icon.setImageDrawable(item.icon);
            holder.icon.setVisibility(View.VISIBLE);
        }
        else
            holder.icon.setVisibility(View.GONE);

        if (item.title != null)
            holder.title.setText(item.title);

        if (checkBoxVisible)
        {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checked[position]);
        }
        else
            holder.checkBox.setVisibility(View.GONE);
        return view;
    }
}
