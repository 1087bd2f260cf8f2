/*
 * Closes the menu popup when the menu key reaches it and consumes that key, for both press and
 * release events; other keys are left unhandled.
 */
package uc.ucsafebox;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * 主菜单按钮按钮处理
 * 
 */
final class MenuKeyListener implements OnKeyListener {
	
	private UCSafebox activity;

	MenuKeyListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final boolean onKey(final View v, final int keyCode,
			final KeyEvent event) {
		final boolean handled;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			activity.menuPopup.dismiss();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
	
}
