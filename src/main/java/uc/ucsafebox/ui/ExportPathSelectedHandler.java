/*
 * Receives the directory chosen for exporting the focused safe box entry and decides how the
 * export goes. It refuses on low space, warns when a directory of that name exists, asks before
 * overwriting an existing file, or starts exporting at once behind a progress dialog with
 * PasswordCheckThread.
 */
package uc.ucsafebox.ui;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.FileEntry;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

final class ExportPathSelectedHandler implements PathSelectedListener {
	
	final PrivacyDirectoryActivity activity;

	ExportPathSelectedHandler(PrivacyDirectoryActivity dir) {
        activity = dir;
	}
	
	@Override
	public final void onResult(String path, boolean keepOriginal) {
		int index = activity.fileListView.getFocusedIndex();
        String entryPath = ((FileEntry) activity.fileList.get(index)).path;
        String name = ((FileEntry) activity.fileList.get(index)).name;

        // Normalises the directory so the name can be appended: "/sdcard/Download" becomes
        // "/sdcard/Download/", and with the name "a.jpg" filePath becomes
        // "/sdcard/Download/a.jpg".
        if (!path.endsWith("/")) {
            path = path + "/";
        }
		String filePath = path + name;
		File file = new File(filePath);

		// Free space on external storage must exceed the entry's stored size. With 10,000,000
		// bytes free and a 4,000,000-byte entry the difference is 6,000,000 and the export goes
		// on; equal sizes give 0 and are refused.
		if (DeviceUtil
				.getAvailableSpace(AppState.externalPath)
				- new File(entryPath).length() > 0) {
			if (file.exists()) {
				if (file.isDirectory()) {
					Toast.makeText(activity, R.string.same_dir,
							Toast.LENGTH_SHORT).show();
				} else {
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    // The dialog width is the shorter screen side less 20 pixels, for example 700
                    // on a 720 by 1280 screen.
                    int dialogWidth = Math.min(screenWidth,screenHeight)-20;
                    new DialogBuilder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.overwrite_file)
                            .setSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setNegativeButton(R.string.pd_no, null)
                            .setPositiveButton(R.string.pd_yes,new ExportOverwriteListener(activity, entryPath, path))
                            .show();
				}
			} else {
                activity.decryptDialog=new ProgressDialog(activity);
                activity.decryptDialog.setCancelable(false);
                activity.decryptDialog.setOnKeyListener(new ExportPathKeyListener(ExportPathSelectedHandler.this));
                activity.decryptDialog.setTitle(R.string.app_name);
                activity.decryptDialog.setContentText(R.string.exporting_file_msg);
                activity.decryptDialog.show();
                activity.decryptThread=new PasswordCheckThread(activity,entryPath,path);
                activity.decryptThread.start();
            }
		} else {
			Toast.makeText(activity, R.string.err_db_disk_io, Toast.LENGTH_LONG).show();
		}
	}
}
