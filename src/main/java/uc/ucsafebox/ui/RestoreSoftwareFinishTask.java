/*
 * Closes the restore-software screen. It adds the current download count to the total before
 * recording the result, clears pending icons, stops the restore and detaches the callback, then
 * finishes.
 */
package uc.ucsafebox.ui;

import android.app.Activity;

import uc.ucsafebox.core.software.SoftwareCallback;

final class RestoreSoftwareFinishTask implements Runnable
{
    private RestoreSoftwareActivity activity;

    RestoreSoftwareFinishTask(RestoreSoftwareActivity restoresoftwareactivity)
    {
        this.activity = restoresoftwareactivity;
    }

    public final void run()
    {
        activity.totalDownloaded += activity.currentDownloaded;
        RestoreSoftwareActivity.recordRestoreResult(activity);
        RestoreSoftwareActivity.clearPendingIcons(activity);
        activity.software.stopRestore();
        activity.software.setCallback((SoftwareCallback) null);
        // The result is RESULT_OK only if a download began, and RESULT_CANCELED otherwise.
        if (activity.beginDownload)
            activity.setResult(Activity.RESULT_OK);
        else
            activity.setResult(Activity.RESULT_CANCELED);
        // The running list parser is flagged as cancelled so it stops work for the finishing
        // activity.
        if (activity.listParseTask != null)
            activity.listParseTask.cancelled = true;
        activity.finish();
    }
}
