package uc.ucsafebox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * UI线程消息处理
 * 
 */
final class UiHandler extends Handler {
	
	private UCSafebox activity;

	UiHandler(UCSafebox ucSafebox, Looper mainLooper) {
		super(mainLooper);
		this.activity = ucSafebox;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final int what = msg.what;

		if (what == 4097) {
			if (activity.primaryNoticeView != null) {
				activity.primaryNoticeView.setVisibility(View.GONE);
				activity.onPrimaryNoticeClosed();
			}
		} else if (what == 4098) {
			if (activity.secondaryNoticeView != null) {
				activity.secondaryNoticeView.setVisibility(View.GONE);
				activity.onSecondaryNoticeClosed();
			}
		}
	}
	
}
