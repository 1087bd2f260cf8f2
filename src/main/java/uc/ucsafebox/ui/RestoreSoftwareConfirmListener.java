/*
 * On a confirming click, reloads the activity's software list for its current list type through
 * the static loadList; which button was pressed is ignored.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

final class RestoreSoftwareConfirmListener implements
		DialogInterface.OnClickListener
{
	private RestoreSoftwareActivity activity;

	RestoreSoftwareConfirmListener(RestoreSoftwareActivity restoresoftwareactivity)
	{
		this.activity = restoresoftwareactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		RestoreSoftwareActivity.loadList(activity, activity.listType);
	}
}
