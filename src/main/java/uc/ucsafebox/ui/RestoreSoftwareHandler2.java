/*
 * Handles messages for the restore software activity on the given looper, acting on the activity's
 * shared fields. Each branch casts obj to its own type: a String keyword, a SoftwareInfo, or an
 * Integer software id. Installing records requestInstallId and passes the saved path to
 * AppManager.installApk. The detail branch builds a SoftwareDetailDialog from the software found
 * by id and fills its thumbnail from cache or with a loading image.
 */
package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import uc.ucsafebox.R;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.Logger;

/**
 * Dispatches on message.what: 1 icon downloaded, 2 thumbnail, 3 install, 4 detail dialog, 5 cancel
 * the download. A null payload is ignored.
 */
final class RestoreSoftwareHandler2 extends Handler {
    private RestoreSoftwareActivity activity;

    RestoreSoftwareHandler2(RestoreSoftwareActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        final int what = message.what;
        if (what == 1) {
            final String keyword = (String) (message.obj);
            if (keyword != null) {
                RestoreSoftwareActivity.onIconDownloaded(activity, keyword);
            }

        } else if (what == 2) {
            final SoftwareInfo software = (SoftwareInfo) (message.obj);
            // A software without an iconUrl is skipped.
            if (software != null && software.iconUrl != null) {
                RestoreSoftwareActivity.showCachedThumb(activity, software);
            }

            // Install software
        } else if (what == 3) {
            final Integer softwareId = (Integer) (message.obj);
            if (softwareId != null) {
                // An empty save path only logs a warning, and requestInstallId keeps its previous
                // value.
                final String path = activity.software.getSavePath(softwareId.intValue());
                if (TextUtils.isEmpty(path)) {
                    Logger.logWarn("Downlaod software path is empty");
                } else {
                    activity.requestInstallId = softwareId;
                    AppManager.installApk(path);
                }
            }

            // Show software detail panel
        } else if (what == 4) {
            // Only one detail dialog shows at a time; a request arriving while one is showing is
            // dropped.
            if (activity.previewDialog != null && activity.previewDialog.isShowing()) {
                return;
            }
            final Integer softwareId = (Integer) (message.obj);
            if (softwareId != null) {
                final SoftwareInfo software = activity.software.findById(softwareId.intValue());
                if (software != null) {
                    activity.previewDialog = new SoftwareDetailDialog(activity);
                    // The activity's shared dismiss listener is told when the dialog closes.
                    activity.previewDialog.setOnDismissListener(activity.dismissListener);
                    // The byte size is turned into a readable unit string by
                    // Formatter.formatFileSize using the activity's locale.
                    activity.previewDialog.setIcon(software.icon).setSoftwareTitle((CharSequence) software.title)
                            .setVersion(software.version).setPubTime(software.pubTime)
                            .setSize(Formatter.formatFileSize(activity, software.size))
                            .setIntro(software.description);
                    activity.previewDialog.show();
                    // The dialog is shown before its thumbnail is set. When showCachedThumb
                    // reports false, a loading drawable fills in and softwareFetcher.loadThumbnail
                    // is asked for the image. The what 2 branch calls showCachedThumb again for
                    // any SoftwareInfo it receives.
                    final boolean result = RestoreSoftwareActivity.showCachedThumb(activity, software);
                    if (!result) {
                        activity.previewDialog.setThumbDrawable(activity.getResources().getDrawable(
                                R.drawable.thumbnail_loading));
                        activity.softwareFetcher.loadThumbnail(software);
                    }
                } else {
                    // An id with no matching software is only logged.
                    Logger.logError("Can't find Software Id");
                }
            }

        } else if (what == 5) {
            final Integer softwareId = (Integer) (message.obj);
            if (softwareId != null) {
                // Cancels the download for that id in activity.software.
                activity.software.cancelDownload(softwareId.intValue());
            }
        }
    }
}
