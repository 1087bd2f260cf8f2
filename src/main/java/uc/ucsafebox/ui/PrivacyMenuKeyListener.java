/*
 * Consumes a released back key in a dialog and calls activity.cancelGetFile() instead; the key
 * press and every other key return false for the dialog's own handling.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PrivacyMenuKeyListener implements DialogInterface.OnKeyListener {
	
	private PrivacyDirectoryActivity activity;
	
	PrivacyMenuKeyListener(PrivacyDirectoryActivity a)
	{
		activity = a;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				activity.cancelGetFile();
				return true;
			}
		}
		return false;
	}
}
