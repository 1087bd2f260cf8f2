/*
 * Closes the result dialog when its button is clicked, using cancel() so any cancel listener on
 * the dialog also runs.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class CompletionCancelClickListener implements View.OnClickListener{
	/*Dialog To Close*/
	private ResultDialog dialog;
	
	CompletionCancelClickListener(ResultDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.cancel();
	}
}
