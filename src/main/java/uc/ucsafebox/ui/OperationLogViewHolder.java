/*
 * View holder for one operation log row, caching its icon, date, content, detail and account
 * TextViews; all start null and the caller fills them.
 */
package uc.ucsafebox.ui;

import android.widget.TextView;

final class OperationLogViewHolder {
	private OperationLogActivity activity;
	TextView iconView;
	TextView dateView;
	TextView contentView;
	TextView detailView;
	TextView accountView;

	OperationLogViewHolder(OperationLogActivity a) {
		activity = a;
		iconView = null;
		dateView = null;
		contentView = null;
		detailView = null;
		accountView = null;
	}
}
