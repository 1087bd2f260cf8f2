/*
 * Dialog key listener that turns a released back key into activity.cancelOpen() and consumes it;
 * the key press and other keys return false and keep the dialog's default handling.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PrivacyBackKeyListener implements DialogInterface.OnKeyListener {
	
	private PrivacyDirectoryActivity activity;
	
	PrivacyBackKeyListener(PrivacyDirectoryActivity a)
	{
		activity = a;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				activity.cancelOpen();
				return true;
			}
		}
		return false;
	}
}
