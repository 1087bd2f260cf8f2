/*
 * Dialog button listener for the privacy directory screen whose click handler takes no action.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	private PrivacyDirectoryActivity activity;

	EmptyClickListener(PrivacyDirectoryActivity a){
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
