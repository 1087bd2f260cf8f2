package uc.ucsafebox.core.storage;

/**
 * 
 * FileEntry contains data file information are as follows:
 * <ul>
 * <li>long size: the file size</li>
 * <li>String name: the file name</li>
 * <li>String path: the file path</li>
 * </ul>
 *
 */

public final class FileEntry {
	/**
	 * the file size
	 */
	public long size;
	/**
	 * the file name
	 */
	public String name;
	/**
	 * the file path
	 */
	public String path;
}
