package uc.ucsafebox;

import android.view.View;
import android.view.View.OnClickListener;

final class PrimaryCloseListener implements OnClickListener {
	
	private UCSafebox activity;

	PrimaryCloseListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(final View v) {
		if (activity.primaryNoticeView != null) {
			activity.primaryNoticeView.setVisibility(View.GONE);
			activity.onPrimaryNoticeClosed();
		}
	}
	
}
