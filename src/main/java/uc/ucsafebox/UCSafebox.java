/*
 * Runs the home screen, choosing a portrait or landscape layout from the current orientation and
 * rebuilding it whenever the orientation changes. Each layout has three radio tabs that switch
 * between button panels for phone software, personal data and safe privacy, and every button
 * reports to one shared click listener. The selected tab lives in selectedTab, which survives both
 * a layout swap and a saved instance state, while the menu popup and the two prompt overlays are
 * rebuilt after each layout swap. On create it also picks the backup path, warns when free storage
 * is low, handles the upgrade flag, starts an update check and reacts to an external invoke
 * intent.
 */
package uc.ucsafebox;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.InfoRequest;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.ContentDialog;
import uc.ucsafebox.ui.CustomBottomPanel;
import uc.ucsafebox.ui.CustomLandscapePanel;
import uc.ucsafebox.ui.CustomPanel;
import uc.ucsafebox.ui.CustomRadioSelectedButton;
import uc.ucsafebox.ui.CustomSelectedButton;
import uc.ucsafebox.ui.DialogBuilder;
import uc.ucsafebox.ui.LoginPromptLayout;
import uc.ucsafebox.ui.LoginRegisterDialog;
import uc.ucsafebox.ui.MenuPopupWindow;
import uc.ucsafebox.ui.MenuPromptLayout;
import uc.ucsafebox.ui.MessageDialog;
import uc.ucsafebox.ui.NotificationActivity;
import uc.ucsafebox.ui.ProgressDialog;
import uc.ucsafebox.ui.ProgressDialog2;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.ApkDownloader;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.SdkInfo;

/**
 * Implements the radio group listener so that both layouts can register this activity for tab
 * changes.
 */
public class UCSafebox extends Activity implements RadioGroup.OnCheckedChangeListener, SdkInfo {

	/**
	 * Message id posted to uiHandler to time out the menu prompt; it must differ from the login id
	 * so that removing one pending timeout leaves the other alone.
	 */
	private final static int MENU_PROMPT_TIMEOUT_ID = 0x1001;
	private final static int LOGIN_PROMPT_TIMEOUT_ID = 0x1002;

    /**
     * Shows the "not logged in" text when no account name is stored or when the client reports no
     * login, so a remembered account without a live session still reads as logged out. Otherwise
     * it shows the login prefix followed by the account name. It looks up R.id.title_account on
     * every call, so it always targets the layout that is current at that moment.
     */
    final void refreshAccountLabel()
    { 
	    String account = LoginPrefs.lastAccount; 
	    TextView accountLabel = (TextView) this.findViewById(R.id.title_account);
	    if (TextUtils.isEmpty(account) || !SafeboxClient.isLoggedIn())
	    { 
	    	accountLabel.setText(R.string.not_longined);
	    }
	    else
	    { 
	    	accountLabel.setText(getString(R.string.login_account) + account);
	    } 
    }
	
	/**
	 * Creates the overlay only when none exists and lays it over the current content with
	 * addContentView, filling the parent; an existing overlay is reused and made visible again.
	 * Every call posts a new timeout message, and callers that re-show an existing prompt remove
	 * the pending one first.
	 */
	private void showMenuPrompt()
	{
		if (menuPromptLayout == null)
		{
			menuPromptLayout = new MenuPromptLayout(this);
			menuPromptLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping hides the overlay and clears both prompt references, so a later
					// layout rebuild does not bring either prompt back.
					menuPromptLayout.setVisibility(View.INVISIBLE);
					menuPromptLayout = null;
					loginPromptLayout =  null;
				}
			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			this.addContentView(menuPromptLayout, params);
		}
		
		menuPromptLayout.setVisibility(View.VISIBLE);
		// Gives the prompt a 5000 ms timeout through the shared UI handler.
		uiHandler.sendEmptyMessageDelayed(MENU_PROMPT_TIMEOUT_ID, 5000);
	}
	
	/**
	 * Progress dialog shown while server data is being cleaned; it is kept in a field so code
	 * outside this method can reach it.
	 */
	ProgressDialog progressDialog;
	LoginRegisterDialog loginDialog;
	/**
	 * Set to true when logoutAndShowLogin opens the login dialog.
	 */
	boolean loginDialogShowing = false;
	MessageDialog messageDialog;
	private ContentDialog contentDialog;
	MenuPopupWindow menuPopup = null;
	String pendingCommand = null;
	private SharedPreferences preferences;
	MenuPromptLayout menuPromptLayout;
	LoginPromptLayout loginPromptLayout;
	/**
	 * Download progress dialog; onResume re-shows it if it is still open.
	 */
	ProgressDialog2 upgradeProgressDialog; 
	ApkDownloader apkDownloader;
	String upgradeApkPath;
	private CustomBottomPanel bottomPanel;
	private TextView titleText;
	
	// Portrait Mode
	private CustomPanel backupSoftwarePanel;
	private CustomPanel personalDataPanel;
	private CustomPanel safePrivacyPanel;
	
	// LandScape Mode
	private LinearLayout backupSoftwareLayout;
	private LinearLayout personalDataLayout;
	private LinearLayout safePrivacyLayout;
	private CustomLandscapePanel leftPanel;
	
	private CustomRadioSelectedButton leftButton;
	private CustomRadioSelectedButton rightButton;
	private CustomRadioSelectedButton centerButton;
	
	private CustomSelectedButton backupSoftwareButton;
	private CustomSelectedButton restoreSoftwareButton;
	private CustomSelectedButton updateSoftwareButton;
	private CustomSelectedButton recommendSoftwareButton;
	
	private CustomSelectedButton backupPersonButton;
	private CustomSelectedButton restorePersonButton;
	private CustomSelectedButton managePersonButton;
	private CustomSelectedButton cleanServerDataButton;
	
	private CustomSelectedButton phonePhysicalExaminationButton;
	private CustomSelectedButton privacyDirectoryButton;
	
	private ImageView historyImageButton;
	private ImageView menuImageButton;
	private ImageView helpImageButton;
	
	/**
	 * Tab codes: 1 is the center (personal data) button, 2 is the left (phone software) button and
	 * 3 is the right (safe privacy) button. It starts at 3 and is saved under "checkedItem".
	 */
	private int selectedTab=3;
	
	/**
	 * setContentView throws away the previous view tree, so every view field is looked up again
	 * here and every listener is attached again. The tab button that matches selectedTab is
	 * checked, so the chosen tab survives a rotation.
	 */
	private void setupPortraitLayout()
	{
		setContentView(R.layout.main_home_layout);
		bottomPanel= (CustomBottomPanel)findViewById(R.id.bottomPanel);
		
		titleText = (TextView)this.findViewById(R.id.navigate_title);
		titleText.setText(R.string.app_name);
		
		refreshAccountLabel();

		backupSoftwarePanel=(CustomPanel)findViewById(R.id.backupSoftwarePanel);
		personalDataPanel=(CustomPanel)findViewById(R.id.personalDataPanel);
		safePrivacyPanel=(CustomPanel)findViewById(R.id.safePrivacyPanel);
		
		safePrivacyPanel.setArrowPosition(selectedTab);
		
		RadioGroup group = (RadioGroup)this.findViewById(R.id.popup_window);
		group.setOnCheckedChangeListener(this);
		
		leftButton=(CustomRadioSelectedButton)findViewById(R.id.leftButton);
		if(selectedTab == 2)
		{
			leftButton.setChecked(true);			
		}
		// Size style 2 is used in portrait and 1 in landscape; the tab buttons are otherwise set
		// up the same way in both layouts.
		leftButton.setSizeStyle(2);
		leftButton.setLabelText(getString(R.string.phone_software));
		leftButton.setUncheckedImage(R.drawable.phonesw);
		leftButton.setCheckedImage(R.drawable.checkedphonesw);
		
		rightButton=(CustomRadioSelectedButton)findViewById(R.id.rightButton);
		if(selectedTab == 3)
		{
			rightButton.setChecked(true);			
		}
		rightButton.setSizeStyle(2);
		rightButton.setLabelText(getString(R.string.safe_privacy));
		rightButton.setUncheckedImage(R.drawable.securityshield);
		rightButton.setCheckedImage(R.drawable.selectedsecurityshield);
		
		centerButton=(CustomRadioSelectedButton)findViewById(R.id.centerButton);
		if(selectedTab == 1)
		{
			centerButton.setChecked(true);			
		}
		centerButton.setSizeStyle(2);
		centerButton.setLabelText(getString(R.string.person_data));
		centerButton.setUncheckedImage(R.drawable.personaldata);
		centerButton.setCheckedImage(R.drawable.checkedpersonaldata);
		
		backupSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.backupSoftwareButton);
		restoreSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.restoreSoftwareButton);
		updateSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.updateSoftwareButton);
		recommendSoftwareButton= (CustomSelectedButton)this.findViewById(R.id.recommendSoftwareButton);
		
		backupSoftwareButton.loadDimensions();
		restoreSoftwareButton.loadDimensions();
		updateSoftwareButton.loadDimensions();
		recommendSoftwareButton.loadDimensions();
		
		backupSoftwareButton.setOnClickListener(mainClickListener);
		backupSoftwareButton.setLabelText(getString(R.string.backup_software));
		backupSoftwareButton.setIconResource(R.drawable.backup);		
		
		restoreSoftwareButton.setOnClickListener(mainClickListener);
		restoreSoftwareButton.setLabelText(getString(R.string.restore_software));
		restoreSoftwareButton.setIconResource(R.drawable.restore);
		
		updateSoftwareButton.setOnClickListener(mainClickListener);
		updateSoftwareButton.setLabelText(getString(R.string.update_software));
		updateSoftwareButton.setIconResource(R.drawable.update);
		
		recommendSoftwareButton.setOnClickListener(mainClickListener);
		recommendSoftwareButton.setLabelText(getString(R.string.recommend_software));
		recommendSoftwareButton.setIconResource(R.drawable.recommendsw);	
		
		phonePhysicalExaminationButton = (CustomSelectedButton)this.findViewById(R.id.phonePhysicalExaminationButton);
		privacyDirectoryButton =  (CustomSelectedButton)this.findViewById(R.id.privacyDirectoryButton);
		
		phonePhysicalExaminationButton.loadDimensions();
		privacyDirectoryButton.loadDimensions();
		
		phonePhysicalExaminationButton.setOnClickListener(mainClickListener);
		phonePhysicalExaminationButton.setLabelText(getString(R.string.phone_physical_examination));
		phonePhysicalExaminationButton.setIconResource(R.drawable.security);
		
		privacyDirectoryButton.setOnClickListener(mainClickListener);
		privacyDirectoryButton.setLabelText(getString(R.string.privacy_directory));
		privacyDirectoryButton.setIconResource(R.drawable.privacydir);
		
		backupPersonButton=(CustomSelectedButton)this.findViewById(R.id.backupPersonButton);
		restorePersonButton=(CustomSelectedButton)this.findViewById(R.id.restorePersonButton);
		managePersonButton=(CustomSelectedButton)this.findViewById(R.id.managePersonData);
		cleanServerDataButton=(CustomSelectedButton)this.findViewById(R.id.cleanServerDataButton);
		
		backupPersonButton.loadDimensions();
		restorePersonButton.loadDimensions();
		managePersonButton.loadDimensions();
		cleanServerDataButton.loadDimensions();
		
		backupPersonButton.setOnClickListener(mainClickListener);
		backupPersonButton.setLabelText(getString(R.string.backup_person_data));	
		backupPersonButton.setIconResource(R.drawable.backup);
		
		restorePersonButton.setOnClickListener(mainClickListener);
		restorePersonButton.setLabelText(getString(R.string.restore_person_data));
		restorePersonButton.setIconResource(R.drawable.restore);
		
		managePersonButton.setOnClickListener(mainClickListener);
		managePersonButton.setLabelText(getString(R.string.manage_person_data));	
		managePersonButton.setIconResource(R.drawable.manage_data);
		
		cleanServerDataButton.setOnClickListener(mainClickListener);
		cleanServerDataButton.setLabelText(getString(R.string.clean_server_data));
		cleanServerDataButton.setIconResource(R.drawable.clean_data_icon);
		
		historyImageButton=(ImageView)this.findViewById(R.id.historyImageButton);
		menuImageButton=(ImageView)this.findViewById(R.id.menuImageButton);
		helpImageButton=(ImageView)this.findViewById(R.id.helpImageButton);
		historyImageButton.setImageResource(R.drawable.menu1);
		menuImageButton.setImageResource(R.drawable.menu2);
		helpImageButton.setImageResource(R.drawable.menu3);
		
		historyImageButton.setOnClickListener(mainClickListener);
		menuImageButton.setOnClickListener(mainClickListener);
		helpImageButton.setOnClickListener(mainClickListener);

		// The old popup was anchored to the discarded view tree, so it is dismissed and rebuilt
		// against the new R.id.parent.
		if(menuPopup!=null && menuPopup.isShowing())
		{
			menuPopup.dismiss();
			showMenu();
		}
		
		// Overlays added with addContentView are removed along with the old content, so the stale
		// reference is cleared and the prompt is added again. The old timeout is dropped first so
		// that the prompt gets a fresh 5000 ms.
		if(menuPromptLayout!=null)
		{
			uiHandler.removeMessages(MENU_PROMPT_TIMEOUT_ID);
			menuPromptLayout=null;
			showMenuPrompt();
		}
		
		if(loginPromptLayout!=null)
		{
			uiHandler.removeMessages(LOGIN_PROMPT_TIMEOUT_ID);
			loginPromptLayout=null;
			showLoginPrompt();
		}
	}
	
	/**
	 * Does the same job as setupPortraitLayout but uses the landscape layout. There, one leftPanel
	 * carries the tab arrow and the panels are plain LinearLayouts.
	 */
	private void setupLandscapeLayout()
	{
		setContentView(R.layout.main_home_land_layout);
		bottomPanel= (CustomBottomPanel)findViewById(R.id.bottomPanel);
		
		leftPanel=(CustomLandscapePanel)findViewById(R.id.leftPanel);
		
		backupSoftwareLayout=(LinearLayout)findViewById(R.id.backupSoftwarePanel);
		personalDataLayout=(LinearLayout)findViewById(R.id.personalDataPanel);
		safePrivacyLayout=(LinearLayout)findViewById(R.id.safePrivacyPanel);
		
		leftPanel.setArrowPosition(selectedTab);
		
		RadioGroup group = (RadioGroup)this.findViewById(R.id.popup_window);
		group.setOnCheckedChangeListener(this);
		
		leftButton=(CustomRadioSelectedButton)findViewById(R.id.leftButton);
		if(selectedTab == 2)
		{
			leftButton.setChecked(true);			
		}
		leftButton.setSizeStyle(1);
		leftButton.setLabelText(getString(R.string.phone_software));
		leftButton.setUncheckedImage(R.drawable.phonesw);
		leftButton.setCheckedImage(R.drawable.checkedphonesw);
		
		rightButton=(CustomRadioSelectedButton)findViewById(R.id.rightButton);
		if(selectedTab == 3)
		{
			rightButton.setChecked(true);			
		}
		rightButton.setSizeStyle(1);
		rightButton.setLabelText(getString(R.string.safe_privacy));
		rightButton.setUncheckedImage(R.drawable.securityshield);
		rightButton.setCheckedImage(R.drawable.selectedsecurityshield);
		
		centerButton=(CustomRadioSelectedButton)findViewById(R.id.centerButton);
		if(selectedTab == 1)
		{
			centerButton.setChecked(true);			
		}
		centerButton.setSizeStyle(1);
		centerButton.setLabelText(getString(R.string.person_data));
		centerButton.setUncheckedImage(R.drawable.personaldata);
		centerButton.setCheckedImage(R.drawable.checkedpersonaldata);
		
		refreshAccountLabel();
		
		backupSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.backupSoftwareButton);
		restoreSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.restoreSoftwareButton);
		updateSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.updateSoftwareButton);
		recommendSoftwareButton=(CustomSelectedButton)this.findViewById(R.id.recommendSoftwareButton);
		
		backupSoftwareButton.loadDimensions();
		restoreSoftwareButton.loadDimensions();
		updateSoftwareButton.loadDimensions();
		recommendSoftwareButton.loadDimensions();
		
		backupSoftwareButton.setOnClickListener(mainClickListener);
		backupSoftwareButton.setLabelText(getString(R.string.backup_software));		
		backupSoftwareButton.setIconResource(R.drawable.backup);
		
		restoreSoftwareButton.setOnClickListener(mainClickListener);
		restoreSoftwareButton.setLabelText(getString(R.string.restore_software));		
		restoreSoftwareButton.setIconResource(R.drawable.restore);
		
		updateSoftwareButton.setOnClickListener(mainClickListener);
		updateSoftwareButton.setLabelText(getString(R.string.update_software));
		updateSoftwareButton.setIconResource(R.drawable.update);
		
		recommendSoftwareButton.setOnClickListener(mainClickListener);
		recommendSoftwareButton.setLabelText(getString(R.string.recommend_software));		
		recommendSoftwareButton.setIconResource(R.drawable.recommendsw);
		
		// safe privacy panel button
		phonePhysicalExaminationButton = (CustomSelectedButton)this.findViewById(R.id.phonePhysicalExaminationButton);
		privacyDirectoryButton =  (CustomSelectedButton)this.findViewById(R.id.privacyDirectoryButton);
		
		phonePhysicalExaminationButton.loadDimensions();
		privacyDirectoryButton.loadDimensions();
		
		phonePhysicalExaminationButton.setOnClickListener(mainClickListener);
		phonePhysicalExaminationButton.setLabelText(getString(R.string.phone_physical_examination));
		phonePhysicalExaminationButton.setIconResource(R.drawable.security);
		
		privacyDirectoryButton.setOnClickListener(mainClickListener);
		privacyDirectoryButton.setLabelText(getString(R.string.privacy_directory));
		privacyDirectoryButton.setIconResource(R.drawable.privacydir);
		
		// personal data panel button 
		backupPersonButton=(CustomSelectedButton)this.findViewById(R.id.backupPersonButton);
		restorePersonButton=(CustomSelectedButton)this.findViewById(R.id.restorePersonButton);
		managePersonButton=(CustomSelectedButton)this.findViewById(R.id.managePersonData);
		cleanServerDataButton=(CustomSelectedButton)this.findViewById(R.id.cleanServerDataButton);
		
		backupPersonButton.loadDimensions();
		restorePersonButton.loadDimensions();
		managePersonButton.loadDimensions();
		cleanServerDataButton.loadDimensions();
		
		backupPersonButton.setOnClickListener(mainClickListener);
		backupPersonButton.setLabelText(getString(R.string.backup_person_data));	
		backupPersonButton.setIconResource(R.drawable.backup);
		
		restorePersonButton.setOnClickListener(mainClickListener);
		restorePersonButton.setLabelText(getString(R.string.restore_person_data));
		restorePersonButton.setIconResource(R.drawable.restore);
		
		managePersonButton.setOnClickListener(mainClickListener);
		managePersonButton.setLabelText(getString(R.string.manage_person_data));	
		managePersonButton.setIconResource(R.drawable.manage_data);
		
		cleanServerDataButton.setOnClickListener(mainClickListener);
		cleanServerDataButton.setLabelText(getString(R.string.clean_server_data));
		cleanServerDataButton.setIconResource(R.drawable.clean_data_icon);

		historyImageButton=(ImageView)this.findViewById(R.id.historyImageButton);
		menuImageButton=(ImageView)this.findViewById(R.id.menuImageButton);
		helpImageButton=(ImageView)this.findViewById(R.id.helpImageButton);
		historyImageButton.setImageResource(R.drawable.menu1);
		menuImageButton.setImageResource(R.drawable.menu2);
		helpImageButton.setImageResource(R.drawable.menu3);
		historyImageButton.setOnClickListener(mainClickListener);
		menuImageButton.setOnClickListener(mainClickListener);
		helpImageButton.setOnClickListener(mainClickListener);

		if(menuPopup!=null && menuPopup.isShowing())
		{
			menuPopup.dismiss();
			showMenu();
		}
		
		if(menuPromptLayout!=null)
		{
			uiHandler.removeMessages(MENU_PROMPT_TIMEOUT_ID);
			menuPromptLayout=null;
			showMenuPrompt();
		}
		
		if(loginPromptLayout!=null)
		{
			uiHandler.removeMessages(LOGIN_PROMPT_TIMEOUT_ID);
			loginPromptLayout=null;
			showLoginPrompt();
		}
	}

	/**
	 * Bound to the main looper, so its messages run on the UI thread no matter which thread sends
	 * them.
	 */
	Handler upgradeHandler = new UpgradeHandler(this, Looper.getMainLooper());

    /**
     * Both buttons go to the same confirmListener, which has to tell them apart by the button
     * index. The dialog is stored in contentDialog so that onResume can bring it back.
     */
    final void showUpgradeDialog()
    {
    	 DialogBuilder dlgBuilder = new DialogBuilder(this);
    	 dlgBuilder.setTitle(R.string.app_name);
    	 dlgBuilder.setMessage(R.string.found_new_version);
    	 dlgBuilder.setPositiveButton(R.string.yes, confirmListener);
    	 dlgBuilder.setNegativeButton(R.string.no, confirmListener);
    	 contentDialog = dlgBuilder.show();    	
    }

	/**
	 * Shows a progress dialog that cannot be cancelled and only then queues the request, so the
	 * user cannot start a second clean while one is running. The result is delivered to a
	 * CleanDataListener that holds this activity.
	 */
	final void cleanServerData()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setContentText(R.string.cleaning_server_data);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		InfoRequest request = new InfoRequest();
		Map map = new HashMap();
		map.put("info", 57591);
		request.parseParams(map);
		request.setListener(new CleanDataListener(this));
		SafeboxClient.getInstance().enqueueRequest(request);
	}

	/**
	 * The download thread is created before the cancel listener so that the listener can hold a
	 * reference to it. The thread is started only after the listener is attached, so a cancel can
	 * always reach a thread that is already running.
	 */
	final void startUpgradeDownload()
	{
		upgradeProgressDialog = new ProgressDialog2(this);
		upgradeProgressDialog.setTitleText(getString(R.string.app_name));
		upgradeProgressDialog.setMessageText(getString(R.string.downloading_upgrade));
		upgradeProgressDialog.setProgress(0);
		upgradeProgressDialog.show();
		
		ApkDownloadThread downloadThread = new ApkDownloadThread(this);
		upgradeProgressDialog.setOnCancelListener(new DownloadCancelListener(this, downloadThread));
		downloadThread.start();
	}

	/**
	 * The session and the stored login are cleared before the label is refreshed, which makes
	 * refreshAccountLabel show the logged-out text. Dismissal of the new login dialog is routed to
	 * dismissListener.
	 */
	final void logoutAndShowLogin()
	{
		SafeboxClient.clearSession();
		LoginPrefs.clear();
		refreshAccountLabel();
		loginDialogShowing = true;
		loginDialog = new LoginRegisterDialog(this);
		loginDialog.setOnDismissListener(dismissListener);
		loginDialog.show();
	}

	ResultListener resultListener = new CancelListener(this);

	/**
	 * Returns true when the "firstLogin" key is missing. This needs preferences, which is only
	 * assigned near the end of onCreate.
	 */
	public final boolean isFirstLogin()
	{
		return preferences.getBoolean("firstLogin", true);
	}
	
	/**
	 * commit writes the flag synchronously before it returns.
	 */
	public final void markFirstLoginDone()
	{
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firstLogin", false);
        editor.commit();
	}
	
	/**
	 * The title and icon arrays are parallel, so index i of a title array goes with index i of its
	 * icon array. The login and logout pairs differ only at index 0.
	 */
	int[] loginMenuTitles = 
	{
		R.string.login_login,
		R.string.settings,
		R.string.check_software_update,
		R.string.about,
		R.string.exit
	};
	
	int[] loginMenuIcons = 
	{
		R.drawable.login,
		R.drawable.settings,
		R.drawable.checkupdate,
		R.drawable.project_about,
		R.drawable.exit
	};
	
	int[] logoutMenuTitles = 
	{
		R.string.logout,
		R.string.settings,
		R.string.check_software_update,
		R.string.about,
		R.string.exit
	};
	
	int[] logoutMenuIcons = 
	{
		R.drawable.logout,
		R.drawable.settings,
		R.drawable.checkupdate,
		R.drawable.project_about,
		R.drawable.exit
	};
	
	/**
	 * A single instance serves every button in both layouts, so it is not rebuilt when the
	 * orientation changes.
	 */
	private View.OnClickListener mainClickListener = new MainClickListener(this);
	
	private AdapterView.OnItemClickListener menuItemClickListener = new MenuItemClickListener(this);
	
	/**
	 * Builds a new three-column grid and popup on every call and stores it in menuPopup, which
	 * onMenuOpened and the layout setups check to toggle or rebuild it. The popup is anchored to
	 * R.id.parent in the current content, so it must be called after a layout has been set.
	 */
	public final void showMenu()
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundResource(R.drawable.menu_bg);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setHorizontalSpacing(15);
		gridView.setVerticalSpacing(15);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		gridView.setSelector(R.drawable.button_bg_menu_status);
		MenuAdapter adapter = new MenuAdapter(this, this);
		gridView.setAdapter(adapter);
		gridView.setOnKeyListener(new MenuKeyListener(this));
		gridView.setOnItemClickListener(menuItemClickListener);
		layout.addView(gridView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		Resources res = getResources();
		
		res.getConfiguration();
		
		menuPopup = new MenuPopupWindow(this, layout);
		int menuHeight = (int)res.getDimension(R.dimen.menu_panel_height);
		// With BOTTOM gravity the y offset is measured up from the bottom edge, so the menu sits
		// menu_panel_height above it.
		menuPopup.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, menuHeight);
	    menuPopup.update();
	}
	
	/**
	 * Follows the same lazy create-and-overlay pattern as showMenuPrompt, but tapping it clears
	 * only the login prompt reference.
	 */
	public final void showLoginPrompt()
	{
		if (loginPromptLayout == null)
		{
			loginPromptLayout = new LoginPromptLayout(this);
			loginPromptLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					loginPromptLayout.setVisibility(View.INVISIBLE);
					loginPromptLayout = null;
				}
			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			this.addContentView(loginPromptLayout, params);
		}
		
		loginPromptLayout.setVisibility(View.VISIBLE);
		uiHandler.sendEmptyMessageDelayed(LOGIN_PROMPT_TIMEOUT_ID, 5000);
	}
	
	/**
	 * Receives the two prompt timeout ids on the main thread.
	 */
	Handler uiHandler = new UiHandler(this, Looper.getMainLooper());
	DialogInterface.OnDismissListener dismissListener = new MenuDismissListener(this);
	private DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(this);
	
	/**
	 * Stores selectedTab under "checkedItem", which onCreate reads back before it builds a layout.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putInt("checkedItem", selectedTab);		
		AppState.saveState(outState);
	}
	
	/**
	 * Persists the backup path to the activity's private preferences; onCreate falls back to this
	 * value when no settings path is configured.
	 */
	@Override
	protected void onDestroy()
	{
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putString("backup_path", AppState.backupPath);
        editor.commit();
        
		super.onDestroy();
	}
	
	/**
	 * Each dialog or prompt that is still open is hidden and shown again. The prompts have their
	 * pending timeout removed and re-posted, so they stay up for a full 5000 ms from the moment
	 * the activity resumes.
	 */
	@Override
	protected void onResume()
	{
		refreshAccountLabel();
		
		if (loginDialog != null && loginDialog.isShowing())
		{
			loginDialog.hide();
			loginDialog.show();
		}
		
		if (messageDialog != null && messageDialog.isShowing())
		{
			messageDialog.hide();
			messageDialog.show();
		}

		if (contentDialog != null && contentDialog.isShowing())
		{
			contentDialog.hide();
			contentDialog.show();
		}

		if (upgradeProgressDialog != null && upgradeProgressDialog.isShowing())
		{
			upgradeProgressDialog.hide();
			upgradeProgressDialog.show();
		}

		if(menuPromptLayout!=null)
		{
			uiHandler.removeMessages(MENU_PROMPT_TIMEOUT_ID);
			menuPromptLayout.setVisibility(View.INVISIBLE);
			menuPromptLayout.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(MENU_PROMPT_TIMEOUT_ID, 5000);			
		}
		
		if(loginPromptLayout!=null)
		{
			uiHandler.removeMessages(LOGIN_PROMPT_TIMEOUT_ID);
			loginPromptLayout.setVisibility(View.INVISIBLE);
			loginPromptLayout.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(LOGIN_PROMPT_TIMEOUT_ID, 5000);
		}
		
		super.onResume();
	}
	
	/**
	 * Adds one placeholder item so that the menu key reaches onMenuOpened, where the custom popup
	 * is shown instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Only the first back press counts, because key repeats have a repeat count above 0. The
	 * confirm dialog is as wide as the shorter screen side minus 20 pixels; for example, 480x800
	 * gives 460. The method returns false for every key and does not call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
			DialogBuilder dlgBuilder = new DialogBuilder(this);
			dlgBuilder.setTitle(R.string.app_name);
			dlgBuilder.setMessage(R.string.ensure_exit);
			dlgBuilder.setSize(width - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
			dlgBuilder.setNegativeButton(R.string.cancel, null);
			dlgBuilder.setPositiveButton(R.string.ok, new ExitClickListener(this));
			dlgBuilder.show();
		}
		return false;
	}
	
	/**
	 * Returning false stops the system options menu from appearing; the custom popup is toggled
	 * instead.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		if (menuPopup != null && menuPopup.isShowing())
		{
			menuPopup.dismiss();
		}
		else 
		{
			showMenu();
		}
		
		return false;
	}

	/**
	 * An orientation value of 1 is Configuration.ORIENTATION_PORTRAIT. In portrait the arrow is
	 * moved on whichever panel becomes visible, and in landscape on the single leftPanel. An
	 * unknown checkedId leaves selectedTab and every view unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		
		int orientation = this.getResources().getConfiguration().orientation;
		if(checkedId == R.id.leftButton)
		{
			selectedTab = 2;
			if (orientation==1){
				backupSoftwarePanel.setVisibility(View.VISIBLE);
				personalDataPanel.setVisibility(View.GONE);	
				backupSoftwarePanel.setArrowPosition(selectedTab);
				safePrivacyPanel.setVisibility(View.GONE);
			}
			else {
				backupSoftwareLayout.setVisibility(View.VISIBLE);
				personalDataLayout.setVisibility(View.GONE);
				leftPanel.setArrowPosition(selectedTab);
				safePrivacyLayout.setVisibility(View.GONE);
			}
		}
		else if(checkedId == R.id.centerButton)
		{
			selectedTab = 1;
			if (orientation==1){
				backupSoftwarePanel.setVisibility(View.GONE);
				personalDataPanel.setVisibility(View.VISIBLE);
				safePrivacyPanel.setVisibility(View.GONE);
				personalDataPanel.setArrowPosition(selectedTab);
			}
			else {
				backupSoftwareLayout.setVisibility(View.GONE);
				personalDataLayout.setVisibility(View.VISIBLE);
				safePrivacyLayout.setVisibility(View.GONE);
				leftPanel.setArrowPosition(selectedTab);
			}
		}
		else if(checkedId == R.id.rightButton)
		{
			selectedTab = 3;
			if (orientation==1){
				backupSoftwarePanel.setVisibility(View.GONE);
				personalDataPanel.setVisibility(View.GONE);
				safePrivacyPanel.setArrowPosition(selectedTab);
				safePrivacyPanel.setVisibility(View.VISIBLE);
			}
			else {
				backupSoftwareLayout.setVisibility(View.GONE);
				personalDataLayout.setVisibility(View.GONE);
				safePrivacyLayout.setVisibility(View.VISIBLE);
				leftPanel.setArrowPosition(selectedTab);
			}
		}	
	}
	
	/**
	 * Android calls this only when the activity declares that it handles configuration changes
	 * itself, so the activity and selectedTab survive and only the layout is rebuilt. Any
	 * orientation other than portrait or landscape keeps the current layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int orientation = this.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setupPortraitLayout();	
		}
		else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setupLandscapeLayout();
		}
	}
	
	/**
	 * Saved state is restored before any layout is built so that the right tab is checked.
	 * requestWindowFeature must run before setContentView. LoginPrefs.load must run before a
	 * layout is set, because setting up a layout calls refreshAccountLabel, which reads
	 * lastAccount.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.enabled = true;
        super.onCreate(savedInstanceState);
	    AppState.appContext=this.getApplicationContext();	    
	    if(savedInstanceState != null)
	    {
	        Log.w("wk_debug","not null saveInstanceState");
	    	this.selectedTab=savedInstanceState.getInt("checkedItem");
	    	AppState.restoreState(savedInstanceState, this.getApplicationContext());
	    }
	    
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    DeviceUtil.loadPhoneLabels(this);
        LoginPrefs.load(this);

	    // Composes a fixed identifier string from constant parts and stores it in
	    // AppState.version.
	    StringBuilder sbuf = new StringBuilder();
		sbuf.append("UCSafeBox").append(" V").append("2.1.1.1")
	   	.append(" ").append("Android ").append("pf145 (zh-cn)").append(" ")
	   	.append("release").append(" ")
	   	.append("(Build ").append("12011211").append(")");
		AppState.version = sbuf.toString();
		
		// Unlike onConfigurationChanged, any orientation that is not portrait gets the landscape
		// layout here, so a layout is always set.
		int orientation = this.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setupPortraitLayout();						
		}
		else
		{
			setupLandscapeLayout();			
		}

		AppState.initCertPath();
		
		boolean sdCardMounted = DeviceUtil.isSdCardMounted();
        SharedPreferences saveData = getPreferences(MODE_PRIVATE);
        // Precedence runs from the configured settings path, to the saved "backup_path", to
        // AppState.externalPath. When no SD card is mounted, the internal files directory
        // overrides all of these.
        String path = AppState.getSettingPath(AppState.appContext);
        
        if (path == null)
        	AppState.backupPath = saveData.getString(
                    "backup_path", AppState.externalPath);
        else 
        	AppState.backupPath = path;
        
        // without an SD card, back up into the app's own files directory
        if (!sdCardMounted)
        	AppState.backupPath = getFilesDir().getAbsolutePath();
        
		// The storage checked and the warning text both follow whether the SD card is mounted.
		String storagePath = null;
		int resStr = 0;
		if (sdCardMounted)
		{
			storagePath = Environment.getExternalStorageDirectory().getPath();
			resStr = R.string.sdcard_storage_free_low;
		}
		else
		{
			storagePath = Environment.getDataDirectory().getPath();
			resStr = R.string.local_storage_free_low;
		}
		
		StatFs statFs = new StatFs(storagePath);
		// The cast to long happens before the multiplication to avoid int overflow. For example,
		// 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is more than Integer.MAX_VALUE.
		long available = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();	// bytes
		final long MIN_FREE_STORAGE = 10 * 1024 * 1024;	// 10 MB
		// The threshold is 10,485,760 bytes. For example, 2000 free blocks of 4096 bytes gives
		// 8,192,000 bytes, which is below it and triggers the warning.
		if (available < MIN_FREE_STORAGE)
		{
		    // Notification id 0 is reused, so a later warning replaces an earlier one, and
		    // FLAG_AUTO_CANCEL clears it when tapped. The toast still appears even when the
		    // manager is null.
		    NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    if (nm != null)
		    {
			    Notification n = new Notification();
			    n.icon = R.drawable.notification;
			    n.tickerText = getString(resStr);
			    n.flags = Notification.FLAG_AUTO_CANCEL;
			    Intent intent = new Intent(this, NotificationActivity.class);
			    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			    n.setLatestEventInfo(this, getString(R.string.app_name), getString(R.string.storage_free_low), pendingIntent);
			    nm.notify(0, n);
		    }
		    
			Toast.makeText(this, getString(resStr), Toast.LENGTH_LONG).show();
		}
		
        AppState.initConfig();
        
        // The "has_upgrade" flag triggers the upgrade dialog once. It is then cleared and the
        // current time in milliseconds is stored as "last_upgrade_time".
        SharedPreferences prefs = getSharedPreferences("ucsafebox", MODE_PRIVATE);
        if (prefs.getBoolean("has_upgrade", false))
        {
        	showUpgradeDialog();
        	
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("has_upgrade", false);
            editor.putLong("last_upgrade_time", new Date().getTime());
            editor.commit();
        }
        
        // The update check runs on its own thread so that onCreate does not wait for it.
        Thread thread = new Thread(new UpdateCheckRunnable(this));
        thread.start();
        
        Intent conIntent = this.getIntent();
        Log.w("wk_debug", String.valueOf(conIntent.getAction()));
        // Only the BACKUP_PIMD command does anything; command names match without regard to case.
        // If the extras are missing, pimd_type is 0 and pimd_ids is null. The backup is started
        // with request code 1, which makes onActivityResult close this screen afterwards.
        if (conIntent != null && "uc.ucsafebox.intent.action.INVOKE".equals(conIntent.getAction()))
        {
        	String cmd = conIntent.getStringExtra("cmd");
        	if (!TextUtils.isEmpty(cmd))
        	{
        		if (cmd.equalsIgnoreCase("BACKUP_PIMD"))
        		{
        			int pimdType = conIntent.getIntExtra("pimd_type", 0);
        			long[] pimdIds = conIntent.getLongArrayExtra("pimd_ids");
        			
        			Intent bIntent = new Intent(this, BackupActivity.class);
        			bIntent.putExtra("pimd_type", pimdType);
        			bIntent.putExtra("pimd_ids", pimdIds);
        			this.startActivityForResult(bIntent, 1);
        		} 
        		else if (cmd.equalsIgnoreCase("BACKUP_APP_DATA")
        				|| cmd.equalsIgnoreCase("RESTORE_APP_DATA"))
        		{
        			
        		}
        		else if (cmd.equalsIgnoreCase("SCAN"))
        		{
        			
        		}
        	}
        }
        
        // preferences is first assigned here, so isFirstLogin and markFirstLoginDone depend on
        // onCreate having reached this line.
        this.preferences = getSharedPreferences("ucsafebox", MODE_PRIVATE);
        // "firstRun" is cleared as soon as the prompt is shown, so the prompt appears on only one
        // launch even if it is never tapped. One specific device model also gets an extra message
        // dialog at this point.
        if(preferences.getBoolean("firstRun", true))
        {
        	showMenuPrompt();
        	SharedPreferences.Editor editor = preferences.edit();
        	editor.putBoolean("firstRun", false);
        	editor.commit();
        	
        	String model = DeviceUtil.getModel();
        	if(model!=null && model.equals("meizu_m9"))
        	{
        		messageDialog = new MessageDialog(this);            	
                messageDialog.setDialogIcon(2);
                messageDialog.setDialogTitle(getString(R.string.app_name));
                messageDialog.setDialogContent(getString(R.string.insert_app_into_trusted));
                messageDialog.show();
        	}
        }
	}

	/**
	 * Request code 1 belongs to the backup started from the invoke intent. Whatever its result
	 * code, this activity then finishes; other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1 :
				this.finish();
				break;
			default :
				break;
		}
	}
}
