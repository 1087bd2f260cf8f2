/*
 * Click handler for OptimizeBootAppActivity: a click on the commonRightButton view finishes the
 * activity; clicks on other views do nothing.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

final class OptimizeClickListener implements View.OnClickListener {
	private OptimizeBootAppActivity activity;
	
	OptimizeClickListener(OptimizeBootAppActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.commonRightButton) {
			activity.finish();
		}
	}
}
