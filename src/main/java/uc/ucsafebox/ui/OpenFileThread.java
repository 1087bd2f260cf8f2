package uc.ucsafebox.ui;

import android.widget.Toast;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.SafeBox;

final class OpenFileThread extends Thread
{
	private PrivacyDirectoryActivity activity;
	private String openKey;
	private String filePath;

	public OpenFileThread(PrivacyDirectoryActivity activity, String filePath, String openKey)
	{
		this.activity = activity;
		this.openKey = openKey;
		this.filePath = filePath;
		// prepareOpen runs on the creating thread, before run is ever called.
		PrivacyDirectoryActivity.prepareOpen(activity);
	}

	public final void run()
	{
		// A cancel before the thread starts skips the export entirely.
		if(activity.openCancelled)
			return;

		int openResult = SafeBox.exportFile(filePath, openKey);
		PrivacyDirectoryActivity.onOpenFinished(activity);
		// Checked again after the export, so a cancel during the export suppresses any result.
		if(activity.openCancelled)
			return;

		if(openResult == 19
				&& activity.fileExists)
			Toast.makeText(activity, R.string.file_already_openned,
					Toast.LENGTH_SHORT).show();
		else
			activity.handler.obtainMessage(3, openResult, 3)
				.sendToTarget();
	}
}
