/*
 * On a dialog button click, schedules the activity's back runnable on its list handler 200 ms
 * later instead of running it at once; which button was pressed is not checked.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

final class RestoreSoftwareRetryListener implements
		DialogInterface.OnClickListener
{
	private RestoreSoftwareActivity activity;

	RestoreSoftwareRetryListener(RestoreSoftwareActivity restoresoftwareactivity)
	{
		this.activity = restoresoftwareactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		this.activity.listHandler.postDelayed(this.activity.backRunnable, 200L);
	}
}
