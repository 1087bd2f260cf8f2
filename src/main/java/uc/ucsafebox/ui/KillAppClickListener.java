package uc.ucsafebox.ui;

import android.view.View;
import android.widget.Toast;

import uc.ucsafebox.R;

final class KillAppClickListener
  implements View.OnClickListener
{
  private KillRunningAppActivity activity;

  KillAppClickListener(KillRunningAppActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // The left button kills the checked apps and reloads the list. Unless a kill is already recorded,
    // it also records the operation on a background thread. The right button closes the screen.
    if (v.getId() == R.id.commonLeftButton)
    {
      int[] checked = activity.runningList.getCheckedIds();

      if ((checked != null) && (checked.length != 0))
      {
        KillRunningAppActivity.killSelectedApps(activity, checked);
        activity.loadRunningApps();

        if (!activity.killRecorded)
        {
          new Thread(new KillAppTask(activity)).start();
        }
      }
      else
      {
        // With nothing checked, only a short toast is shown and no app is killed.
        Toast.makeText(activity, R.string.please_select_app_to_kill, Toast.LENGTH_SHORT).show();
      }
    }
    else if (v.getId() == R.id.commonRightButton)
      activity.finish();
  }
}
