/*
 * Lists vault files while skipping the one named "empty", which holds the password marker.
 */
package uc.ucsafebox.core.storage;

import java.io.File;
import java.io.FileFilter;

final class MarkerExcludingFilter implements FileFilter {
	private SafeBox box;

	MarkerExcludingFilter(SafeBox safeBox) {
		box = safeBox;
	}

	@Override
	public final boolean accept(File file) {
		return !file.getName().equals("empty");
	}
}
