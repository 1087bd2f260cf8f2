/*
 * Builds and shows a folder picker on a ContentDialog whose size comes from the screen and whose
 * first view depends on currentPath. An empty path gives a root view with local and, if the SD
 * card is mounted, SD card entries. A path equal to the app's files directory gives the local view
 * with a return row. Any other path lists the folders under it through FileListAdapter. The
 * listeners get this instance, the title view and the OK button, so they can follow the user's
 * moves. Set the PathCallback before show; dismiss and isShowing need the dialog that show
 * creates.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

public final class PathSelectDialog  {
    private ContentDialog dialog;
    /**
     * Both sizes are worked out again on each show from the current display metrics.
     */
    private int dialogWidth , dialogHeight;
    private int screenWidth , screenHeight;

    /**
     * Copied from AppState.backupPath when the object is built; each show reads it to pick the
     * starting view.
     */
    String currentPath;
    FileListAdapter fileAdapter;
    PathCallback pathCallback;
    Context context;
    
    LinearLayout sdcardWrapLinear;
    LinearLayout localWrapLinear;
    LinearLayout returnLastLevelLinear;
    LinearLayout returnLastLevelWrapLinear;
    private LinearLayout sdcardLinear;
    private LinearLayout localLinear;

    private String filter;
    private int titleRes;
    private int titleBackground;
    /**
     * Set to 1 in the files-directory branch and 2 in the folder-list branch; the empty-path
     * branch leaves it as it was.
     */
    int pathMode = 2;

    private PathSelectDialog(Context context) {
        this.context = context;
        this.filter = null;
        this.currentPath = AppState.backupPath;
    }

    public PathSelectDialog(Context context, byte paramByte) {
        // Delegates to the private constructor, so filter starts null and currentPath starts as
        // AppState.backupPath.
        this(context);
    }

    public final PathSelectDialog setPathCallback(PathCallback callback) {
        // Returns this so the call can be chained after construction.
        this.pathCallback = callback; 
        return this;
    }
    
    public final void dismiss() {
        this.dialog.cancel();
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }
    
    public final void show() {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The width uses the shorter screen side so the dialog fits either way round: 720x1280
        // gives 700x1180, and 1280x720 gives 700x620.
        dialogWidth = Math.min(screenHeight, screenWidth) - 20;
        dialogHeight = screenHeight - 100;
        
        LayoutInflater inflater = LayoutInflater.from(context);  
        View dialogView = inflater.inflate(R.layout.select_path_dialog_layout, null);
        ListView fileListView = (ListView) dialogView.findViewById(R.id.select_path_list);
        TextView pathTitle = (TextView) dialogView.findViewById(R.id.path_title);
        Button enterButton = (Button) dialogView.findViewById(R.id.select_path_ok);
        Button exitButton = (Button) dialogView.findViewById(R.id.select_path_cancel);
        enterButton.setOnClickListener(new SelectOkListener(this));
        exitButton.setOnClickListener(new SelectCancelListener(this));
        
        localLinear = (LinearLayout) dialogView.findViewById(R.id.localLinear);
        sdcardLinear = (LinearLayout) dialogView.findViewById(R.id.sdcardLinear);
        returnLastLevelLinear = (LinearLayout) dialogView.findViewById(R.id.returnLastLevelLinear);
        returnLastLevelWrapLinear = (LinearLayout) dialogView.findViewById(R.id.returnLastLevelWrapLinear);
		sdcardWrapLinear = (LinearLayout) dialogView.findViewById(R.id.sdcardWrapLinear);
		localWrapLinear = (LinearLayout) dialogView.findViewById(R.id.localWrapLinear);
        // A new adapter is built on every show, limited to folders and given the filter before any
        // branch gives it a directory.
        fileAdapter = new FileListAdapter(this.context, localWrapLinear, sdcardWrapLinear, fileListView, currentPath);
        fileAdapter.listFoldersOnly();
        fileAdapter.setFilter(filter);
        
        // Null or empty means the root view: with no folder chosen, OK is disabled and drawn in
        // opaque grey.
        if (TextUtils.isEmpty(currentPath)) {
    		enterButton.setEnabled(false);
			enterButton.setTextColor(0xffc3c3c3);
			pathTitle.setText("/");
			fileListView.setVisibility(View.GONE);
			localWrapLinear.setVisibility(View.VISIBLE);
            // The SD card entry appears only while the card is mounted when the dialog is shown.
            if (DeviceUtil.isSdCardMounted()) {
            	sdcardWrapLinear.setVisibility(View.VISIBLE);
            } else {
            	sdcardWrapLinear.setVisibility(View.GONE);
            }
            returnLastLevelWrapLinear.setVisibility(View.GONE);
		} else if (AppState.appContext.getFilesDir().getAbsolutePath().equals(currentPath)) {
			pathTitle.setText("/" + context.getResources().getString(R.string.local));
			currentPath = AppState.appContext.getFilesDir().getAbsolutePath();
			pathMode = 1;
			fileListView.setVisibility(View.GONE);
			localWrapLinear.setVisibility(View.GONE);
			sdcardWrapLinear.setVisibility(View.GONE);
			returnLastLevelWrapLinear.setVisibility(View.VISIBLE);
			// The return-to-previous-level listener is attached only in this branch, where its row
			// is visible.
			returnLastLevelLinear.setOnClickListener(new ReturnLevelListener(this, pathTitle, enterButton));
		} else {
			pathTitle.setText(currentPath);
			fileListView.setVisibility(View.VISIBLE);
			localWrapLinear.setVisibility(View.GONE);
			sdcardWrapLinear.setVisibility(View.GONE);
	        returnLastLevelWrapLinear.setVisibility(View.GONE);
			// The directory is set before setAdapter, so the first layout already shows that
			// folder's subfolders.
			fileAdapter.setDirectory(new File(currentPath));
			fileListView.setDivider(context.getResources().getDrawable(R.drawable.history_list_divider));
			fileListView.setSelector(R.drawable.listitem_roundrect_states);
			fileListView.setCacheColorHint(0);
			fileListView.setAdapter(fileAdapter);
			pathMode = 2;
			// Item clicks are handled only in the folder-list branch; the other branches hide the
			// list.
			fileListView.setOnItemClickListener(new PathItemClickListener(this, fileAdapter, 
					pathTitle, enterButton));
		}
        
        // The local and SD card listeners are attached in every branch, even when their containers
        // are hidden.
        localLinear.setOnClickListener(new LocalClickListener(this, pathTitle, enterButton));
        sdcardLinear.setOnClickListener(new SdcardClickListener(this, pathTitle, enterButton, fileListView));
        
        // Each show builds a new dialog and replaces the field, so callers dismiss a showing one
        // before calling show again.
        dialog = new DialogBuilder(this.context, (byte) 0)
       	.setSize(dialogWidth, dialogHeight)
       	.setTitle(this.titleRes)
       	.setTitleBackground(this.titleBackground)
       	.setCustomView(dialogView)
       	.show();
    }
}
