/*
 * Routes clicks on a ContentDialog's buttons. The button's stored Message, if one is set, is
 * copied and sent to its target, then message 1 carrying the dialog is sent to the dialog's
 * handler. For the positive button, that message is sent only when the dialog is cancelable.
 */
package uc.ucsafebox.ui;

import android.os.Message;
import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {
	private ContentDialog dialog;

	DialogButtonClickListener(ContentDialog contentDialog) {
		this.dialog = contentDialog;
	}

	@Override
	public final void onClick(View v) {
		if (v == dialog.positiveButton) {
			if (dialog.positiveMessage != null) {
				// Message.obtain(orig) sends a new copy, so the stored template is not recycled
				// and still works on the next click.
				Message msg = Message.obtain(dialog.positiveMessage);
				if (msg != null) {
					msg.sendToTarget();
				}
			}
			if (dialog.cancelable) {
				this.dialog.messageHandler.obtainMessage(1, this.dialog)
						.sendToTarget();
			}
		} else {
			// Any view other than the positive button ends here, including a negative or neutral
			// button with no stored message, so message 1 is always sent on this branch.
			Message msg = null;
			if ((v == dialog.negativeButton) && (dialog.negativeMessage != null)) {
				msg = Message.obtain(dialog.negativeMessage);
			} else if ((v == dialog.neutralButton) && (dialog.neutralMessage != null)) {
				msg = Message.obtain(dialog.neutralMessage);
			}
			if (msg != null) {
				msg.sendToTarget();
			}
			this.dialog.messageHandler.obtainMessage(1, this.dialog)
					.sendToTarget();
		}
	}
}
