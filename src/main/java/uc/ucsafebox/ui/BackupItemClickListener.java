/*
 * Flips the checked state of the tapped row in the backup activity's adapter and clears the
 * activity's selectAllFlag on every tap.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class BackupItemClickListener implements AdapterView.OnItemClickListener {
    private BackupSoftwareActivity activity;

    BackupItemClickListener(BackupSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {
        boolean selected = activity.adapter.isItemChecked(position);
        activity.adapter.setItemChecked(position, !selected);
        activity.selectAllFlag = false;
    }
}
