/*
 * Reacts to the final status of a software-list upload for BackupSoftwareActivity. Status 1 fills
 * the progress bar, reports the item count and data used, and saves the backup record to the
 * operation history in a database transaction. Every other status shows a failure message chosen
 * by code and logs it. Unless the success path throws, the handler then cancels the upload dialog
 * and re-enables leftButton.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.R;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

final class UploadResultHandler implements uc.ucsafebox.net.StatusListener {
		UploadResultHandler(BackupSoftwareActivity activity) {
		    this.activity = activity;
		}

	    private BackupSoftwareActivity activity;

		@Override
		public void onStatus(int result) {
		    if (result == 1) {
                // Success needs backupRecord set before the upload; if it is null, the
                // RuntimeException leaves the upload dialog open and leftButton disabled.
                if (activity.backupRecord == null) {
                    throw new RuntimeException(getClass().getName() + " mOperationHistory is null");
                }
                activity.uploadDialog.setProgress(100);

                // Each outcome replaces activity.messageDialog with a new dialog.
                activity.messageDialog = new MessageDialog(activity);
                // Text: success prefix, selectedCount, suffix, a newline, then the cost label and
                // backupRecord.dataSize formatted by DeviceUtil.formatSize.
                activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
                                      .setDialogContent(activity.getString(R.string.software_upload_succussful)
                                                        + activity.selectedCount
                                                        + activity.getString(R.string.software_items_to_network_safebox)
                                                        + "\n"
                                                        + activity.getString(R.string.cost_flow)
                                                        + DeviceUtil.formatSize(activity.backupRecord.dataSize))
                                      .setDialogIcon(1)
                                      .show();

                // Duration is measured from activity.uploadStartTime. For example, opTime 5000 and
                // uploadStartTime 2000 give 3000 ms. The record is a backup (op type 1) of the
                // software list (data type 65536).
                activity.backupRecord.opTime = System.currentTimeMillis();
                activity.backupRecord.opDuration = activity.backupRecord.opTime - activity.uploadStartTime;
                activity.backupRecord.opType = 1;
                activity.backupRecord.dataType = 65536;

                // The record is saved and committed only if acquireDb(this) succeeds; otherwise it
                // is not stored, and releaseDb is called only after a successful acquire.
                if (AppState.acquireDb(this)) {
                    activity.backupRecord.save(new OperationHistoryTable());
                    SafeBoxDatabase.getInstance().commitTransaction();
                    AppState.releaseDb(this);
                }
		    } else {
		        // Failure text by code: 2 needs authentication, 10 is a certificate error, -1 is a
		        // network failure, -2 is a server failure, and any other code gets the generic
		        // upload-failed text.
		        if (result == 2) {
		            activity.messageDialog = new MessageDialog(activity);
	                activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
	                                      .setDialogContent(activity.getString(R.string.login_failed_need_auth))
	                                      .setDialogIcon(2)
	                                      .show();
		        } else if (result == 10) {
		            activity.messageDialog = new MessageDialog(activity);
                    activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
                                          .setDialogContent(activity.getString(R.string.login_failed_cert_error))
                                          .setDialogIcon(2)
                                          .show();
		        } else if (result == -1) {
		            activity.messageDialog = new MessageDialog(activity);
                    activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
                                          .setDialogContent(activity.getString(R.string.network_connect_failed))
                                          .setDialogIcon(2)
                                          .show();
		        } else if (result == -2) {
		            activity.messageDialog = new MessageDialog(activity);
                    activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
                                          .setDialogContent(activity.getString(R.string.server_connect_failed))
                                          .setDialogIcon(2)
                                          .show();
		        } else {
		            // Same steps as the other branches, written as separate calls.
		            activity.messageDialog = new MessageDialog(activity);
                    activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name));
                    activity.messageDialog.setDialogContent(activity.getString(R.string.software_upload_failed));
                    activity.messageDialog.setDialogIcon(2);
                    activity.messageDialog.show();
		        }
		        // Logged for every status other than 1, including the mapped codes.
		        Logger.logWarn("Software Upload Failed. Code : " + result);
		    }

		    // Runs on the success path too, right after the success message is shown; that message
		    // dialog stays open.
		    activity.uploadDialog.cancel();
		    // Re-enabled after success or failure alike.
		    activity.leftButton.setEnabled(true);
		}
}
