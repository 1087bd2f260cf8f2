/*
 * Moves the operation-log list back or forward one page on the previous or next button, then
 * updates the "current/total" label and the enabled state and color of both buttons for the new
 * page.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class OperationLogPageClickListener implements View.OnClickListener
{
	private OperationLogActivity activity;

	OperationLogPageClickListener(OperationLogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if(activity.prevButton == v)
			activity.adapter.previousPage();
		else if(activity.nextButton == v)
			activity.adapter.nextPage();
		// current is zero-based and shown one-based against activity.pageCount, the page count.
		// For example, index 2 of 5 pages reads 3/5.
		int current = activity.adapter.currentPage();
		activity.pageNumView.setText((new StringBuilder(String.valueOf(current+1)))
				.append("/").append(activity.pageCount).toString());
		// The first-page test comes first, so page 0 always gets previous disabled and next
		// enabled, even when it is also the last page.
		if(current == 0)
		{
			activity.prevButton.setEnabled(false);
			activity.prevButton.setTextColor(0xffc3c3c3);
			activity.nextButton.setEnabled(true);
			activity.nextButton.setTextColor(0xff000000);
		}
		else if(current == activity.adapter.pageCount() - 1)
		{
			activity.prevButton.setEnabled(true);
			activity.prevButton.setTextColor(0xff000000);
			activity.nextButton.setEnabled(false);
			activity.nextButton.setTextColor(0xffc3c3c3);
		}
		else
		{
			activity.prevButton.setEnabled(true);
			activity.nextButton.setEnabled(true);
			activity.prevButton.setTextColor(0xff000000);
			activity.nextButton.setTextColor(0xff000000);
		}
	}
}
