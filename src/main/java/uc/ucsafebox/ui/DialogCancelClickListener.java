package uc.ucsafebox.ui;

import android.view.View;

/*
 * Dialog cancel button listener
 */
final class DialogCancelClickListener implements View.OnClickListener{
	/*Dialog To Close*/
	private MessageDialog dialog;
	
	DialogCancelClickListener(MessageDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		// Closing goes through cancel(), so the dialog's cancel listener, if any, also fires.
		dialog.cancel();
	}
}
