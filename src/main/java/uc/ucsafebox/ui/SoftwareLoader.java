/*
 * Runnable that loads the launcher apps, installs a BackupSoftwareAdapter on the activity, and
 * posts MSG_LOADED with the app count to uiHandler.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.SoftwareInfo;

final class SoftwareLoader implements Runnable {
	SoftwareLoader(BackupSoftwareActivity activity) {
	    this.activity = activity;
	}

    private BackupSoftwareActivity activity;

	public void run() {
		SoftwareInfo[] apps = AppManager.getLauncherApps();
		// A null result becomes an empty array, so the adapter is still built and the count sent
		// is 0.
		if (apps == null) {
			apps = new SoftwareInfo[0];
		}
		// The adapter is assigned before the message is sent, so the handler sees it set.
		this.activity.adapter = new BackupSoftwareAdapter(this.activity, apps);
		activity.uiHandler.obtainMessage(BackupSoftwareActivity.MSG_LOADED, apps.length).sendToTarget();
	}
}
