/*
 * Filename filter for SelectRestoreFileDialog that accepts names ending in ".ubk",
 * case-sensitively, whatever the directory.
 */
package uc.ucsafebox.ui;

import java.io.File;
import java.io.FilenameFilter;

final class UbkFileFilter implements FilenameFilter {
	
	private SelectRestoreFileDialog dialog;
	
	UbkFileFilter(SelectRestoreFileDialog host)
	{
		dialog = host;
	}
	
	@Override
	public final boolean accept(File dir, String name) 
	{
		return name.endsWith(".ubk");
	}
}
