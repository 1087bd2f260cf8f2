package uc.ucsafebox.ui;

import java.io.File;

/*
	abstract of File and Folder
*/
public final class FileItem implements Comparable{
	/*Members*/
	public File file;
	private boolean checked;
	public int typeOrder;
	private String extension;
	private int sortKey;
	private FileListAdapter owner;
	
	/*Constructor*/
	public FileItem(FileListAdapter owner){
		// This is a placeholder item: file stays null and sortKey is 0.
		this.owner = owner;
		checked = false;
		extension = "";
		typeOrder = -2;
		sortKey = 0;
	}
	
	public FileItem(FileListAdapter owner, File file){
		this.owner = owner;
		this.checked = false;
		this.extension = "";
		this.file = file;
		typeOrder = 0;
		
		boolean isDir = file.isDirectory();
		/*folders get the lower key so they sort before files*/
		sortKey = isDir ? 14680064 : 15728640;
		// typeOrder is 0 here, so the key is 14680064 for folders and 15728640 for files.
		sortKey += typeOrder;
		if (!isDir) {
			String name = file.getName();
			int lastDot = name.lastIndexOf('.');
			// A leading dot starts an extension (".nomedia" gives "nomedia"). A trailing dot
			// yields none.
			if (lastDot >= 0 && lastDot != name.length() - 1) {
				extension = name.substring(lastDot + 1);
			}
		}
	}
	
	public int compareTo(Object other) {
        FileItem otherItem = (FileItem)other;
        
        // Keys differ by at most 15728640 here, so the int difference cannot overflow.
        int result = sortKey - otherItem.sortKey;
        if(result == 0){
        	// Files with equal keys are ordered by owner.sortMode: 1 by modification time, 2 by
        	// size, otherwise by extension. Name breaks ties.
        	if(owner.sortMode != 0 && !file.isDirectory()){
	        	if(owner.sortMode == 1){
		        	long timeDelta = file.lastModified() - otherItem.file.lastModified();
		        	// Only the sign of the long difference is returned, since a cast to int could
		        	// overflow.
		        	if(timeDelta != 0)	return timeDelta > 0 ? 1 : -1;
		        	return file.getName().compareToIgnoreCase(otherItem.file.getName());
	        	}else if(owner.sortMode == 2){
	        		long sizeDelta = file.length() - otherItem.file.length();
	        		if(sizeDelta != 0) return sizeDelta > 0 ? 1 : -1;
	        		return file.getName().compareToIgnoreCase(otherItem.file.getName());
	        	}else{
	        		result = extension.compareToIgnoreCase(otherItem.extension);
	        		if(result == 0){
	        			result =  file.getName().compareToIgnoreCase(otherItem.file.getName());
	        		}
	        	}
        	}else{
        		// Folders, or any item under sortMode 0, sort by name, with length first when
        		// sortMode is 1.
        		if(owner.sortMode == 1){
	        		long sizeDelta = file.length() - otherItem.file.length();
	        		if(sizeDelta != 0) return sizeDelta > 0 ? 1 : -1;
        		}
        		result =  file.getName().compareToIgnoreCase(otherItem.file.getName());
        	}
        }
        
    	return result;
    }

}
