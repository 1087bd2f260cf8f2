/*
 * Cancels an update check when its progress dialog is cancelled by setting the UpdateCheckThread's
 * flag. The thread's pending request still finishes but posts no result.
 */
package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * 当升级检查对话框被取消时处理
 * 
 */
final class UpdateCancelListener implements OnCancelListener {
	
	private final UpdateCheckThread updateThread;
	private MenuItemClickListener menuListener;

	UpdateCancelListener(MenuItemClickListener listener, final UpdateCheckThread thread) {
		this.menuListener = listener;
		this.updateThread = thread;
	}

	public final void onCancel(final DialogInterface dialog) {
		if (updateThread != null) {
			updateThread.cancel();
		}
	}
	
}
