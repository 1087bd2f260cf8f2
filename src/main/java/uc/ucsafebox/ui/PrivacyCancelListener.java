/*
 * When a dialog is cancelled, sets PrivacyDirectoryActivity's layout from the password dialog's
 * state: the file list and the add, export and delete panels are hidden, and the tips panel,
 * empty-list text and password panel are shown. State 19 pairs this with the set-password tips and
 * label, while states 17 and 22 both use the validate-password tips and label. Any other state
 * leaves the layout as it is.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.view.View;

import uc.ucsafebox.R;

final class PrivacyCancelListener implements DialogInterface.OnCancelListener {
	
	private PrivacyDirectoryActivity activity;
	
	PrivacyCancelListener(PrivacyDirectoryActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Each branch sets every view it touches, so the result does not depend on what was
		// visible before the cancel.
		if (activity.passwordDialog.getState() == 19) {
			activity.tipsPanel.setVisibility(View.VISIBLE);
			activity.fileListView.setVisibility(View.GONE);
			activity.noFileText.setVisibility(View.VISIBLE);
			activity.noFileText.setText(R.string.privacy_directory_tips);
			activity.passwordPanel.setVisibility(View.VISIBLE);
			activity.passwordTextView.setText(R.string.menu_set_password);
			activity.addFilePanel.setVisibility(View.GONE);
			activity.exportFilePanel.setVisibility(View.GONE);
			activity.deleteFilePanel.setVisibility(View.GONE);
		} else if (activity.passwordDialog.getState() == 17) {
			activity.tipsPanel.setVisibility(View.VISIBLE);
			activity.fileListView.setVisibility(View.GONE);
			activity.noFileText.setVisibility(View.VISIBLE);
			activity.noFileText.setText(R.string.no_validate_tips);
			activity.passwordPanel.setVisibility(View.VISIBLE);
			activity.passwordTextView.setText(R.string.menu_validate_password);
			activity.addFilePanel.setVisibility(View.GONE);
			activity.exportFilePanel.setVisibility(View.GONE);
			activity.deleteFilePanel.setVisibility(View.GONE);
		} else if (activity.passwordDialog.getState() == 22) {
			activity.tipsPanel.setVisibility(View.VISIBLE);
			activity.fileListView.setVisibility(View.GONE);
			activity.noFileText.setVisibility(View.VISIBLE);
			activity.noFileText.setText(R.string.no_validate_tips);
			activity.passwordPanel.setVisibility(View.VISIBLE);
			activity.passwordTextView.setText(R.string.menu_validate_password);
			activity.addFilePanel.setVisibility(View.GONE);
			activity.exportFilePanel.setVisibility(View.GONE);
			activity.deleteFilePanel.setVisibility(View.GONE);
		}
	}
}
