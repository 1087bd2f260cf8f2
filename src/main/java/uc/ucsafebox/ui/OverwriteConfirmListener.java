/*
 * Positive button of the import overwrite prompt. It shows a non-cancelable loading dialog and
 * starts a FileLoadThread for the chosen path, filling encryptDialog and importThread as
 * FileSelectedHandler does when no entry of that name exists.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.R;

final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
	
	final PrivacyDirectoryActivity activity;
    private final String filePath;

	OverwriteConfirmListener(PrivacyDirectoryActivity dir, String path) {
        activity = dir;
		filePath = path;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
        activity.encryptDialog=new ProgressDialog(activity);
        activity.encryptDialog.setCancelable(false);
        // Because the dialog cannot be cancelled, key events on it go to
        // OverwriteConfirmKeyListener.
        activity.encryptDialog.setOnKeyListener(new OverwriteConfirmKeyListener(OverwriteConfirmListener.this));
        activity.encryptDialog.setTitle(R.string.app_name);
        activity.encryptDialog.setContentText(R.string.loading_file_msg);
        activity.encryptDialog.show();
        activity.importThread=new FileLoadThread(activity,filePath);
        activity.importThread.start();
	}
};
