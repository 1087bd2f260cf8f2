package uc.ucsafebox.ui;

import uc.ucsafebox.core.storage.SafeBox;

final class PasswordCheckThread extends Thread {
	
	private PrivacyDirectoryActivity activity;
	private String password;
	private String path;

	/**
	 * Path comes before password; decrypt state is reset before the thread starts.
	 */
	public PasswordCheckThread(PrivacyDirectoryActivity a, String p, String pwd)
	{
		activity = a;
		password = pwd;
		path = p;
		PrivacyDirectoryActivity.resetDecryptState(a);
	}
	
	@Override
	public final void run()
	{
		// Cancellation is checked before and after the export, so a cancelled check posts no
		// result.
		if (activity.decryptCancelled) {
			return;
		}
		int result = SafeBox.exportFile(path, password);
		if (activity.decryptCancelled) {
			return;
		}
		activity.handler.obtainMessage(2, result, 2).sendToTarget();
	}
}
