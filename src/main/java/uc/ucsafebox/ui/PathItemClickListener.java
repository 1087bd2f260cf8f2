/*
 * Once the base browser has handled a row click, copies the file adapter's currentPath into the
 * PathSelectDialog. The label shows "/" for an empty path, meaning the top level, and the path
 * itself otherwise. The confirm button is enabled only for a non-empty path.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.util.DeviceUtil;

final class PathItemClickListener extends FileBrowserItemClickListener {
	private PathSelectDialog owner;
	private final TextView pathView;
	private final Button button;

	PathItemClickListener(PathSelectDialog pathSelectDialog,
			FileListAdapter fileBrowser, TextView textView, Button button2) {
		super(fileBrowser);
		this.owner = pathSelectDialog;
		this.pathView = textView;
		this.button = button2;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (TextUtils.isEmpty(owner.fileAdapter.currentPath)) {
			pathView.setText("/");
			// At the top level the SD card row is hidden whenever no card is mounted.
			if (!DeviceUtil.isSdCardMounted()) {
				owner.sdcardWrapLinear.setVisibility(View.GONE);
			}
		} else {
			pathView.setText(owner.fileAdapter.currentPath);
		}
		owner.currentPath = owner.fileAdapter.currentPath;
		// An empty path, for example after backing up to the top, disables the confirm button.
		if (TextUtils.isEmpty(owner.currentPath)) {
			button.setEnabled(false);
			button.setTextColor(0xffc3c3c3);
		} else {
			button.setEnabled(true);
			button.setTextColor(0xff000000);
		}
	}
}
