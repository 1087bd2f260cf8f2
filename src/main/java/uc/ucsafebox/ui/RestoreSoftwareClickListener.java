/*
 * Back-button handler: during a software restore or with pending installs it shows the abort
 * prompt, otherwise it posts backRunnable after 200 ms.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class RestoreSoftwareClickListener implements View.OnClickListener{
    private RestoreSoftwareActivity activity;
    
    RestoreSoftwareClickListener(RestoreSoftwareActivity activity){
        this.activity=activity;
    }
    
    @Override
    public final void onClick(View v) {
        if (activity.software.isRestoring() || activity.hasPendingInstalls()) {
            activity.showAbortTips(1);
        } else {
            // The 200 ms delay is applied through the activity's listHandler.
            activity.listHandler.postDelayed(activity.backRunnable, 200);
        }
    }
}
