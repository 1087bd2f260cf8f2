/*
 * Handles the two bottom buttons of the examination screen: the left one starts optimizing, and
 * the right one stops any scan queue and optimize task that exist, then closes the activity.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

final class ButtonClickListener implements View.OnClickListener{
	private PhysicalExaminationActivity activity;

	ButtonClickListener(PhysicalExaminationActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.commonLeftButton) {
			PhysicalExaminationActivity.startOptimize(activity);
		} else if (view.getId() == R.id.commonRightButton) {
            // Either task may not have been created yet, which is why each is checked for null
            // before it is stopped.
            if(activity.scanQueue != null) {
                activity.scanQueue.stop();
            }
            if(activity.optimizeTask != null) {
                activity.optimizeTask.stop();
            }
			activity.finish();
		}
	}
}
