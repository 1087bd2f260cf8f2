/*
 * Positive-button handler of the clean-server-data dialog built in MainClickListener; any click
 * calls the activity's cleanServerData.
 */
package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 清空数据确认处理
 */
final class CleanDataConfirmListener implements OnClickListener {
	
	private UCSafebox activity;

	CleanDataConfirmListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.cleanServerData();
	}
	
}
