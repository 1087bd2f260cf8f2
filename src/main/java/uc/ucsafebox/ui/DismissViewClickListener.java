/*
 * When tapped, hides the examination screen's prompt overlay and clears it through clearPrompt; a
 * null promptLayout means there is nothing to hide.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class DismissViewClickListener implements View.OnClickListener {
	private PhysicalExaminationActivity activity;

	DismissViewClickListener(PhysicalExaminationActivity a){
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.promptLayout != null) {
			activity.promptLayout.setVisibility(View.GONE);
			PhysicalExaminationActivity.clearPrompt(activity);
		}
	}
}
