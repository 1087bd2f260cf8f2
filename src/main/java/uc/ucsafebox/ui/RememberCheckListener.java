/*
 * Copies the remember checkbox's state into the dialog's savePassword flag on every change.
 */
package uc.ucsafebox.ui;

import android.widget.CompoundButton;

final class RememberCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  private LoginRegisterDialog dialog;

  RememberCheckListener(LoginRegisterDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    dialog.savePassword = isChecked;
  }
}
