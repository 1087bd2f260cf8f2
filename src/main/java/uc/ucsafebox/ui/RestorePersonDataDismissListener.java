package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.net.SafeboxClient;

final class RestorePersonDataDismissListener implements
		DialogInterface.OnDismissListener
{
	private RestorePersonDataActivity activity;

	RestorePersonDataDismissListener(RestorePersonDataActivity activity)
	{
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		// After login, restore starts only if the session is logged in; otherwise the restore
		// button is re-enabled for a retry.
		if (dialog instanceof LoginRegisterDialog)
		{
			if (SafeboxClient.isLoggedIn())
				activity.startRestore();
			else
				activity.restoreButton.setEnabled(true);
			activity.refreshAccount();
			RestorePersonDataActivity.clearLoginDialog(activity);
		}
		else if (dialog instanceof SelectRestoreFileDialog)
		{
			activity.backupPath = activity.restoreDialog
					.getSelectedPath();
			// A null path means no file was picked.
			if (activity.backupPath != null)
				activity.startRestore();
			else
				activity.restoreButton.setEnabled(true);
		}
		else if (dialog instanceof ProgressDialog2)
		{
			// Only a cancelled progress dialog stops the engine and releases the wake lock.
			// stopRestore reaches the running restore thread; cancel() would only set the flag
			// that lets a server restore go on past its download.
			if (((ProgressDialog2) dialog).isCancelled())
			{
				activity.restoreEngine.stopRestore();
				activity.wakeLock.release();
			}
			activity.restoreButton.setEnabled(true);
		}
	}
}
