/*
 * Handles taps in the privacy box file list. The first tap on a row focuses it and records it as
 * selectedIndex. A second tap on the same row opens the file, unless openingFile is set. On the
 * first open, the export_temp_tips message is shown instead, with PrivacyClickListener2 on its OK
 * button, and the first open is marked done; openFile is not called from that branch.
 */
package uc.ucsafebox.ui;

import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

import uc.ucsafebox.R;
import uc.uibase.ItemAddListener;
import uc.uibase.UIComponent;

final class FolderSelectListener implements ItemAddListener {
	private PrivacyDirectoryActivity activity;

    FolderSelectListener(PrivacyDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(UIComponent parent, int position) {
        if (position < 0) return;

        this.activity.fileListView.setFocusedIndex(position);

        if (this.activity.fileListView.getFocusedIndex() >= 0) {
            if (this.activity.selectedIndex == position && !this.activity.openingFile) {
            	if(activity.isFirstOpenFile()){
            		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            		int width = dm.widthPixels;
            		int height = dm.heightPixels;
			    	int w = Math.min(width, height);
			    	// The width is the shorter screen side minus 20 px, so the dialog fits in
			    	// either orientation; for example, 480x800 gives 460.
			    	int dialogWidth = w-20;
            		PrivacyClickListener2 onClickListener = new PrivacyClickListener2(activity);
			    	new DialogBuilder(activity).setTitle(R.string.app_name)
			        .setMessage(R.string.export_temp_tips)
			    	.setSize(dialogWidth, LayoutParams.WRAP_CONTENT)
			    	.setPositiveButton(R.string.ok, onClickListener)
			    	.show();
            		activity.markFirstOpenDone();
            	}else{
            		this.activity.openFile();
            	}
            }
            this.activity.selectedIndex = position;
        }
     }
}
