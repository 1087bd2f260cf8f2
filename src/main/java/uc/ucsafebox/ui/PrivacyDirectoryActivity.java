package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uc.uibase.Density;
import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.FileEntry;
import uc.ucsafebox.core.storage.SafeBox;
import uc.ucsafebox.core.storage.TruncatedDataException;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.ui.directory.PrivacyDirListViewContainer;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.TempPaths;

/**
 * Lists the files kept in the safe box and runs add, export, open and delete on worker threads.
 * tempDir comes from TempPaths.
 */
public class PrivacyDirectoryActivity extends Activity implements TempPaths {

	/**
	 * To add a private file. 
	 */
	TextView addFileButton;
	
	/**
	 * To export a file.
	 */
	TextView exportFileButton;
	
	/**
	 * To delete a file.
	 */
	TextView deleteFileButton;
	
	/**
	 * To show all the files in private directory.
	 */
	 PrivacyDirListViewContainer fileListView;
	
	/**
	 * To show tips information.
	 */
	 LinearLayout tipsPanel;
	
	/**
	 * To show file state such as no files.
	 */
	 TextView noFileText;
	
	/**
	 * Back to previous activity.
	 */
	private TextView backButton;
	
	/**
	 * Panel of password operations.
	 */
	 LinearLayout passwordPanel;
	
	/**
	 * To set password or validate password.
	 */
	  TextView passwordTextView;
	
	/**
	 * Panel of add operation.
	 */
	 LinearLayout addFilePanel;
	
	/**
	 * Panel of export operation
	 */
	 LinearLayout exportFilePanel;
	
	/**
	 * Panel of delete operation
	 */
	  LinearLayout deleteFilePanel;
	
	private View titleBarView;
	
	/**
	 * Show title of this screen.
	 */
	private TextView navigateTitle;
	
	/**
	 * Show title for account.
	 */
	private TextView accountTitle = null;
	
	/**
	 * To set password or validate password.
	 */
	  PasswordDialog passwordDialog;
	
	/**
	 * File chooser dialog for adding a file.
	 */
	private FileChooserDialog addFileChooser;
	
	private SharedPreferences prefs;
	
	/**
	 * Folder chooser dialog for exporting a file.
	 */
	private FileChooserDialog exportDirChooser;
	
	SafeBox fileStore;
	
	/**
	 * Show progress of encrypting file.
	 */
	ProgressDialog encryptDialog;
	
	/**
	 * Show progress of decrypting file.
	 */
	ProgressDialog decryptDialog;
	
	/**
	 * Show progress of opening a file.
	 */
	ProgressDialog openDialog;
	
	/**
	 * Show progress of getting file when exporting a file.
	 */
	ProgressDialog getFileDialog;
	
	//Store all the files in the private directory.
	List fileList = new ArrayList();
	
	//Whether the temp file already existed when opening a file.
	boolean fileExists = false;	

	//The flag of canceling adding (importing) a file.
	boolean importCancelled = false;
	
	//The flag of canceling opening a file.
	boolean openCancelled = false;
	
	//The flag of canceling decrypting a file.
	boolean decryptCancelled = false;

	//The flag of canceling getting a file.
	boolean getFileCancelled = false;

	//Store the adding (importing) file thread.
	FileLoadThread importThread = null;
	
	//Store the opening file thread that will be opened in other app.
	private OpenFileThread openThread = null;
	
	//Store the decrypting file thread that will be decrypted from private directory.
	PasswordCheckThread decryptThread = null;
	
	//Store the getfile file thread.
	private FileCheckThread getFileThread = null;
	
	//The flag of opening a file.
	boolean openingFile = false;
	
	//The path of the file to delete: the source of the last add, removed after the add unless
	//the original is kept.
	String addSourcePath;	
	//Set from the file chooser's "keep original" box for the add in progress.
	boolean keepOriginal = false;
	//The name of opened file.
	String openedFileName; 
	
	/**
	 * The handler to process messages between threads and 
	 * PrivacyDirectoryActivity.
	 */
	Handler handler = new MainHandler(this, Looper.getMainLooper());

	/**
	 * The listener notified when the get-file dialog is dismissed.
	 */
	private DialogInterface.OnDismissListener dismissListener = new PrivacyDismissListener(this);

	boolean busy = false;

	/**
	 * Report the number and total size of the stored files.
	 */
	static void reportFileStats(PrivacyDirectoryActivity activity) {
		// Nothing is reported when the store is absent, when getEntries() returns null or when it
		// throws. An empty list still produces a record with a count and size of 0.
		if (activity.fileStore != null) {
			List<FileEntry> list;
			try {
				list = SafeBox.getEntries();
				if (list == null) {
					return;
				}
			} catch (TruncatedDataException ex) {
				ex.printStackTrace();
				return;
			}
			long totalSize = 0L;
			for (FileEntry entry : list) {
				totalSize += entry.size;
			}
			OperationHistory record = new OperationHistory();
			record.accountUid = LoginPrefs.lastUid;
			record.opTime = System.currentTimeMillis();
			record.opType = 8;
			record.dataType = 196608;
			record.dataCounts[0] = list.size();
			// Bytes are converted to whole megabytes, truncated: 3,670,016 bytes gives 3.5 and is
			// stored as 3.
			record.dataSize = (int) (totalSize / 1024.0F / 1024.0F);
			record.opDuration = 0L;
			// The record is only written when the database can be acquired; LogUploader sends the
			// rows not yet uploaded.
			if (AppState.acquireDb(activity)) {
				record.save(new OperationHistoryTable());
				SafeBoxDatabase.getInstance().commitTransaction();
				AppState.releaseDb(activity);
			}
		}
	}

	static void beginFileLoad(PrivacyDirectoryActivity activity) {
		activity.importCancelled = false;
	}

	static void prepareOpen(PrivacyDirectoryActivity activity) {
		activity.openCancelled = false;
	}

	static void onOpenFinished(PrivacyDirectoryActivity activity) {
		activity.openingFile = false;
	}

	static void resetDecryptState(PrivacyDirectoryActivity activity) {
		activity.decryptCancelled = false;
	}

	/**
	 * After an add without "keep original": delete the source file.
	 */
	final void onFileAdded() {
		deleteAddSource();
	}

	/**
	 * Delete the source file of the last add.
	 */
	public final void deleteAddSource() {
		// A null or empty path deletes nothing. The result of delete() is ignored.
		if (!TextUtils.isEmpty(addSourcePath)) {
			File sourceFile = new File(addSourcePath);
			
			sourceFile.delete();
		}
	}
	
	/**
	 * Show a message dialog with the given text.
	 */
	public final void showMessage(int id){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		
		// The dialog is as wide as the shorter screen side minus 20 px, so a 480x800 screen gives
		// 460 px in either orientation.
		new DialogBuilder(this)
				.setTitle(R.string.app_name)
				.setMessage(id)
				.setSize(Math.min(width, height) - 20, LayoutParams.WRAP_CONTENT)
				.setPositiveButton(R.string.ok, new EmptyClickListener(this)).show();
	}

	/**
	 * Check if the opening file app is first used.
	 */
	public final boolean isFirstOpenFile() {
		// Defaults to true, so on a fresh install the first open counts as first until
		// markFirstOpenDone() runs.
		return prefs.getBoolean("firstOpenFile", true);
	}

	/**
	 * Set that opening file app was ever used.
	 */
	public final void markFirstOpenDone() {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("firstOpenFile", false);
		// commit() writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}
	
	/**
	 * Open file operation.
	 */
	public final void openFile() {
		// set the flag open is true.
		openingFile = true;
		
		PrivacyDirectoryActivity cxt = this;
		
		// The focused index must be a valid position in fileList, or get() throws.
		int index = fileListView.getFocusedIndex();
		
		String entryPath = ((FileEntry)fileList.get(index)).path;
		String fileName = ((FileEntry)fileList.get(index)).name;
		
		// make sure the temp directory exists
		File file = new File(tempDir + fileName);
		// Creates the temp directory so the open thread has a place to write.
		file.getParentFile().mkdirs();
		
		// A file is opened only if the free bytes exceed the length of an
		// existing temp file of the same name. That length is 0 when no such file exists.
		// Otherwise only a disk I/O toast is shown and no thread starts.
		if(DeviceUtil.getAvailableSpace(AppState.externalPath) - file.length() > 0) {
		  // fileExists is recorded before the open thread starts and can create the temp file, so
		  // it reflects the state before opening.
		  if(file.exists()) {
			  fileExists = true;
		  } else {
		      fileExists = false;
		  }
		  
		  openDialog = new ProgressDialog(cxt);
		  // The dialog cannot be cancelled the usual way. The back key goes to
		  // PrivacyBackKeyListener instead.
		  openDialog.setCancelable(false);
		  openDialog.setOnKeyListener(new PrivacyBackKeyListener(this));
		  openDialog.setTitle(R.string.app_name);
		  openDialog.setContentText(R.string.opening_file_msg);
		  openDialog.show();
		 
		  
		  openThread = new OpenFileThread(this, entryPath, tempDir);
		  openThread.start();
		  
		  // The opened name is stored only when an open thread was started.
		  openedFileName = fileName;
		  
		} else {
			Toast.makeText(this, R.string.err_db_disk_io, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Used to refresh the file list when some files have been
	 * added, exported or deleted.
	 */
	public final void refreshFileList() {
		
		try {
			// If reading fails, fileList keeps its previous contents and the view is rebuilt from
			// those.
			fileList = SafeBox.getEntries();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		fileListView.clearItems();
		
		// The list is rebuilt from scratch, so any earlier selection no longer applies.
		selectedIndex = -1;

		if ((fileList != null)&&(fileList.size() > 0)){			
			fileListView.setVisibility(View.VISIBLE);
			fileListView.clearItems();
			
			noFileText.setVisibility(View.GONE);
			passwordPanel.setVisibility(View.GONE);
			tipsPanel.setVisibility(View.GONE);
			passwordPanel.setVisibility(View.GONE);
			
			addFilePanel.setVisibility(View.VISIBLE);
			exportFilePanel.setVisibility(View.VISIBLE);
			deleteFilePanel.setVisibility(View.VISIBLE);
		
		} else {
			tipsPanel.setVisibility(View.VISIBLE);
			fileListView.setVisibility(View.GONE);
			noFileText.setVisibility(View.VISIBLE);
			noFileText.setText(R.string.pd_no_file);
			passwordPanel.setVisibility(View.GONE);
			
			addFilePanel.setVisibility(View.VISIBLE);
			exportFilePanel.setVisibility(View.VISIBLE);
			deleteFilePanel.setVisibility(View.VISIBLE);
		}
		
		for(int i =0; i < fileList.size(); i++) {
			fileListView.addItem((FileEntry)fileList.get(i));
		}
		
		// A new scroll listener replaces the previous one on every refresh.
		fileListView.setItemClickListener(new FolderSelectListener(this));
	}

	/**
	 * Store selected file. If no file is selected, it will be -1.
	 */
	int selectedIndex = -1;
	
	/**
	 * Show password setting dialog.
	 */
	public final void showPasswordDialog() {
		passwordDialog = new PasswordDialog(this, handler);

		passwordDialog.setOnKeyListener(new PrivacyCancelKeyListener(this));

		passwordDialog.setOnCancelListener(new PrivacyCancelListener(this));

		passwordDialog.show();

		// The label is chosen from the dialog's state after it is shown. Any other state leaves
		// the label unchanged.
		if (passwordDialog.getState() == 19) {
			passwordTextView.setText(R.string.menu_set_password);
		} else if (passwordDialog.getState() == 22) {
			passwordTextView.setText(R.string.menu_validate_password);
		} else if (passwordDialog.getState() == 17) {
			passwordTextView.setText(R.string.menu_validate_password);
		}
	}

	/**
	 * Show file getting dialog.
	 */
	public final void showGetFileDialog() {
		PrivacyDirectoryActivity cxt = this;
				
		// The buttons disabled in onCreate are enabled here, once the password dialog has
		// finished.
		addFileButton.setEnabled(true);
		
		exportFileButton.setEnabled(true);
		
		deleteFileButton.setEnabled(true);
		
		// The password dialog is dismissed before the progress dialog appears, so both are never
		// shown together.
		passwordDialog.dismiss();

		getFileDialog = new ProgressDialog(cxt);

		getFileDialog.setCancelable(false);

		getFileDialog.setOnDismissListener(dismissListener);

		getFileDialog.setOnKeyListener(new PrivacyMenuKeyListener(this));

		getFileDialog.setTitle(R.string.app_name);

		getFileDialog.setContentText(R.string.geting_file_msg);

		getFileDialog.show();

		getFileThread = new FileCheckThread(this);

		getFileThread.start();
	}
	
	/**
	 * Show the file chooser for adding a file.
	 */
	public final void showAddFileChooser() {
		// The chooser is created once and reused. The listener is set again on every show.
		if (addFileChooser == null) {
			addFileChooser = new FileChooserDialog(this, Environment.getExternalStorageDirectory()
							.getAbsolutePath(), 1);
		}
		addFileChooser.setListener(new FileSelectedHandler(this));
		addFileChooser.show();
	}
	
	/**
	 * Show the folder chooser for exporting a file.
	 */
	public final void showExportDirChooser() {
		if (exportDirChooser == null) {
			exportDirChooser = new FileChooserDialog(this, Environment.getExternalStorageDirectory()
							.getAbsolutePath(), 0);
		}
		exportDirChooser.setListener(new ExportPathSelectedHandler(this));
		exportDirChooser.show();
	}
	
	/**
	 * Cancel adding (importing) file operation.
	 */
	public final void cancelImport() {
		// import canceled
		if (importThread != null) {
			// Cancelling only has an effect while the import thread is running. Otherwise the flag
			// stays as it was.
			if (importThread.isAlive()) {
				importCancelled = true;
				importThread = null;
				// interrupt the running safe box operation
				SafeBox.cancel();
				// cancel dialog
				encryptDialog.cancel();
			}
		}
	}
	
	/**
	 * Cancel decrypting file operation.
	 */
	public final void cancelDecrypt() {
		// Unlike cancelImport(), this does not check whether the thread is still alive.
		if (decryptThread != null) {

			decryptCancelled = true;
			decryptThread = null;
			// interrupt the running safe box operation
			SafeBox.cancel();
			// cancel dialog
			decryptDialog.cancel();
		}
	}
	
	/**
	 * Cancel get file operation.
	 */
	public final void cancelGetFile() {
		// No dialog is cancelled here. getFileDialog has its own dismiss listener.
		if (getFileThread != null) {
			getFileCancelled = true;
			getFileThread = null;
			// interrupt the running safe box operation
			SafeBox.cancel();
		}
	}
	
	/**
	 * Cancel opening file operation.
	 */
	public final void cancelOpen() {
		if (openThread != null) {
			openCancelled = true;
			openThread = null;
			// interrupt the running safe box operation
			SafeBox.cancel();
			// cancel dialog
			openDialog.cancel();
		}
	}
	
	/**
	 * Handle the events when clicking the buttons including 
	 * adding file, exporting file and deleting file.
	 */
	private View.OnClickListener clickListener = new PrivacyClickListener(this);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		
		if (addFileChooser != null) {
			// Choosers are resized to the shorter screen side minus 20 px wide and the height
			// minus 100 px tall. For example, an 800x480 landscape screen gives 460 x 380.
			addFileChooser.resize(Math.min(width, height) - 20, height - 100);
		}
		
		if(exportDirChooser != null) {
			exportDirChooser.resize(Math.min(width, height) - 20, height - 100);
		}
    }
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Shared state is restored before any code below reads AppState or LoginPrefs.
    AppState.restoreState(savedInstanceState, getApplicationContext());
    
    // Window features must be requested before setContentView(), or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    // Density is initialised before the layout is inflated.
    Density.init(this.getApplicationContext());
    setContentView(R.layout.privacy_directory_layout);
    
    titleBarView = findViewById(R.id.titleBarView);
	navigateTitle = (TextView)findViewById(R.id.navigate_title);
	navigateTitle.setText(R.string.privacy_directory);
	accountTitle = (TextView)findViewById(R.id.title_account);

	titleBarView.setVisibility(View.VISIBLE);

	// The account title is optional in the layout, so it is only filled when present.
	if (accountTitle != null) {
		String username = LoginPrefs.lastAccount;

		if (!TextUtils.isEmpty(username) && SafeboxClient.isLoggedIn()) {
			accountTitle.setText(getString(R.string.login_account) + username);
		} else {
			accountTitle.setText(R.string.not_longined);
		}
	}
	
	addFileButton = (TextView) findViewById(R.id.addFileButton);
	
	exportFileButton = (TextView) findViewById(R.id.exportFileButton);
	
	deleteFileButton = (TextView) findViewById(R.id.deleteFileButton);
	
	backButton = (TextView) findViewById(R.id.backButton);
	
	// Add, export and delete stay disabled until showGetFileDialog() enables them.
	addFileButton.setEnabled(false);
	exportFileButton.setEnabled(false);
	deleteFileButton.setEnabled(false);
	backButton.setEnabled(true);
	
	addFileButton.setOnClickListener(clickListener);
	exportFileButton.setOnClickListener(clickListener);
	deleteFileButton.setOnClickListener(clickListener);
	backButton.setOnClickListener(clickListener);	
	
	
	fileListView = (PrivacyDirListViewContainer) this
			.findViewById(R.id.privacy_directory_list);
	
	tipsPanel = (LinearLayout) this.findViewById(R.id.pd_tips);
	
	noFileText = (TextView) findViewById(R.id.no_file_text);
	noFileText.setText(R.string.privacy_directory_tips);
	
	passwordPanel = (LinearLayout) this.findViewById(R.id.validateOrSetPasswordPanel);
	
	passwordTextView = (TextView) this.findViewById(R.id.validateOrSetPassowrdTextView);
	passwordTextView.setOnClickListener(clickListener);
	
	addFilePanel = (LinearLayout) this.findViewById(R.id.addFilePanel);
	
	exportFilePanel = (LinearLayout) this.findViewById(R.id.exportFilePanel);
	
	deleteFilePanel = (LinearLayout) this.findViewById(R.id.deleteFilePanel);
	
	prefs = getSharedPreferences("ucsafebox", MODE_PRIVATE);
	
	fileStore = SafeBox.getInstance();
	
	// check the SD card
	if(DeviceUtil.isSdCardMounted()) {
		if (SafeBox.isSetUp()) {
			// if file store was set up, display the password dialog
			showPasswordDialog();
		} else {
			   fileListView.setVisibility(View.GONE);
			   noFileText.setVisibility(View.VISIBLE);
			   passwordPanel.setVisibility(View.VISIBLE);
			   passwordTextView.setText(R.string.menu_set_password);
			   addFilePanel.setVisibility(View.GONE);
			   exportFilePanel.setVisibility(View.GONE);
			   deleteFilePanel.setVisibility(View.GONE);
			   
			   tipsPanel.setVisibility(View.VISIBLE);
		}
	} else {		
		 tipsPanel.setVisibility(View.VISIBLE);
		 fileListView.setVisibility(View.GONE);
		 noFileText.setVisibility(View.VISIBLE);
		 noFileText.setText(R.string.pd_no_sdcard);
		 passwordPanel.setVisibility(View.VISIBLE);
		 // Without an SD card the password panel is shown with empty text.
		 passwordTextView.setText("");
		 addFilePanel.setVisibility(View.GONE);
		 exportFilePanel.setVisibility(View.GONE);
		 deleteFilePanel.setVisibility(View.GONE);
	}
  }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves what AppState.restoreState() reads back in onCreate().
		AppState.saveState(outState);
	}
	
}
