package uc.ucsafebox.ui;

import android.view.View;

final class BackupClickListener2 implements View.OnClickListener
{
  private BackupActivity activity;

  BackupClickListener2(BackupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // The path dialog is cleared first, so a fresh one is built each time.
    activity.clearPathDialog();
    activity.showPathDialog();
  }
}
