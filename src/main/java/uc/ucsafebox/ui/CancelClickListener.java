/*
 * Closes the about dialog from its cancel button, marking it cancelled before calling cancel() so
 * the flag is already set when the dialog closes.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
	/*Members*/
	private AboutDialog dialog;
	
	/*Constructors*/
	CancelClickListener(AboutDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.cancelled = true;
		dialog.cancel();
	}
}
