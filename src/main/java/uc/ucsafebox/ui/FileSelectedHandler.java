/*
 * Receives the file picked for import into the safe box. It stores the keep-original choice on the
 * activity and checks free space. It then either asks before overwriting an entry of the same name
 * or starts a FileLoadThread behind a non-cancelable progress dialog.
 */
package uc.ucsafebox.ui;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.SafeBox;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

final class FileSelectedHandler implements PathSelectedListener {

	final PrivacyDirectoryActivity activity;

	FileSelectedHandler(PrivacyDirectoryActivity dir) {
		activity = dir;
	}

	@Override
	public final void onResult(String path, boolean keepOriginal) {
		activity.keepOriginal = keepOriginal;
		// The name is whatever follows the last slash, so "/sdcard/docs/b.txt" gives "b.txt"; a
		// path with no slash gives lastIndexOf -1 and keeps the whole string.
		int index = path.lastIndexOf("/");
		String fileName = path.substring(index + 1, path.length());

		// Free space on external storage must exceed the file size. With 5,000,000 bytes free and
		// a 2,000,000-byte file, 3,000,000 remains and the import proceeds; a difference of 0 or
		// less shows the disk error toast.
		if (DeviceUtil
				.getAvailableSpace(AppState.externalPath)
				- new File(path).length() > 0) {
			// Conflicts are matched by file name only, not by the full path.
			if (SafeBox.containsEntry(fileName)) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                int dialogWidth = Math.min(screenWidth,screenHeight)-20;
                new DialogBuilder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.overwrite_file)
                        .setSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setNegativeButton(R.string.pd_no, null)
                        .setPositiveButton(R.string.pd_yes,	new OverwriteConfirmListener(activity, path))
                        .show();
            } else {
                // These are stored on the activity as encryptDialog and importThread, the same
                // fields that OverwriteConfirmListener fills.
                activity.encryptDialog=new ProgressDialog(activity);
                activity.encryptDialog.setCancelable(false);
                activity.encryptDialog.setOnKeyListener(new FileSelectedKeyListener(FileSelectedHandler.this));
                activity.encryptDialog.setTitle(R.string.app_name);
                activity.encryptDialog.setContentText(R.string.loading_file_msg);
                activity.encryptDialog.show();
                activity.importThread=new FileLoadThread(activity,path);
                activity.importThread.start();
            }
		} else {
			Toast.makeText(activity, R.string.err_db_disk_io, Toast.LENGTH_LONG).show();
		}
	}
}
