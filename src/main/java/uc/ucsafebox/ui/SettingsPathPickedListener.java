/*
 * Receives the path chosen in the selector, stores it as AppState.backupPath and shows it in the
 * settings path row.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class SettingsPathPickedListener implements PathCallback {
	private SettingsActivity settingsActivity;

	SettingsPathPickedListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public final void onPathPicked(String path) {
		AppState.backupPath = path;
		// The checks run in order. The files directory shows the local label, and an empty or null
		// path shows "/", since equals(null) is false.
		if (AppState.appContext.getFilesDir().getAbsolutePath().equals(path)) {
			settingsActivity.pathRowHolder.input.setText(R.string.local);
		} else if (TextUtils.isEmpty(path)) {
			settingsActivity.pathRowHolder.input.setText("/");
		} else {
			settingsActivity.pathRowHolder.input.setText(path);
		}
	}
}
