/*
 * Keeps the directory picker's path label and confirm button in step with the file list after the
 * base listener has handled a tap. The adapter's current path is shown as the label, or "/" when
 * empty. It is copied into the picker's currentPath, and the confirm button is enabled only for a
 * non-empty path.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.util.DeviceUtil;

final class FileItemClickListener extends FileBrowserItemClickListener {
	private final TextView pathView;
	private final Button confirmButton;
	private SdcardClickListener owner;

	FileItemClickListener(SdcardClickListener owner, FileListAdapter adapter, TextView pathView,
			Button confirmButton) {
		super(adapter);
		this.owner = owner;
		this.pathView = pathView;
		this.confirmButton = confirmButton;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// An empty title is shown as the root "/", and the SD card entry is hidden when no SD card is
		// mounted.
		if (TextUtils.isEmpty(owner.owner.fileAdapter.currentPath)) {
			pathView.setText("/");
				if (!DeviceUtil.isSdCardMounted()) {
					this.owner.owner.sdcardWrapLinear.setVisibility(View.GONE);
				}
		} else {
			pathView.setText(owner.owner.fileAdapter.currentPath);
		}
		// The confirm state below is worked out from this copy, so the root, an empty path, can
		// never be confirmed.
		owner.owner.currentPath = owner.owner.fileAdapter.currentPath;
		if (TextUtils.isEmpty(owner.owner.currentPath)) {
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(0xffc3c3c3);
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(0xff000000);
		}
	}

}
