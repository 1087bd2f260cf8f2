/*
 * When the login dialog closes, the list for activity.listType loads if the user is logged in,
 * otherwise the activity finishes; either way the account title updates and the dialog reference
 * is cleared. A closed detail dialog cancels any softwareFetcher.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.net.SafeboxClient;

final class RestoreDismissListener implements DialogInterface.OnDismissListener {
	
	private RestoreSoftwareActivity activity;
	
	RestoreDismissListener(RestoreSoftwareActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (dialog instanceof LoginRegisterDialog) {
			// user login dialog
			if (SafeboxClient.isLoggedIn()) {
				RestoreSoftwareActivity.loadList(activity, activity.listType);
			} else {
				activity.finish();
			}
			activity.updateAccountTitle();
			RestoreSoftwareActivity.clearLoginDialog(activity);
		} else if (dialog instanceof SoftwareDetailDialog && activity.softwareFetcher != null) {
			activity.softwareFetcher.cancel();
		}
	}
}
