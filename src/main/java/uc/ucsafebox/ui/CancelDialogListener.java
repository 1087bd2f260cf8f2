package uc.ucsafebox.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	private RestoreSoftwareActivity activity;

	CancelDialogListener(RestoreSoftwareActivity restoresoftwareactivity)
	{
		this.activity = restoresoftwareactivity;
	}

	/**
	 * Cancels the clicked dialog, so its cancel listener runs.
	 */
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}
}
