package uc.ucsafebox.ui;

import uc.ucsafebox.core.storage.SafeBox;

final class OpenFileThread extends Thread
{
	private PrivacyDirectoryActivity activity;
	private String destDir;
	private String filePath;

	public OpenFileThread(PrivacyDirectoryActivity activity, String filePath, String destDir)
	{
		this.activity = activity;
		this.destDir = destDir;
		this.filePath = filePath;
		// prepareOpen runs on the creating thread, before run is ever called.
		PrivacyDirectoryActivity.prepareOpen(activity);
	}

	public final void run()
	{
		// A cancel before the thread starts skips the export entirely.
		if(activity.openCancelled)
			return;

		int openResult = SafeBox.exportFile(filePath, destDir);
		PrivacyDirectoryActivity.onOpenFinished(activity);
		// Checked again after the export, so a cancel during the export suppresses any result.
		if(activity.openCancelled)
			return;

		// Result 19 (already opened) is shown by the handler too, on the main thread, after it
		// closes the open dialog.
		activity.handler.obtainMessage(3, openResult, 3)
			.sendToTarget();
	}
}
