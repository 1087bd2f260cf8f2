/*
 * Finishes the SettingsActivity on any click of the view it is attached to, with no other state
 * change.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class SettingsBackListener implements View.OnClickListener {
	private SettingsActivity settingsActivity;

	SettingsBackListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public final void onClick(View v) {
		settingsActivity.finish();
	}
}
