/*
 * Runs on the looper passed in. It hides the menu prompt on message 4097 or the login prompt on
 * message 4098, and ignores other codes.
 */
package uc.ucsafebox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * UI线程消息处理
 * 
 */
final class UiHandler extends Handler {
	
	private UCSafebox activity;

	UiHandler(UCSafebox ucSafebox, Looper mainLooper) {
		super(mainLooper);
		this.activity = ucSafebox;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final int what = msg.what;

		if (what == 4097) {
			// The null check lets this run after a close listener has already removed the prompt.
			if (activity.menuPromptLayout != null) {
				activity.menuPromptLayout.setVisibility(View.GONE);
				activity.menuPromptLayout = null;
			}
		} else if (what == 4098) {
			if (activity.loginPromptLayout != null) {
				activity.loginPromptLayout.setVisibility(View.GONE);
				activity.loginPromptLayout = null;
			}
		}
	}
	
}
