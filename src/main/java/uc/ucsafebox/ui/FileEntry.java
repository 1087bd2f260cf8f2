/*
 * Wraps a File for FileSelectAdapter's list and orders entries: directories before files, then by
 * the host's sortMode, which is read at each comparison, so a change only shows at the next sort.
 */
package uc.ucsafebox.ui;

import java.io.File;

public final class FileEntry implements Comparable {
	private FileSelectAdapter sortHost;
	private int sortPriority;
	
	private boolean selected;
	private String extension;
	
	public File file;
	public int kind;
	
	/**
	 * Leaves file null and sortPriority 0, so it orders before every entry built from a File.
	 */
	public FileEntry(FileSelectAdapter host) {
		sortHost = host;
		selected = false;
		extension = "";
		kind = -2;
		sortPriority = 0;
	}
	
	public FileEntry(FileSelectAdapter host, File target) {
		sortHost = host;
		selected = false;
		extension = "";
		file = target;
		kind = 0;
		boolean isDir = file.isDirectory();
		// directories sort before files
		sortPriority = (isDir ? 14 : 15) * 1024 * 1024;
		sortPriority += kind;
		if (!isDir) {
			String fileName = file.getName();
			int lastDot = fileName.lastIndexOf('.');
			if (lastDot >= 0 && lastDot != fileName.length() - 1) {
				extension = fileName.substring(lastDot + 1);
			}
		}
	}
	
	@Override
	public final int compareTo(Object other) {
		FileEntry casted = (FileEntry)other;
		int result = sortPriority - casted.sortPriority;
		
		// Equal priority means both are directories or both are files. Directories compare by
		// name, or by length then name in mode 1; files use name in mode 0, last-modified time in
		// mode 1, length in mode 2 and extension then name otherwise, all ascending, text
		// case-insensitive.
		if (result == 0) {
			if (sortHost.sortMode == 0 || file.isDirectory()) {
				if (sortHost.sortMode == 1) {
					long delta = file.length() - casted.file.length();
					if (delta != 0) {
						if (delta > 0) {
							return 1;
						}
						return -1;
					}
				}
				result = file.getName().compareToIgnoreCase(casted.file.getName());
			} else {
				if (sortHost.sortMode == 1) {
					long delta = file.lastModified() - casted.file.lastModified();
					if (delta != 0L) {
						result = (delta > 0) ? 1 : -1;
					} else {
						result = file.getName().compareToIgnoreCase(casted.file.getName());
					}
				} else if (sortHost.sortMode == 2) {
					long delta = file.length() - casted.file.length();
					if (delta != 0L) {
						result = (delta > 0) ? 1 : -1;
					} else {
						result = file.getName().compareToIgnoreCase(casted.file.getName());
					}
				} else {
					result = extension.compareToIgnoreCase(casted.extension);
					if (result == 0) {
						result = file.getName().compareToIgnoreCase(casted.file.getName());
					}
				}
			}
		}
		return result;
	}
}
