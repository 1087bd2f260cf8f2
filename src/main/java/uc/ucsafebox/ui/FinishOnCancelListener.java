/*
 * Finishes the owner's activity whenever the dialog it is attached to is cancelled, whether by
 * back key or by a cancel() call.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	/*Local members*/
	private BackupSoftwareHandler owner;
	FinishOnCancelListener(BackupSoftwareHandler owner){
		this.owner = owner;
	}
	public final void onCancel(DialogInterface dialog){
		owner.activity.finish();
	}
}
