/*
 * Routes a selected item on the examination screen by its tag. Tags 1 to 3 open the running-app,
 * boot-app and backup screens, tag 4 opens a cloud favorites page in a browser, and tags 5 and 6
 * open RestoreSoftwareActivity with list types 3 and 2. Results come back under request codes 1 to
 * 4, with tags 5 and 6 sharing code 4.
 */
package uc.ucsafebox.ui;

import android.content.Intent;
import android.widget.Toast;

import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.BrowserLauncher;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

final class ItemSelectHandler implements ItemSelectListener {
	private PhysicalExaminationActivity activity;

	ItemSelectHandler(PhysicalExaminationActivity a) {
		activity = a;
	}
	
	@Override
	public final void onItemSelected(UIComponent item) {
		int tag = item.getTag();
        if (tag == 1) {
			Intent intent = new Intent(activity, KillRunningAppActivity.class);
			activity.startActivityForResult(intent, 1);
        } else if (tag == 2) {
			Intent intent = new Intent(activity, OptimizeBootAppActivity.class);
			activity.startActivityForResult(intent, 2);
        } else if (tag == 3) {
			Intent intent = new Intent(activity, BackupActivity.class);
			// The backup screen is asked to offer network backup only.
			intent.putExtra("intent_key_only_network_backup", true);
			activity.startActivityForResult(intent, 3);
			// A running scan is stopped once the backup screen has been launched.
			if(activity.scanQueue != null && activity.scanQueue.isRunning()) {
				activity.scanQueue.stop();
			}
		} else if (tag == 4) {
			String cloudFavoritesUrl = "";
			// The session ticket is appended only when logged in; otherwise the parameter is left
			// empty and a plain http address is used.
			if (SafeboxClient.isLoggedIn()) {
				cloudFavoritesUrl = "https://mw.vault.example/index.php?wapsess=" + SafeboxClient.getSessionTicket();
			}
			else {
				cloudFavoritesUrl = "http://mw.vault.example/index.php?wapsess=";
			}
			
			// A false return from openUrl is treated as no usable browser, and a toast says so.
			if (!BrowserLauncher.openUrl(activity, cloudFavoritesUrl, false)) {
				Toast.makeText(activity, R.string.cannot_find_ucbrowser, Toast.LENGTH_LONG).show();
			}
		} else if (tag == 5) {
			Intent intent = new Intent(activity, RestoreSoftwareActivity.class);
			intent.putExtra("listtype", 3);
			activity.startActivityForResult(intent, 4);
		} else if (tag == 6) {
			Intent intent = new Intent(activity, RestoreSoftwareActivity.class);
			intent.putExtra("listtype", 2);
			activity.startActivityForResult(intent, 4);
		}
	}
}
