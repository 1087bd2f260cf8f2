/*
 * Operation log screen: a paged list of records, with previous and next buttons in a list footer
 * plus clear and back buttons. onCreate builds the views and starts an OperationLogLoader thread.
 * A Handler bound to the main looper is kept for messages such as MSG_RECORDS_LOADED, and the
 * volatile running flag is set before the loader starts and cleared in onDestroy. Listeners and
 * dialogs reach the activity through its package-level fields and showClearConfirmDialog.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;

/**
 * 操作记录页面逻辑类
 * 
 */
public class OperationLogActivity extends Activity {
	
	private TextView titleView;
	
	// Back button
	private TextView backButton;
	
	// 顶部显示的用户名
	private TextView accountView = null;
	
	/**
	 * Bound to the main looper explicitly, so messages sent to it from any thread are handled on
	 * the UI thread.
	 */
	Handler handler = new OperationLogHandler(this, Looper.getMainLooper());
	
	/**
	 * Volatile, so a write on one thread is seen by others; set true before the loader starts and
	 * false in onDestroy.
	 */
	volatile boolean running = true;
	
	OperationLogAdapter adapter;
	
	Button prevButton;
	Button nextButton;
	TextView pageNumView;
	TextView clearButton;
	
	int pageCount;
	
	static int MSG_RECORDS_LOADED = 100; //记录加载完成的消息码
	
	private View footerView;
	
	private View.OnClickListener pageClickListener = new OperationLogPageClickListener(
			this);
	
	private View.OnClickListener actionClickListener = new OperationLogButtonListener(
			this);
	
	/**
	 * 弹出清空记录确认对话框
	 */
	static void showClearConfirmDialog(OperationLogActivity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Dialog width is the smaller screen side minus 20, e.g. 460 on 480x800, the same in both
		// orientations; only the OK button gets a listener.
		int dialogWidth = Math.min(dm.heightPixels, screenWidth) - 20;
		new DialogBuilder(activity, (byte) 0).setTitle(R.string.app_name)
				.setMessage(R.string.ensure_abort_log).setSize(dialogWidth, -2)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new OperationLogClearListener(activity)).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must precede setContentView on the next line.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.operation_log);
		
		AppState.restoreState(savedInstanceState,
				this.getApplicationContext());
		
		titleView = (TextView) findViewById(R.id.navigate_title);
		titleView.setText(R.string.operate_callog);
		
		// Get account TextView at the top
		accountView = (TextView) findViewById(R.id.title_account);
		
		ListView listView = (ListView)findViewById(R.id.operation_list);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		footerView = inflater.inflate(R.layout.operation_log_list_foot, null);
		prevButton = (Button)footerView.findViewById(R.id.prev_page);
		nextButton = (Button)footerView.findViewById(R.id.next_page);
		pageNumView = (TextView)footerView.findViewById(R.id.page_num);
		
		clearButton = (TextView) findViewById(R.id.commonLeftButton);
		backButton = (TextView)findViewById(R.id.commonRightButton);
		
		if (null != accountView) {
			String account = LoginPrefs.lastAccount;
			if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn()) {
				accountView.setText(getString(R.string.login_account)
						+ account);
			} else {
				accountView.setText(R.string.not_longined);
			}
		}
		
		final OperationLogAdapter adapter = new OperationLogAdapter(this, this);
		
		// Stored on the activity before the loader thread starts; Thread.start makes this write
		// visible to that thread.
		this.adapter = adapter;
		
		running = true;
		new Thread(new OperationLogLoader(this)).start();
		
		listView.setEmptyView(findViewById(R.id.empty_text));
		
		listView.setCacheColorHint(0);
		
		listView.setDivider(getResources().getDrawable(
				R.drawable.history_list_divider));
		
		// The footer is added before setAdapter, which older ListView versions require, and is not
		// selectable, keeping the page buttons out of item selection.
		listView.addFooterView(footerView, null, false);
		
		listView.setAdapter(adapter);
		
		listView.setSelector(R.drawable.transparent);
		
		listView.setOnItemSelectedListener(new OperationLogItemSelectedListener(
				this, adapter));	
		listView.setOnItemClickListener(new OperationLogItemClickListener(this,
				adapter));
		
		// Both page buttons start hidden and the page label empty; the clear button also starts
		// disabled.
		prevButton.setVisibility(View.GONE);
		prevButton.setOnClickListener(pageClickListener);
		
		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(pageClickListener);
		
		pageNumView.setText("");
		//清空记录按钮
		clearButton.setOnClickListener(actionClickListener);
		clearButton.setText(R.string.clear_log);
		// Initialize and display back button
		backButton.setOnClickListener(actionClickListener);
		backButton.setText(R.string.back);
		clearButton.setEnabled(false);
	}
		
	@Override
	protected void onDestroy() {
		
		running = false;
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        AppState.saveState(outState);
	}

}
