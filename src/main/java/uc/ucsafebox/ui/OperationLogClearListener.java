/*
 * Runs when the clear confirmation is accepted. It empties the on-screen list first, then deletes
 * the stored history and commits if the database can be acquired, and otherwise shows an error
 * dialog. In both cases the clear button ends up disabled.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

import uc.ucsafebox.R;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.util.AppState;

final class OperationLogClearListener implements DialogInterface.OnClickListener
{
	private OperationLogActivity activity;

	OperationLogClearListener(OperationLogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.adapter.clear();
		activity.adapter.notifyDataSetChanged();
		// acquireDb and releaseDb are paired with this listener as the owner; release happens only
		// on the path that acquired it.
		if(AppState.acquireDb(this))
		{
			OperationHistoryTable table = new OperationHistoryTable();
			table.clearHistory();
			SafeBoxDatabase.getInstance().commitTransaction();
			AppState.releaseDb(this);
		}
		else
			new DialogBuilder(activity, (byte) 0)
				.setTitle(R.string.app_name).setIcon(R.drawable.notification)
				.setMessage(R.string.err_open_db_failed)
				.setNegativeButton(R.string.ok, null).show();
		activity.clearButton.setEnabled(false);
	}
}
