/*
 * Handles the dismissal of a LoginRegisterDialog and ignores other dialogs. It refreshes the
 * account label and drops the activity's reference to the dialog.
 */
package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.ui.LoginRegisterDialog;

final class MenuDismissListener implements OnDismissListener {
	
	private UCSafebox activity;

	MenuDismissListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onDismiss(final DialogInterface dialog) {
		if (dialog instanceof LoginRegisterDialog) {
			activity.refreshAccountLabel();
			activity.loginDialog = null;
			
			// If the flag is set it is cleared; otherwise a successful first login is marked done
			// and the login prompt is shown.
			if (activity.loginDialogShowing) {
				activity.loginDialogShowing = false;
				if (SafeboxClient.isLoggedIn()) {
					activity.refreshAccountLabel();
				}
			} else {
				if (SafeboxClient.isLoggedIn() && activity.isFirstLogin()) {
					activity.markFirstLoginDone();
					activity.showLoginPrompt();
				}
			}
		}
	}
	
}
