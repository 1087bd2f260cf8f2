/*
 * Dispatches the privacy box toolbar clicks by view id. Add opens the file chooser. Export and
 * delete first require a focused row and show a prompt otherwise; delete also asks for
 * confirmation, with ExportMessageClickListener on OK. Back empties the temporary directory before
 * finishing, and the password text opens the password dialog.
 */
package uc.ucsafebox.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.SafeBox;

final class PrivacyClickListener implements View.OnClickListener {
	private PrivacyDirectoryActivity activity;

	PrivacyClickListener(PrivacyDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.addFileButton) {
			activity.showAddFileChooser();
		} else if (view.getId() == R.id.exportFileButton) { //导出 从安全箱
			if (activity.fileListView.getFocusedIndex() < 0) {
				activity.showMessage(R.string.please_select_export_file);
			} else {
				activity.showExportDirChooser();
			}
		} else if (view.getId() == R.id.deleteFileButton) {
			if (activity.fileListView.getFocusedIndex() < 0) {
				activity.showMessage(R.string.please_select_delete_file);
			} else {
				ExportMessageClickListener onClickListener = new ExportMessageClickListener(
						activity);
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				int w = Math.min(width, height);
				// Uses the same sizing as the other dialogs here: the shorter screen side minus 20
				// px.
				int dialogWidth = w - 20;
				new DialogBuilder(activity)
						.setTitle(R.string.app_name)
						.setMessage(R.string.ensure_delete_file)
						.setSize(dialogWidth, LayoutParams.WRAP_CONTENT)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, onClickListener).show();
			}
		} else if (view.getId() == R.id.backButton) {
			// Cleared before finish, so the temporary directory's contents do not outlive this
			// screen.
			SafeBox.clearDirectory(PrivacyDirectoryActivity.tempDir);
			activity.finish();
		} else if (view.getId() == R.id.validateOrSetPassowrdTextView) {
			activity.showPasswordDialog();
		}
	}

}
