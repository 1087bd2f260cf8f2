/*
 * Forwards each message delivered on the given looper to BackupManager.activeSession as what and
 * obj, dropping it when no session is set.
 */
package uc.ucsafebox.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallbackHandler extends Handler {

	CallbackHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message message) {
		int what = message.what;
		Object obj = message.obj;
		if(BackupManager.activeSession != null) {
			BackupManager.activeSession.onMessage(what, obj);
		}
	}
}
