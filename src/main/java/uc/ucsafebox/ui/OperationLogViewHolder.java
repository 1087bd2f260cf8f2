package uc.ucsafebox.ui;

import android.widget.TextView;

final class OperationLogViewHolder {
	private OperationLogActivity activity;
	TextView dateView;
	TextView typeView;
	TextView contentView;
	TextView resultView;
	TextView detailView;

	OperationLogViewHolder(OperationLogActivity a) {
		activity = a;
		dateView = null;
		typeView = null;
		contentView = null;
		resultView = null;
		detailView = null;
	}
}
