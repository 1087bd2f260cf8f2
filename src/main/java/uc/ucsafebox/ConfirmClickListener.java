/*
 * Handles the upgrade confirm dialog's buttons: positive starts the download through the activity,
 * negative cancels the dialog, and any other button does nothing.
 */
package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 确认对话框按钮处理
 * 
 * 
 */
final class ConfirmClickListener implements OnClickListener {
	
	private UCSafebox activity;

	ConfirmClickListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startUpgradeDownload();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.cancel();
		}
	}
	
}
