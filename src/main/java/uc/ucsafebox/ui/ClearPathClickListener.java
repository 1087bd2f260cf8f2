package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.util.DeviceUtil;

/**
 * Resets the directory picker to its root: the path shows "/", the selection is cleared and the
 * navigation title replaces the account title.
 */
final class ClearPathClickListener implements View.OnClickListener {
	private final TextView pathView;
	private final Button confirmButton;
	private LocalDirClickListener owner;

	ClearPathClickListener(LocalDirClickListener owner, TextView pathView, Button confirmButton) {
		this.owner = owner;
		this.pathView = pathView;
		this.confirmButton = confirmButton;
	}
	@Override
	public void onClick(View v) {
		pathView.setText("/");
		owner.owner.dirBrowser = "";
		// With the selection just emptied, the confirm button is disabled and greyed.
		if (TextUtils.isEmpty(owner.owner.dirBrowser)) {
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(0xffc3c3c3);
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(0xff000000);
		}
		owner.owner.accountTitle.setVisibility(View.GONE);
		owner.owner.navigateTitle.setVisibility(View.VISIBLE);
		// The title bar is only re-shown when an SD card is mounted.
		if (DeviceUtil.isSdCardMounted()) {
			owner.owner.titleBarView.setVisibility(View.VISIBLE);
		}
	}
	
}
