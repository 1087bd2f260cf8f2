/*
 * Opens external storage in the PathSelectDialog. The label and current path are set to
 * AppState.externalPath, and the three top-level rows are hidden. The file list is shown with the
 * adapter pointed at that directory, pathMode is set to 2, and a FileItemClickListener is
 * installed for navigation below that point.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class SdcardClickListener implements View.OnClickListener {
	final PathSelectDialog owner;
	private final TextView pathView;
	private final Button button;
	private final ListView listView;

	SdcardClickListener(PathSelectDialog owner, TextView pathView, Button button, ListView listView) {
		this.owner = owner;
		this.pathView = pathView;
		this.button = button;
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		pathView.setText(AppState.externalPath);
		owner.currentPath = AppState.externalPath;
		// An empty externalPath disables the confirm button, but the list is still shown for that
		// empty path.
		if (TextUtils.isEmpty(owner.currentPath)) {
			button.setEnabled(false);
			button.setTextColor(0xffc3c3c3);
		} else {
			button.setEnabled(true);
			button.setTextColor(0xff000000);
		}
		owner.localWrapLinear.setVisibility(View.GONE);
		owner.sdcardWrapLinear.setVisibility(View.GONE);
		owner.returnLastLevelWrapLinear.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		owner.fileAdapter.setDirectory(new File(owner.currentPath));
		listView.setDivider(owner.context.getResources().getDrawable(
				R.drawable.history_list_divider));
		listView.setSelector(R.drawable.listitem_roundrect_states);
		// A cache color hint of 0 is transparent, which keeps the custom background from turning
		// solid while the list scrolls.
		listView.setCacheColorHint(0);
		listView.setAdapter(owner.fileAdapter);
		// In mode 2 the OK listener reports the file adapter's currentPath instead of the files
		// directory.
		owner.pathMode = 2;
		// Every click builds a new listener, which replaces any set before.
		listView.setOnItemClickListener(new FileItemClickListener(this, owner.fileAdapter, pathView,
				button));
	}
}
