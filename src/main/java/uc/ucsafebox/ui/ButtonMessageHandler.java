package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the button messages of a ContentDialog: what is a DialogInterface button constant with the
 * listener as obj, or 1 to close the dialog.
 */
final class ButtonMessageHandler extends Handler {
	private ContentDialog dialog;

	ButtonMessageHandler(ContentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
			break;
		case 1:
			dialog.dismiss();
			break;
		}
	}
}
