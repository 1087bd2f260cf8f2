/*
 * Positive button of the export overwrite prompt. It shows a non-cancelable export progress dialog
 * and starts a PasswordCheckThread for the entry and the target directory. Both are stored on the
 * activity in decryptDialog and decryptThread, the same fields that the no-conflict branch of
 * ExportPathSelectedHandler fills.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.R;

final class ExportOverwriteListener implements DialogInterface.OnClickListener {
	
	final PrivacyDirectoryActivity activity;
    private final String entryPath;
    private final String directoryPath;

	ExportOverwriteListener(PrivacyDirectoryActivity dir, String path, String dirPath) {
        activity = dir;
		entryPath = path;
        directoryPath = dirPath;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.decryptDialog=new ProgressDialog(activity);
		// Back and outside taps cannot close the dialog, and key events go to
		// ExportOverwriteKeyListener instead.
		activity.decryptDialog.setCancelable(false);
		activity.decryptDialog.setOnKeyListener(new ExportOverwriteKeyListener(ExportOverwriteListener.this));
		activity.decryptDialog.setTitle(R.string.app_name);
		activity.decryptDialog.setContentText(R.string.exporting_file_msg);
		activity.decryptDialog.show();
		activity.decryptThread=new PasswordCheckThread(activity,entryPath,directoryPath);
		activity.decryptThread.start();
	}
};
