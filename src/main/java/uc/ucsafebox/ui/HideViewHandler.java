/*
 * Handler bound to a given Looper. On message 1 it hides the examination prompt and clears it
 * through clearPrompt, as a tap through DismissViewClickListener does; it ignores other messages.
 */
package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class HideViewHandler extends Handler {
	private PhysicalExaminationActivity activity;

	HideViewHandler(PhysicalExaminationActivity a, Looper looper) {
		super(looper);
		activity = a;
	}

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 1) {           
        	if (activity.promptLayout != null) {
    			activity.promptLayout.setVisibility(View.GONE);
    			PhysicalExaminationActivity.clearPrompt(activity);
    		}
        }
    }

}
