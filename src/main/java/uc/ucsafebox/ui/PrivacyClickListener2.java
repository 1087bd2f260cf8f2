/*
 * Dialog button handler that calls activity.openFile() whichever button was pressed, since the
 * button index is never examined.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;

final class PrivacyClickListener2 implements DialogInterface.OnClickListener {
	
	private PrivacyDirectoryActivity activity;
	
	PrivacyClickListener2(PrivacyDirectoryActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button)
	{
		activity.openFile();
	}
}
