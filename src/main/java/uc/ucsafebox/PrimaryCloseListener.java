/*
 * Hides the menu prompt and clears its reference, so later clicks and UiHandler message 4097 find
 * nothing to do.
 */
package uc.ucsafebox;

import android.view.View;
import android.view.View.OnClickListener;

final class PrimaryCloseListener implements OnClickListener {
	
	private UCSafebox activity;

	PrimaryCloseListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(final View v) {
		if (activity.menuPromptLayout != null) {
			activity.menuPromptLayout.setVisibility(View.GONE);
			activity.menuPromptLayout = null;
		}
	}
	
}
