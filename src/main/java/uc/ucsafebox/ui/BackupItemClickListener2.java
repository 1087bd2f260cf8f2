/*
 * Toggles the checked state of the tapped row in the backup adapter, then invalidates the list so
 * every row redraws with its current state.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class BackupItemClickListener2
  implements AdapterView.OnItemClickListener
{
  private BackupActivity activity;

  BackupItemClickListener2(BackupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View v, int position, long id)
  {
    boolean checked = activity.adapter.isChecked(position);

    activity.adapter.setChecked(position, !checked);
    activity.adapter.notifyDataSetInvalidated();
  }
}
