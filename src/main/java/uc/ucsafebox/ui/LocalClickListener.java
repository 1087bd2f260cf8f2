/*
 * Switches a PathSelectDialog to the app's private files directory. The click sets the label,
 * stores that absolute path as the dialog's current path and enables the confirm button only for a
 * non-empty path. It then sets pathMode 1, hides the local and SD card rows, and shows the return
 * row wired to a ClearPathClickListener.
 */
package uc.ucsafebox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class LocalClickListener implements View.OnClickListener {
	final PathSelectDialog owner;
	private final TextView pathView;
	private final Button button;

	LocalClickListener(PathSelectDialog owner, TextView pathView, Button button) {
		this.owner = owner;
		this.pathView = pathView;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		// The label reads "/" plus the local string, while currentPath holds the absolute files
		// directory.
		pathView.setText("/" + owner.context.getResources().getString(R.string.local));
		owner.currentPath = AppState.appContext.getFilesDir().getAbsolutePath();
		// An empty path greys out the confirm button and disables it, so nothing can be confirmed.
		if (TextUtils.isEmpty(owner.currentPath)) {
			button.setEnabled(false);
			button.setTextColor(0xffc3c3c3);
		} else {
			button.setEnabled(true);
			button.setTextColor(0xff000000);
		}
		// In mode 1 the OK listener reports the files directory itself, not the file adapter's
		// path.
		owner.pathMode = 1;
		owner.localWrapLinear.setVisibility(View.GONE);
		owner.sdcardWrapLinear.setVisibility(View.GONE);
		owner.returnLastLevelWrapLinear.setVisibility(View.VISIBLE);
		// A new listener is attached on every click and replaces the one set before.
		owner.returnLastLevelLinear.setOnClickListener(new ClearPathClickListener(this, pathView, button));
	}
}
