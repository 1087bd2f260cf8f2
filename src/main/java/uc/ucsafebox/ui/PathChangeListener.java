/*
 * Receives the path picked for backups, stores it globally in AppState.backupPath, and shows it in
 * BackupActivity's path field.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class PathChangeListener implements PathCallback {
    PathChangeListener(BackupActivity activity) {
        this.activity = activity;
    }

    private BackupActivity activity;

    @Override
    public void onPathPicked(String selectedPath) {
        AppState.backupPath = selectedPath;
        // The app's private files directory shows as the local label, and a null or empty path
        // shows as "/". Any other path is shown as is.
        if (AppState.appContext.getFilesDir().getAbsolutePath().equals(selectedPath)) {
            activity.pathEdit.setText(R.string.local);
        } else if (TextUtils.isEmpty(selectedPath)) {
            activity.pathEdit.setText("/");
        } else {
            activity.pathEdit.setText(selectedPath);
        }
    }
}
