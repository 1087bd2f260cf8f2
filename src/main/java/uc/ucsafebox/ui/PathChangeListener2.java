/*
 * Receives a picked path, saves it as the app-wide backup path and shows it in the activity's path
 * field. The app's private files directory is shown as the local label, an empty or null path as
 * "/", and any other path as it is.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class PathChangeListener2 implements PathCallback
{
    private RestorePersonDataActivity activity;

    PathChangeListener2(RestorePersonDataActivity restorepersondataactivity)
    {
        this.activity = restorepersondataactivity;
    }

    public final void onPathPicked(String s)
    {
        AppState.backupPath = s;
        if (AppState.appContext.getFilesDir().getAbsolutePath().equals(s))
            activity.pathEdit.setText(R.string.local);
        else if (TextUtils.isEmpty(s))
            activity.pathEdit.setText("/");
        else
            activity.pathEdit.setText(s);
    }
}
