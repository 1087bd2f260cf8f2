/*
 * Worker that exports one SafeBox entry to a folder and posts the result code to the activity's
 * handler as message 2, with arg1 the result and arg2 2.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.core.storage.SafeBox;

final class PasswordCheckThread extends Thread {
	
	private PrivacyDirectoryActivity activity;
	private String exportDir;
	private String path;

	/**
	 * Entry path comes before export folder; decrypt state is reset before the thread starts.
	 */
	public PasswordCheckThread(PrivacyDirectoryActivity a, String entryPath, String exportDir)
	{
		activity = a;
		this.exportDir = exportDir;
		path = entryPath;
		PrivacyDirectoryActivity.resetDecryptState(a);
	}
	
	@Override
	public final void run()
	{
		// Checked before and after the export, so a cancel during it suppresses the message.
		if (activity.decryptCancelled) {
			return;
		}
		int result = SafeBox.exportFile(path, exportDir);
		if (activity.decryptCancelled) {
			return;
		}
		activity.handler.obtainMessage(2, result, 2).sendToTarget();
	}
}
