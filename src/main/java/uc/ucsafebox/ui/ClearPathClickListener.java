package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.util.DeviceUtil;

/**
 * Resets the directory picker to its root: the path shows "/", the selection is cleared and the
 * local and SD card entries replace the return entry.
 */
final class ClearPathClickListener implements View.OnClickListener {
	private final TextView pathView;
	private final Button confirmButton;
	private LocalClickListener owner;

	ClearPathClickListener(LocalClickListener owner, TextView pathView, Button confirmButton) {
		this.owner = owner;
		this.pathView = pathView;
		this.confirmButton = confirmButton;
	}
	@Override
	public void onClick(View v) {
		pathView.setText("/");
		owner.owner.currentPath = "";
		// With the selection just emptied, the confirm button is disabled and greyed.
		if (TextUtils.isEmpty(owner.owner.currentPath)) {
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(0xffc3c3c3);
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(0xff000000);
		}
		owner.owner.returnLastLevelWrapLinear.setVisibility(View.GONE);
		owner.owner.localWrapLinear.setVisibility(View.VISIBLE);
		// The title bar is only re-shown when an SD card is mounted.
		if (DeviceUtil.isSdCardMounted()) {
			owner.owner.sdcardWrapLinear.setVisibility(View.VISIBLE);
		}
	}
	
}
