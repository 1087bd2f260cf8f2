/*
 * Shows upgrade and clean-data results on the given looper. Every message first dismisses any
 * showing progress dialog. Then code 1 shows a connection failure, 2 a write error, 3 the server's
 * message, 4 the upgrade confirmation, and 16 the clean-server-data outcome.
 */
package uc.ucsafebox;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import uc.ucsafebox.ui.MessageDialog;

/**
 * 升级处理
 * 
 */
final class UpgradeHandler extends Handler {
	
	private UCSafebox activity;

	UpgradeHandler(final UCSafebox owner, final Looper looper) {
		super(looper);
		this.activity = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final int code = msg.what;

		// Runs for every code, even ones with no branch below, so any message closes the progress
		// dialogs.
		if (activity.upgradeProgressDialog != null && activity.upgradeProgressDialog.isShowing()) {
			activity.upgradeProgressDialog.dismiss();
		}

		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		if (code == 1) {
			// 连接升级服务器失败
			activity.messageDialog = new MessageDialog(activity, activity.getString(
					R.string.connect_to_upgrade_server_failed), 2);
			activity.messageDialog.show();
		} else if (code == 2) {
			// 写升级包文件错误
			activity.messageDialog = new MessageDialog(activity, activity.getString(
					R.string.write_upgrade_file_error),
					2);
			activity.messageDialog.show();
		} else if (code == 3) {
			String result = (String) msg.obj;
			
			// A null or empty message from UpdateCheckThread falls back to the
			// already-latest-version text.
			if (TextUtils.isEmpty(result)) {
				result = activity.getString(R.string.already_been_the_latest_version);
			}
			activity.messageDialog = new MessageDialog(activity, result, 1);
			activity.messageDialog.show();
		} else if (code == 4) {
			activity.showUpgradeDialog();
		} else if (code == 16) {
			final Resources rsc = activity.getResources();
			final String title = rsc.getString(R.string.app_name);
			final String content;
			
			// arg1 comes from BackupTask: 1 after its work completes, 0 after an exception.
			if (msg.arg1 == 1) {
				content = rsc.getString(R.string.clean_server_data_done);
			} else {
				content = rsc.getString(R.string.clean_server_data_failed);
			}
			
			new MessageDialog(activity)
			.setDialogTitle(title)
			.setDialogContent(content)
			.show();
		}
	}
	
}
