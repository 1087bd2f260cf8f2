/*
 * Imports one file into the safe box off the UI thread and posts the result to the activity
 * handler as message 1, with arg1 set to the SafeBox.importFile result and arg2 set to 1.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.core.storage.SafeBox;

final class FileLoadThread extends Thread {
	private PrivacyDirectoryActivity activity;

	/**
	 * Runs on the creating thread: it stores the source path on the activity and calls
	 * beginFileLoad before start.
	 */
	public FileLoadThread(PrivacyDirectoryActivity dir, String path) {
		super();
		activity = dir;
		activity.addSourcePath = path;
		PrivacyDirectoryActivity.beginFileLoad(activity);
	}

	@Override
	public final void run() {
		try {
			int rtn = 0;
			// importCancelled is checked both before and after the import, so a cancel during the
			// import suppresses the result message; an exception also ends the thread without
			// sending a message.
			if (!activity.importCancelled) {
				rtn = SafeBox.importFile(activity.addSourcePath);
				if (!activity.importCancelled) {
					activity.handler.obtainMessage(1, rtn, 1).sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};
