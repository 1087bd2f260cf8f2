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
			String s = file.getName();
			int k = s.lastIndexOf('.');
			// A leading dot starts an extension (".nomedia" gives "nomedia"). A trailing dot
			// yields none.
			if (k >= 0 && k != s.length() - 1) {
				extension = s.substring(k + 1);
			}
		}
	}
	
	public int compareTo(Object a1) {
        FileItem fileitem1 = (FileItem)a1;
        
        // Keys differ by at most 15728640 here, so the int difference cannot overflow.
        int rstOrder = sortKey - fileitem1.sortKey;
        if(rstOrder == 0){
        	// Files with equal keys are ordered by owner.sortMode: 1 by modification time, 2 by
        	// size, otherwise by extension. Name breaks ties.
        	if(owner.sortMode != 0 && !file.isDirectory()){
	        	if(owner.sortMode == 1){
		        	long timeLeft = file.lastModified() - fileitem1.file.lastModified();
		        	// Only the sign of the long difference is returned, since a cast to int could
		        	// overflow.
		        	if(timeLeft != 0)	return timeLeft > 0 ? 1 : -1;
		        	return file.getName().compareToIgnoreCase(fileitem1.file.getName());
	        	}else if(owner.sortMode == 2){
	        		long lenLeft = file.length() - fileitem1.file.length();
	        		if(lenLeft != 0) return lenLeft > 0 ? 1 : -1;
	        		return file.getName().compareToIgnoreCase(fileitem1.file.getName());
	        	}else{
	        		rstOrder = extension.compareToIgnoreCase(fileitem1.extension);
	        		if(rstOrder == 0){
	        			rstOrder =  file.getName().compareToIgnoreCase(fileitem1.file.getName());
	        		}
	        	}
        	}else{
        		// Folders, or any item under sortMode 0, sort by name, with length first when
        		// sortMode is 1.
        		if(owner.sortMode == 1){
	        		long lenLeft = file.length() - fileitem1.file.length();
	        		if(lenLeft != 0) return lenLeft > 0 ? 1 : -1;
        		}
        		rstOrder =  file.getName().compareToIgnoreCase(fileitem1.file.getName());
        	}
        }
        
    	return rstOrder;
    }

}
