/*
 * Runs once the software list has loaded. It makes the left button clickable with tag 3, refreshes
 * its label, hides the loading layout and redraws the list. Because it touches views, it must run
 * on the UI thread.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.RelativeLayout;

import uc.ucsafebox.R;

final class SoftwareLoadedRunnable implements Runnable {
	private RestoreSoftwareActivity activity;

	SoftwareLoadedRunnable(RestoreSoftwareActivity a) {
		activity = a;
	}
	
	@Override
	public final void run() {
		activity.leftButton.setClickable(true);
		activity.leftButton.setTag(3);
		activity.updateLeftButtonText();
		((RelativeLayout) activity.findViewById(R.id.software_loading_layout)).setVisibility(View.GONE);
		activity.refreshListView();
	}
}
