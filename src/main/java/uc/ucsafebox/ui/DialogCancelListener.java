/*
 * Cancel button handler for a ProgressDialog2 that sets the dialog's cancelled mark before
 * cancelling it.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
	private ProgressDialog2 dialog;

	DialogCancelListener(ProgressDialog2 d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View view) {
		ProgressDialog2.markCancelled(dialog);
		dialog.cancel();
	}
}
