/*
 * On confirmation, deletes the safe box file behind the focused list row and posts the
 * SafeBox.deleteFile result to the activity handler as message 4, with arg1 set to the result and
 * arg2 set to 4.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.core.storage.FileEntry;
import uc.ucsafebox.core.storage.SafeBox;

final class ExportMessageClickListener implements DialogInterface.OnClickListener {
	private PrivacyDirectoryActivity activity;

	ExportMessageClickListener(PrivacyDirectoryActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// The focused index must be a valid position in fileList, or get throws.
		int index = activity.fileListView.getFocusedIndex();
		String filePath = ((FileEntry) activity.fileList.get(index)).path;
		int result = SafeBox.deleteFile(filePath);
		activity.handler.obtainMessage(4, result, 4)
				.sendToTarget();
	}
}
