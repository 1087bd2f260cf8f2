/*
 * Click handling for a file browser list. A row marked with typeOrder -2 moves up one directory,
 * stopping at the external storage root. Any other row opens its file when that file is a
 * readable, writable directory, and a row the app cannot both read and write raises a toast.
 */
package uc.ucsafebox.ui;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import uc.ucsafebox.R;

public class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    private FileListAdapter adapter;

    public FileBrowserItemClickListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        // The row's FileItem is kept in the view tag, and a view without one is ignored.
        FileItem item = (FileItem)(v.getTag());
        if (item == null) {
        	return;
        } else if (item.typeOrder == -2) {
        	// go up one level unless already at the external storage root
        	File dir = adapter.currentDir;
			if (dir != null) {
				File externalRoot = Environment.getExternalStorageDirectory();
				// The comparison ignores case; if the external root is null or does not exist, the
				// climb is not limited.
				if (externalRoot == null || !externalRoot.exists() || externalRoot.getAbsolutePath().compareToIgnoreCase(dir.getAbsolutePath())!=0) {
		    		dir = dir.getParentFile();
		    		if (dir != null) {
		    			adapter.setDirectory(dir);
		    			return;
		    		}
		    	}
			}
			
			// This is reached when there is no current directory, when the directory is already
			// the external root, or when it has no parent.
			adapter.resetView();
        } else {
            File file = item.file;
            if (file.canRead() && file.canWrite()) {
                if (file.isDirectory()) {
                    adapter.setDirectory(file);
				}
            } else {
            	Toast.makeText(adapter.context,R.string.file_cannot_read,Toast.LENGTH_LONG).show();
            }
        }
    }
}
