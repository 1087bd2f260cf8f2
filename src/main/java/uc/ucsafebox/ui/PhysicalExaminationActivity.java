/*
 * Runs the phone-checkup screen. onCreate sets up the title, buttons and windows, shows the prompt
 * overlay on the first entry (tracked by "firstEnter" in the "ucsafebox" preferences) and starts a
 * scan. startScan creates a new OptimizeHelper and a ScanManager that queues scan types 1 to 4 and
 * reports to scanHandler; the static and report methods push those results into mainWindow and
 * scanWindow. startOptimize hands the same helper to an Optimizer that reports to optimizeHandler.
 * onActivityResult reruns part or all of the scan depending on the request code, reusing
 * scanHelper, so startScan must have run first.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.core.optimize.OptimizeHelper;
import uc.ucsafebox.core.optimize.Optimizer;
import uc.ucsafebox.core.optimize.ScanManager;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.net.SafeboxClient;
import uc.uibase.Density;
import uc.uibase.ItemSelectListener;
import uc.uiextention.optimize.OptimizeMainWindowContainer;
import uc.uiextention.optimize.OptimizeScanWindowContainer;

public class PhysicalExaminationActivity extends Activity {
	OptimizePromptLayout promptLayout;
	OptimizeScanWindowContainer scanWindow = null;
	OptimizeMainWindowContainer mainWindow = null;

	OptimizeHelper scanHelper = null;
	ScanManager scanQueue = null;
	Optimizer optimizeTask = null;

	private TextView accountText = null;
	TextView leftButton = null;
	private TextView rightButton = null;

	OperationHistory scanRecord = null;

	/**
	 * optimizeDone is set only through markOptimizeDone. scanPending is set by markScanPending and
	 * cleared by each startScan.
	 */
	boolean optimizeDone = false;
	boolean scanPending = false;

	/**
	 * The Optimizer reports to optimizeHandler, while every ScanManager created here reports to
	 * scanHandler.
	 */
	Handler optimizeHandler = new ScanResultHandler(this);

	private SharedPreferences prefs;

	private Handler scanHandler = new ActivityMessageHandler(this);
	
	private ItemSelectListener mainViewListener = new ItemSelectHandler(this);

	/**
	 * Does nothing when the layout has no account view. Otherwise it shows the account only if a
	 * last account exists and the client reports a login.
	 */
	private void refreshAccount() {
		if (this.accountText != null) {
			String account = LoginPrefs.lastAccount;
			if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn()) {
				accountText.setText(getString(R.string.login_account) + account);
			} else {
				accountText.setText(R.string.not_longined);
			}
		}
	}

	final void reportRunningProcesses(int count, long memory) {
		// The size is formatted only for the log; mainWindow receives the raw count and value.
		Logger.logInfo("find " + count + " running processes, demand " + DeviceUtil.formatSize(memory) + " memory.");
		mainWindow.showRunningAppStatus(count, memory);
	}

	/**
	 * Progress is shown for any type, but only types 1 to 4, the same codes startScan queues,
	 * write a log line.
	 */
	static void onScanStarted(PhysicalExaminationActivity activity, int type) {
		activity.mainWindow.showScanProgress(type);
		if (type == 1) {
			Logger.logInfo("start scan running app");
		} else if (type == 2) {
			Logger.logInfo("start scan auto boot app");
		} else if (type == 3) {
			Logger.logInfo("start scan backup");
		} else if (type == 4) {
			Logger.logInfo("start scan install software");
		}
	}

	static void onBackupScanned(PhysicalExaminationActivity activity, int backupType, int update, int delete, long time) {
		Logger.logInfo("find backupType=" + backupType + " update=" + update + " delete=" + delete + " time=" + time);
		activity.mainWindow.showBackupStatus(backupType, update, delete, time);
	}

	/**
	 * afterOptimize selects showResultScore over showScore. Used memory is total minus available, so 1024
	 * total and 300 available gives 724. A null availMem or totalMem throws NullPointerException
	 * on unboxing.
	 */
	final void showScanResult(boolean afterOptimize, Integer score, Long availMem, Long totalMem) {
		Logger.logInfo("Scan Result: score=" + score + " avail Memory=" + DeviceUtil.formatSize(availMem) + " total Memory=" + DeviceUtil.formatSize(totalMem));

		if (afterOptimize)
			scanWindow.showResultScore(score);
		else
			scanWindow.showScore(score);
		scanWindow.setScoreVisible(true);
		long usedMem = totalMem.longValue() - availMem.longValue();
		// Available memory is passed as a Long and unboxed by whatever setStorage expects.
		scanWindow.setStorage(usedMem, availMem);
	}

	private void startScan() {
		// Clearing the flag means a later request 3 triggers a full rescan unless markScanPending
		// runs again first.
		scanPending = false;

		// Old results are hidden before the new scan starts reporting, so a partial state never
		// shows stale values.
		scanWindow.setScanning(true);
		scanWindow.setScoreVisible(false);
		scanWindow.setSummaryVisible(false);
		scanWindow.setEvaluationVisible(false);
		
		mainWindow.hideProgress();

		// Each scan gets a new history record stamped with the last uid and the current time; the
		// type and data codes are fixed values.
		scanRecord = new OperationHistory();
		scanRecord.accountUid = LoginPrefs.lastUid;
		scanRecord.opTime = System.currentTimeMillis();
		scanRecord.opType = 6;
		scanRecord.dataType = 131072;
		scanRecord.dataSrc = 0;
		scanRecord.dataDest = 0;

		// The new helper replaces the previous one; startOptimize and onActivityResult use
		// whichever instance the latest scan created.
		scanHelper = new OptimizeHelper();
		scanQueue = new ScanManager();
		scanQueue.setHelper(scanHelper);
		scanQueue.setHandler(scanHandler);

		// All four types are queued in order before startQueue, so none is missed by a queue that
		// is already running.
		scanQueue.enqueue(1);
		scanQueue.enqueue(2);
		scanQueue.enqueue(3);
		scanQueue.enqueue(4);
		scanQueue.startQueue();
	}

	final void reportAutoBootProcesses(int count, long memory) {
		Logger.logInfo("find " + count + " auto running processes, demand " + DeviceUtil.formatSize(memory) + " memory.");
		mainWindow.showBootableStatus(count, memory);
	}

	static void onUpdatesFound(PhysicalExaminationActivity activity, int count) {
		Logger.logInfo("find " + count + " app(s) can be update.");
		activity.mainWindow.showUpgradeStatus(count);
	}

	private View.OnClickListener clickListener = new ButtonClickListener(this);
	/**
	 * The overlay is built and added only while promptLayout is null. Each call makes it visible
	 * and schedules message 1 to promptHandler after 5000 ms, so repeat calls queue extra
	 * messages.
	 */
	private void showPrompt(){
		if (this.promptLayout == null) //把临时提示toast显示界面加过来 
		{
			promptLayout = new OptimizePromptLayout(this);
			promptLayout.setOnClickListener(new DismissViewClickListener(this));
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// addContentView lays the overlay over the existing content, filling the parent.
			addContentView(promptLayout, mLayoutParams);
		}
		promptLayout.setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = 1;
		promptHandler.sendMessageDelayed(msg, 5 * 1000);
	}

	static void markScanPending(PhysicalExaminationActivity activity) {
		activity.scanPending = true;
	}

	static void startOptimize(PhysicalExaminationActivity activity) {
		// Disabled before the Optimizer starts, so it cannot be started twice. The Optimizer
		// reuses scanHelper from the last startScan.
		activity.leftButton.setEnabled(false);
		activity.optimizeTask = new Optimizer();
		activity.optimizeTask.setHelper(activity.scanHelper);
		activity.optimizeTask.setHandler(activity.optimizeHandler);
		activity.optimizeTask.start();
	}

	static void clearPrompt(PhysicalExaminationActivity activity) {
		// Only the reference is dropped, so the next showPrompt builds and adds a new layout; the
		// old view is not removed here.
		activity.promptLayout = null;
	}

	static void markOptimizeDone(PhysicalExaminationActivity activity) {
		activity.optimizeDone = true;
	}
	
	/**
	 * Bound to the main looper, so the delayed hide message is handled on the UI thread.
	 */
	private Handler promptHandler = new HideViewHandler(this, Looper.getMainLooper());
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 1 and 2 rescan the helper synchronously. Code 3 refreshes the account, then runs a
		// full scan or, with RESULT_OK, only type 3. Code 4 with RESULT_OK queues only type 4.
		// Other codes are ignored.
		if (requestCode != 1 && requestCode != 2) {
			if (requestCode == 3) {
				refreshAccount();

				if (!this.scanPending) {
					startScan();
				} else if (resultCode == RESULT_OK) {
					// This manager is not stored in scanQueue, so the scanQueue.stop in onDestroy
					// does not reach it.
					ScanManager scanManager = new ScanManager();
					scanManager.setHandler(this.scanHandler);
					scanManager.setHelper(this.scanHelper);

					scanManager.enqueue(3);
					scanManager.startQueue();
				}
			} else if ((requestCode == 4) 
					&& (resultCode == RESULT_OK)) {

				ScanManager scanManager = new ScanManager();
				scanManager.setHandler(this.scanHandler);
				scanManager.setHelper(this.scanHelper);

				scanManager.enqueue(4);
				scanManager.startQueue();
			}
		} else {
			// These calls run directly on the UI thread and use the helper from the last
			// startScan.
			scanHelper.scanRunningProcesses();
			scanHelper.scanBootableApps();
			scanHelper.scanMemory();

			Integer score = scanHelper.getScore();
			long availMemory = scanHelper.getAvailMemory();
			long totalMemory = scanHelper.getTotalMemory();

			reportRunningProcesses(scanHelper.getRunningAppCount(), scanHelper.getUsedMemory());
			reportAutoBootProcesses(scanHelper.getBootableAppCount(), scanHelper.getBootableAppMemory());

			// false selects showScore rather than showResultScore.
			showScanResult(false, score, availMemory, totalMemory);
			scanWindow.setScanning(false);
			scanWindow.setEvaluationVisible(true);
			scanWindow.setSummaryVisible(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the current configuration rather than newConfig. Orientation 1 is
		// Configuration.ORIENTATION_PORTRAIT; any other value gets the landscape height.
		int ori = getResources().getConfiguration().orientation;
		ViewGroup.LayoutParams param = scanWindow.getLayoutParams();
		if (ori == 1) {
			param.height = (int) getResources().getDimension(R.dimen.scan_window_height);
		}else{
			param.height = (int) getResources().getDimension(R.dimen.scan_window_land_height);
		}
		scanWindow.setLayoutParams(param);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppState.restoreState(savedInstanceState, getApplicationContext());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Density.init(this.getApplicationContext());
		setContentView(R.layout.physical_examination_layout);
		
		int ori = getResources().getConfiguration().orientation;
		View v = findViewById(R.id.title_bar_view);
		TextView titleName = (TextView) findViewById(R.id.navigate_title);
		titleName.setText(R.string.phone_physical_examination);
		
		this.accountText = ((TextView) findViewById(R.id.title_account));
		v.setVisibility(View.VISIBLE);
		
		refreshAccount();
		
		scanWindow = (OptimizeScanWindowContainer) findViewById(R.id.scan_window);
		// Only non-portrait starts change the height; portrait keeps the height from the layout.
		if(ori != 1){
			ViewGroup.LayoutParams param = scanWindow.getLayoutParams();		
			param.height = (int) getResources().getDimension(R.dimen.scan_window_land_height);
			scanWindow.setLayoutParams(param);		
		}
		
		mainWindow = (OptimizeMainWindowContainer) findViewById(R.id.physical_examination_main_view);
		mainWindow.setListener(mainViewListener);
		
		leftButton = (TextView) findViewById(R.id.commonLeftButton);
		leftButton.setOnClickListener(clickListener);
		leftButton.setText(R.string.one_key_optimize);
		
		rightButton = (TextView) findViewById(R.id.commonRightButton);
		rightButton.setOnClickListener(clickListener);
		rightButton.setText(R.string.back);
		
		 if(this.promptLayout!=null){
			 this.promptHandler.removeMessages(1);
			 this.promptLayout = null;
			 this.showPrompt();
		 }
		 this.prefs = this.getSharedPreferences("ucsafebox", MODE_PRIVATE);
		 // The key defaults to true, and it is written false with a synchronous commit right after
		 // the prompt is shown, so the prompt appears only while the stored flag is unset or true.
		 boolean isFirst = this.prefs.getBoolean("firstEnter", true);
		 if(isFirst){
			 showPrompt();
			 SharedPreferences.Editor editor = this.prefs.edit();
	         editor.putBoolean("firstEnter", false);
	         editor.commit();
		 }
		// Every creation starts a full scan, which also sets the scanQueue that onDestroy stops.
		startScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanQueue.stop();

		// The windows are null-checked, while scanQueue relies on startScan having run in
		// onCreate.
		if (scanWindow != null)
			scanWindow.resetResult();
		if (mainWindow != null)
			mainWindow.stopAnimations();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with AppState.restoreState in onCreate.
		AppState.saveState(outState);
	}
}
