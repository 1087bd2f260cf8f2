/*
 * Dispatches clicks on the main screen's buttons by view id. Most buttons start an activity
 * through one shared Intent. The restore, update and recommend buttons all open
 * RestoreSoftwareActivity and differ only in the listtype extra. Other branches open the
 * management page in a browser, build the clean-server-data warning dialog whose positive button
 * leads to CleanDataConfirmListener, and toggle the activity's menu popup.
 */
package uc.ucsafebox;

import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.BackupSoftwareActivity;
import uc.ucsafebox.ui.DialogBuilder;
import uc.ucsafebox.ui.HelpActivity;
import uc.ucsafebox.ui.OperationLogActivity;
import uc.ucsafebox.ui.PhysicalExaminationActivity;
import uc.ucsafebox.ui.PrivacyDirectoryActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.ui.RestoreSoftwareActivity;
import uc.ucsafebox.util.BrowserLauncher;

/**
 * 主页面按钮单击处理
 * 
 */
final class MainClickListener implements OnClickListener {
	
	private UCSafebox activity;

	MainClickListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(final View v) {
		// Created on every click but used only by branches that start an activity; a view id that
		// matches no branch does nothing.
		final Intent intent = new Intent();

		if (v.getId() == R.id.backupSoftwareButton) {
			intent.setClass(activity, BackupSoftwareActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.restoreSoftwareButton) {
			intent.setClass(activity, RestoreSoftwareActivity.class);
			intent.putExtra("listtype", 1);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.updateSoftwareButton) {
			intent.setClass(activity, RestoreSoftwareActivity.class);
			intent.putExtra("listtype", 3);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.recommendSoftwareButton) {
			intent.setClass(activity, RestoreSoftwareActivity.class);
			intent.putExtra("listtype", 2);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.backupPersonButton) {
			intent.setClass(activity, BackupActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.restorePersonButton) {
			intent.setClass(activity, RestorePersonDataActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.managePersonData) {
			String url;

			// Logged-in users get the https page with their session ticket appended to wapsess;
			// otherwise the http page opens with an empty wapsess value.
			if (SafeboxClient.isLoggedIn()) {
				url = "https://manage.example/index.php?wapsess=";
				url += SafeboxClient.getSessionTicket();
			} else {
				url = "http://manage.example/index.php?wapsess=";
			}
			BrowserLauncher.openUrl(activity, url, true);
		} else if (v.getId() == R.id.cleanServerDataButton) {
			// 处理清空服务器存放数据
			final UCSafebox ucSafebox = activity;
			
			// 计算对话框内容的宽度
			final Resources rsc = ucSafebox.getResources();
			final DisplayMetrics dm = rsc.getDisplayMetrics();
			// Using the shorter screen side keeps the dialog within the screen in either
			// orientation. On a 480 by 800 pixel screen this gives 480, so the dialog is 460
			// pixels wide after the 20-pixel margin.
			final int width = Math.min(dm.widthPixels, dm.heightPixels);
			final int dialogWidth = width - 20;
			
			// 装入信息视图
			final LayoutInflater inflater = LayoutInflater.from(ucSafebox);
			// Inflated without a parent because the dialog supplies the container, and the width
			// comes from setSize.
			final View contentView = inflater.inflate(R.layout.clean_server_data_warn_layout, null);
			
			// 显示对话框
			new DialogBuilder(ucSafebox)
			.setIcon(R.drawable.icon_error)
			.setTitle(R.string.clean_server_data_query)
			.setView(contentView)
			.setSize(dialogWidth, LayoutParams.WRAP_CONTENT)
			.setPositiveButton(R.string.ok, new CleanDataConfirmListener(ucSafebox))
			.setNegativeButton(R.string.cancel, null)
			.show();
		} else if (v.getId() == R.id.historyImageButton) {
			intent.setClass(activity, OperationLogActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.menuImageButton) {
			// Toggles the menu: it is shown when it was never created or is hidden, and dismissed
			// otherwise.
			if (activity.menuPopup == null || !activity.menuPopup.isShowing()) {
				activity.showMenu();
			} else {
				activity.menuPopup.dismiss();
			}
		} else if (v.getId() == R.id.helpImageButton) {
			intent.setClass(activity, HelpActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.phonePhysicalExaminationButton) {
			intent.setClass(activity, PhysicalExaminationActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.privacyDirectoryButton) {
			// 进入隐私目录浏览
			intent.setClass(activity, PrivacyDirectoryActivity.class);
			activity.startActivity(intent);
		}
	}
	
}
