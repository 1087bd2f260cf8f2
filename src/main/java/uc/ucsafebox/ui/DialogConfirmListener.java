/*
 * Confirm button of SelectRestoreFileDialog: stores the chosen file path in selectedPath before
 * dismissing, so it is already set when the dismissal is handled.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class DialogConfirmListener implements View.OnClickListener {
	
	private SelectRestoreFileDialog dialog;
	
	DialogConfirmListener(SelectRestoreFileDialog d)
	{
		dialog = d;
	}
	
	@Override
	public final void onClick(View view) 
	{
		String path = SelectRestoreFileDialog.getSelectedFilePath(dialog);
		dialog.selectedPath = path;
		dialog.dismiss();
	}
}
