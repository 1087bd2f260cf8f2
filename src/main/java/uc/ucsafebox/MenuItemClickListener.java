/*
 * Handles taps on the main popup menu by row position, matching the rows MenuAdapter shows. Row 0
 * logs out or opens the login dialog, depending on login state. Row 1 opens settings, row 2 runs
 * an update check behind a cancellable progress dialog, row 3 shows the about dialog and row 4
 * ends the process.
 */
package uc.ucsafebox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.SessionTask;
import uc.ucsafebox.ui.AboutDialog;
import uc.ucsafebox.ui.LoginRegisterDialog;
import uc.ucsafebox.ui.ProgressDialog;
import uc.ucsafebox.ui.SettingsActivity;
import uc.ucsafebox.util.LoginPrefs;

/**
 * 主菜单项目单击
 * 
 */
final class MenuItemClickListener implements OnItemClickListener {
	
	private UCSafebox activity;

	MenuItemClickListener(final UCSafebox owner) {
		this.activity = owner;
	}

	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		final Intent intent = new Intent();

		if (position == 0) {
			if (SafeboxClient.isLoggedIn()) {
				// 退出当前登录用户
				if (SafeboxClient.isLoggedIn()) {
					final SessionTask task = new SessionTask();
					final Map<String, Object> input = new HashMap<String, Object>();

					input.put("key_session_id", SafeboxClient.getSessionTicket());
					task.configure(input);
					SafeboxClient.getInstance().enqueueRequest(task);
				}

				// 注销当前会话，忽略结果
				SafeboxClient.clearSession();
				LoginPrefs.clear();
				activity.refreshAccountLabel();
			} else {
				// 登录
				activity.loginDialog = new LoginRegisterDialog(activity);
				activity.loginDialog.setOnDismissListener(activity.dismissListener);
				activity.loginDialog.show();
			}
		} else if (position == 1) {
			intent.setClass(activity, SettingsActivity.class);
			activity.startActivity(intent);
		} else if (position == 2) {
			// Stored on the activity so UpgradeHandler can dismiss it when the result message
			// arrives.
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setOnDismissListener(activity.dismissListener);
			activity.progressDialog.setTitle(R.string.app_name);
			activity.progressDialog.setContentText(R.string.checking_update_now);
			activity.progressDialog.show();

			final UpdateCheckThread thread = new UpdateCheckThread(activity);
			thread.start();
			// Cancelling the dialog sets the thread's cancelled flag, so a result that arrives
			// afterwards posts nothing to upgradeHandler.
			activity.progressDialog.setOnCancelListener(new UpdateCancelListener(this,
					thread));
		} else if (position == 3) {
			new AboutDialog(activity).show();
		} else if (position == 4) {
			activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Closes the popup after rows 0 to 3 and after any other position.
		activity.menuPopup.dismiss();
	}
	
}
