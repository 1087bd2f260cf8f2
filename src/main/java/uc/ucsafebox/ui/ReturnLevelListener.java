package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.util.DeviceUtil;

final class ReturnLevelListener implements View.OnClickListener {
	private PathSelectDialog owner;
	private final TextView pathView;
	private final Button button;

	ReturnLevelListener(PathSelectDialog pathSelectDialog,
			TextView textView, Button button2) {
		this.owner = pathSelectDialog;
		this.pathView = textView;
		this.button = button2;
	}

	@Override
	public final void onClick(View v) {
		// Returns to the top level. currentPath is set to "" just above the check, so the button
		// always ends up disabled here. The SD card entry returns only when a card is mounted.
		pathView.setText("/");
		owner.currentPath = "";
		if (TextUtils.isEmpty(owner.currentPath)) {
			button.setEnabled(false);
			button.setTextColor(0xffc3c3c3);
		} else {
			button.setEnabled(true);
			button.setTextColor(0xff000000);
		}
		owner.returnLastLevelWrapLinear.setVisibility(View.GONE);
		owner.localWrapLinear.setVisibility(View.VISIBLE);
		if (DeviceUtil.isSdCardMounted()) {
			owner.sdcardWrapLinear.setVisibility(View.VISIBLE);
		}
	}
}
