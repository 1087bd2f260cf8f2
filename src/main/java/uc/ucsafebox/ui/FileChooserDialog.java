/*
 * Builds and shows a path selection dialog over a FileSelectAdapter list that starts at the given
 * path. The mode shapes it: mode 0 hides the keep-original checkbox, and mode 1 starts with OK
 * disabled. List clicks go to SelectionItemClickListener, OK goes to CheckBoxClickListener and
 * cancel goes to ConfirmClickListener2; setListener stores a PathSelectedListener in a field those
 * package classes can reach. show must run before dismiss or resize have a dialog to act on.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

public final class FileChooserDialog {
	private String initialPath;
	FileSelectAdapter fileAdapter;
	private ContentDialog dialog;
	private ListView listView;
	private int titleResId;
	private int dialogWidth;
	private int dialogHeight;
    private Context context;
	private int screenWidth;
	private int screenHeight;
	
	boolean keepOriginal = false;
	private int titleBackgroundRes;
    private Handler handler;
	private SharedPreferences prefs;
	DeleteFilePromptLayout deletePrompt;
	
	public final void setListener(PathSelectedListener l) {
		listener = l;
	}

	/**
	 * 显示文件对话框的模式
	 */
	int mode;
	/**
	 * 回调
	 */
	PathSelectedListener listener;

	public FileChooserDialog(Context ctx, String path, int mode) {
		this.context = ctx;
		initialPath = path;
		this.mode = mode;
		// The MessageHandler is created together with the dialog so that show can post its delayed
		// message 1 to it.
		this.handler = new MessageHandler(this);
	}
	
	/**
	 * Requires a prior show, since dialog is null before show and after this call; after this,
	 * resize does nothing.
	 */
	public final void dismiss() {
		dialog.cancel();
		dialog = null;
	}

	final void focusFileList() {
		listView.requestFocus();
	}

	public final void resize(int width2, int height2) {
		if (dialog != null) {
			dialog.hide();
			dialog.setContentSize(width2, height2);	
			dialog.show();	
		}
	}

	public final void show() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Width is the shorter screen side less 20 and height is the screen height less 100, so a
        // 720 by 1280 screen gives 700 by 1180.
        dialogWidth = Math.min(screenWidth,screenHeight)-20;
        dialogHeight = screenHeight-100;
        
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.add_file_dialog, null);
        
		listView = (ListView) view.findViewById(R.id.select_path_list);
		LinearLayout hold_prifile_layout = (LinearLayout)view.findViewById(R.id.hold_profile_layout);
		CheckBox hold_prifile = (CheckBox)view.findViewById(R.id.hold_prifile);
		TextView title = (TextView) view.findViewById(R.id.path_title);
		Button ok = (Button) view.findViewById(R.id.select_path_ok);
		Button cancel = (Button) view.findViewById(R.id.select_path_cancel);
		if (mode == 0) {
			hold_prifile_layout.setVisibility(View.GONE);
		}
		prefs = context.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
		// The flag defaults to true, so the prompt overlay appears only on the first show; the
		// flag is then written as false and committed at once. Message 1 is posted to run 5
		// seconds later.
		if(prefs.getBoolean("firstDeleteFileRun", true)){
			LinearLayout.LayoutParams delp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			deletePrompt = new DeleteFilePromptLayout(context);
			deletePrompt.setVisibility(View.VISIBLE);
			deletePrompt.setOnClickListener(new HideViewClickListener(this));
			handler.sendEmptyMessageDelayed(1, 5000L);
			view.addView(deletePrompt,delp);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstDeleteFileRun", false);
			editor.commit();
		}

		ok.setOnClickListener(new CheckBoxClickListener(this, hold_prifile));
		cancel.setOnClickListener(new ConfirmClickListener2(this));

		fileAdapter = new FileSelectAdapter(context, initialPath, mode);
		// The title shows AppState.externalPath, not initialPath.
		title.setText(AppState.externalPath);
		
		if (mode == 1) {
			ok.setEnabled(false);
			ok.setTextColor(0xFFC3C3C3);
		}
		
		listView.setVisibility(View.VISIBLE);
		fileAdapter.setDirectory(new File(initialPath));
		listView.setDivider(context.getResources().getDrawable(R.drawable.history_list_divider));
		listView.setSelector(R.drawable.transparent);
		listView.setCacheColorHint(0);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(new SelectionItemClickListener(this, fileAdapter, ok, title));
		listView.setOnItemSelectedListener(new ItemSelectedListener(this));
		
		dialog = new DialogBuilder(context).setSize(dialogWidth, dialogHeight).setTitle(titleResId).setTitleBackground(titleBackgroundRes).setCustomView(view).show();
	}
}
