package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	private SettingsActivity settingsActivity;

	SettingsItemClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position and id are ignored: the only row is the backup path, which opens a fresh selector.
		SettingsActivity.clearPathDialog(settingsActivity);
		settingsActivity.showPathSelector();
	}
}
