/*
 * Starts a backup of the software checked in the backup activity's adapter when the backup button
 * is clicked. The listener works through the activity's shared fields. It disables leftButton,
 * opens either a login dialog or a progress dialog tied to the activity's dismiss listener, and
 * fills a new OperationHistory record. Each early return either leaves a dialog showing whose
 * dismissal re-enables the button, or re-enables the button itself.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import uc.ucsafebox.R;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.core.software.SoftwareListSubmitter;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.net.SafeboxClient;

final class BackupClickListener implements View.OnClickListener {
    private BackupSoftwareActivity activity;

    BackupClickListener(BackupSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Disabled first, so repeated clicks cannot start a second run while a dialog is pending.
        activity.leftButton.setEnabled(false);
        // Without a session only the login dialog is shown; after a successful login the dismiss
        // listener clicks this button again.
        if (!SafeboxClient.isLoggedIn()) {
            activity.loginDialog = new LoginRegisterDialog(activity);
            activity.loginDialog.setOnDismissListener(activity.dismissListener);
            activity.loginDialog.show();
            return;
        }

        activity.uploadDialog = new ProgressDialog2(activity);
        activity.uploadDialog.setOnDismissListener(activity.dismissListener);
        activity.uploadDialog.setTitleText(activity.getString(R.string.backup_now));
        activity.uploadDialog.setMessageText(activity.getString(R.string.check_login_status));
        activity.uploadDialog.setProgress(0);
        activity.uploadDialog.show();
        final List<SoftwareInfo> list = activity.adapter.getSelectedSoftwares();
        // With nothing checked, the progress dialog is cancelled and a message asks the user to
        // select software.
        if (list.size() == 0) {
            activity.uploadDialog.cancel();
            activity.leftButton.setEnabled(true);
            activity.messageDialog = new MessageDialog(activity);
            activity.messageDialog.setDialogTitle(activity.getString(R.string.app_name))
                    .setDialogContent(activity.getString(R.string.pleast_select_software))
                    .setDialogIcon(2).show();
            return;
        }
        activity.selectedCount = list.size();
        activity.uploadStartTime = System.currentTimeMillis();
        activity.backupRecord = new OperationHistory();
        final StringBuilder builder = new StringBuilder();
        // Join the non-empty suids with commas, in list order.
        for (int index = 0; index < list.size(); index++) {
            final SoftwareInfo item = list.get(index);
            if (!TextUtils.isEmpty(item.suid)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item.suid);
            }
        }
        // For example, suids "a", "" and "b" give "a,b".
        activity.backupRecord.suid = builder.toString();
        activity.backupRecord.addCount(65536, activity.selectedCount);
        activity.uploadDialog.setMessageText(activity.getString(R.string.send_backup_date));
        activity.uploadDialog.setProgress(50);
        new SoftwareListSubmitter();
        // The static submit receives the list and the activity's softwareCallback, and its return
        // value is stored as dataSize. The progress dialog is still open at 50 when this method
        // returns.
        final int dataSize = SoftwareListSubmitter.submit(list, activity.softwareCallback);
        activity.backupRecord.dataSize = dataSize;
        final String uid = SafeboxClient.getUserName();
        // accountUid stays unset when no user name is available.
        if (uid != null) {
            activity.backupRecord.accountUid = uid;
        }
    }

}
