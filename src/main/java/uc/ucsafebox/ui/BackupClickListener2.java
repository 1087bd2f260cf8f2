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
    // Backup state is cleared before the login dialog is shown.
    BackupActivity.clearBackupState(activity);
    activity.showLoginDialog();
  }
}
