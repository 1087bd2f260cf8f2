/*
 * On release of the back key, passes it to the activity's password dialog via handleBackKey and
 * consumes the event; the press and all other keys are left to the dialog.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PrivacyCancelKeyListener implements DialogInterface.OnKeyListener {
	
	private PrivacyDirectoryActivity activity;
	
	PrivacyCancelKeyListener(PrivacyDirectoryActivity a)
	{
		activity = a;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				activity.passwordDialog.handleBackKey();
				return true;
			}
		}
		return false;
	}
}
