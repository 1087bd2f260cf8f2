/*
 * Closes the PathSelectDialog without calling its path callback or saving a backup path.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class SelectCancelListener implements View.OnClickListener {
	private PathSelectDialog owner;

	SelectCancelListener(PathSelectDialog pathSelectDialog) {
		this.owner = pathSelectDialog;
	}

	@Override
	public final void onClick(View v) {
		owner.dismiss();
	}
}
