/*
 * Makes the backup activity's radio buttons behave as one group. The clicked button is checked and
 * every other button in radioButtons is unchecked, whatever their earlier states.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.RadioButton;

final class BackupRadioClickListener implements View.OnClickListener
{
  private BackupActivity activity;

  BackupRadioClickListener(BackupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    RadioButton[] buttons = activity.radioButtons;
    int count = buttons.length;
    for (int index = 0; index < count; index++) {
      RadioButton r = buttons[index];

      if (v == r)
        r.setChecked(true);
      else
        r.setChecked(false);
    }
  }
}
