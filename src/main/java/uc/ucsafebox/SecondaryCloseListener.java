/*
 * Hides the login prompt and clears its reference, so later clicks and UiHandler message 4098 find
 * nothing to do.
 */
package uc.ucsafebox;

import android.view.View;
import android.view.View.OnClickListener;

final class SecondaryCloseListener implements OnClickListener {
	
	private UCSafebox activity;

	SecondaryCloseListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(final View v) {
		if (activity.loginPromptLayout != null) {
			activity.loginPromptLayout.setVisibility(View.GONE);
			activity.loginPromptLayout = null;
		}
	}
	
}
