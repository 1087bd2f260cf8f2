package uc.ucsafebox.ui;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import uc.ucsafebox.R;

public class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    private FileListAdapter browser;

    public FileBrowserItemClickListener(FileListAdapter p) {
        browser = p;
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        FileItem file = (FileItem)(v.getTag());
        if (file == null) {
        	return;
        } else if (file.typeOrder == -2) {
        	// go up one level unless already at the external storage root
        	File curr = browser.currentDir;
			if (curr != null) {
				File dir = Environment.getExternalStorageDirectory();
				if (dir == null || !dir.exists() || dir.getAbsolutePath().compareToIgnoreCase(curr.getAbsolutePath())!=0) {
		    		curr = curr.getParentFile();
		    		if (curr != null) {
		    			browser.setDirectory(curr);
		    			return;
		    		}
		    	}
			}
			
			browser.resetView();
        } else {
            File f = file.file;
            if (f.canRead() && f.canWrite()) {
                if (f.isDirectory()) {
                    browser.setDirectory(f);
				}
            } else {
            	Toast.makeText(browser.context,R.string.file_cannot_read,Toast.LENGTH_LONG).show();
            }
        }
    }
}
