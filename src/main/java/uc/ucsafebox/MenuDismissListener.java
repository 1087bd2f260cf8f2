package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.ui.AccountDialog;

final class MenuDismissListener implements OnDismissListener {
	
	private UCSafebox activity;

	MenuDismissListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onDismiss(final DialogInterface dialog) {
		if (dialog instanceof AccountDialog) {
			activity.refreshAccountState();
			activity.accountDialog = null;
			
			if (activity.loginOnStart) {
				activity.finishStartupLogin();
				if (SafeboxClient.isLoggedIn()) {
					activity.onStartupLoggedIn();
				}
			} else {
				if (SafeboxClient.isLoggedIn() && activity.canSyncAfterLogin()) {
					activity.syncAfterLogin();
					activity.updateMainView();
				}
			}
		}
	}
	
}
