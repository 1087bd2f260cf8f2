package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.util.AppState;

final class SelectOkListener implements View.OnClickListener {
	private PathSelectDialog owner;

	SelectOkListener(PathSelectDialog pathSelectDialog) {
		this.owner = pathSelectDialog;
	}

	@Override
	public final void onClick(View v) {
		// The callback gets the files directory in mode 1 and the adapter title otherwise. The
		// stored setting uses the dialog's currentPath instead.
		String selectedPath;
		if (this.owner.pathMode == 1) {
			selectedPath = AppState.appContext.getFilesDir().getAbsolutePath();
		} else {
			selectedPath = this.owner.fileAdapter.currentPath;
		}
		if (this.owner.pathCallback != null) {
			this.owner.pathCallback.onPathPicked(selectedPath);
		}
		AppState.backupPath = this.owner.currentPath;
		AppState.setSettingPath(AppState.appContext, this.owner.currentPath);
		this.owner.dismiss();
	}
}
