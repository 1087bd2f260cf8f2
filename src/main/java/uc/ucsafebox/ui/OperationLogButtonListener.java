/*
 * Handles the two common buttons on the operation-log screen. The left button opens the clear
 * confirmation dialog and the right button finishes the activity; clicks from other views do
 * nothing.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

final class OperationLogButtonListener implements View.OnClickListener
{
	private OperationLogActivity activity;

	OperationLogButtonListener(OperationLogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if(v.getId() == R.id.commonLeftButton)
			OperationLogActivity.showClearConfirmDialog(activity);
		else if(v.getId() == R.id.commonRightButton)
			activity.finish();
	}
}
