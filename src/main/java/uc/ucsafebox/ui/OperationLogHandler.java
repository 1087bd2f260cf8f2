/*
 * Main-thread handler that refreshes the operation-log screen once the records have loaded. It
 * reads the page count from the adapter, sets up the paging controls, redraws the list and enables
 * the clear button only when there are rows.
 */
package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class OperationLogHandler extends Handler
{
	private OperationLogActivity activity;

	OperationLogHandler(OperationLogActivity activity, Looper looper)
	{
		super(looper);
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		// The message code compared here is OperationLogActivity.MSG_RECORDS_LOADED; every other code goes
		// to the default handler.
		if(msg.what == OperationLogActivity.MSG_RECORDS_LOADED)
		{
			// activity.pageCount holds the page count, not an index; the label reads
			// index+1/count.
			activity.pageCount = activity.adapter.pageCount();
			// With two or more pages the controls start in the first-page state: previous disabled
			// and grey, next enabled and black.
			if(activity.pageCount > 1)
			{
				activity.prevButton.setVisibility(View.VISIBLE);
				activity.nextButton.setVisibility(View.VISIBLE);
				activity.prevButton.setEnabled(false);
				activity.prevButton.setTextColor(0xffc3c3c3);
				activity.nextButton.setEnabled(true);
				activity.nextButton.setTextColor(0xff000000);
				activity.pageNumView.setVisibility(View.VISIBLE);
				// The adapter's page index is zero-based; for example page 0 of 4 pages shows
				// "1/4".
				int current = activity.adapter.currentPage() + 1;
				activity.pageNumView.setText((new StringBuilder(String.valueOf(current)))
					.append("/").append(activity.pageCount).toString());
			}
			else
			{
				// With a single page or none, all paging controls are hidden.
				activity.prevButton.setVisibility(View.GONE);
				activity.nextButton.setVisibility(View.GONE);
				activity.pageNumView.setVisibility(View.GONE);
			}
			activity.adapter.notifyDataSetChanged();
			// An empty list leaves nothing to clear, so the button is disabled.
			if(activity.adapter.getCount() <= 0)
				activity.clearButton.setEnabled(false);
			else
				activity.clearButton.setEnabled(true);
		}
		else
			super.handleMessage(msg);
	}
}
