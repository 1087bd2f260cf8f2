/*
 * Holds the icon, title and check box views of one row, tied to the BackupSoftwareAdapter given at
 * construction.
 */
package uc.ucsafebox.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	private BackupSoftwareAdapter host;
	ImageView icon;
	TextView title;
	CheckBox checkBox;

	ViewHolder(BackupSoftwareAdapter backupSoftwareAdapter) {
		this.host = backupSoftwareAdapter;
	}
}
