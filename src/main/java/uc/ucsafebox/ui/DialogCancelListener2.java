/*
 * Cancel button of SelectRestoreFileDialog: clears selectedPath before dismissing, so code reading
 * it after dismissal sees null, not an earlier choice.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class DialogCancelListener2 implements View.OnClickListener {
	
	private SelectRestoreFileDialog dialog;
	
	DialogCancelListener2(SelectRestoreFileDialog d)
	{
		dialog = d;
	}
	
	@Override
	public final void onClick(View view)
	{
		dialog.selectedPath = null;
		dialog.dismiss();
	}
}
