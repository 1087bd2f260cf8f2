/*
 * View holder that caches the title TextView of a BackupItemAdapter row.
 */
package uc.ucsafebox.ui;

import android.widget.TextView;

final class FileListViewHolder {
	TextView titleView;
    private BackupItemAdapter adapter;

	private FileListViewHolder(BackupItemAdapter a, byte b) {
		adapter = a;
	}

	FileListViewHolder(BackupItemAdapter a) {
		this(a, (byte) 0);
	}
}
