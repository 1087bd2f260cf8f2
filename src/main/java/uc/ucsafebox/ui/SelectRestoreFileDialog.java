/*
 * Lists backup files in a directory given by setRestoreDir so the user can pick one to restore.
 * show lists the directory through UbkFileFilter into files, builds a BackupItemAdapter and wires
 * the click and selection listeners. It returns without showing when the directory is unset,
 * unreadable or cannot be listed. getSelectedFilePath maps the adapter's selected index into
 * files. countBackupItems reads per-category counts from a zip backup's entry extra fields.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import uc.ucsafebox.R;
import uc.ucsafebox.core.BackupManager;
import uc.ucsafebox.util.Logger;

public final class SelectRestoreFileDialog extends Dialog {
    
    private String restoreDir = null;
    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;
    private int dialogHeight;
    private ListView fileList;
    Button restoreButton;
    /**
     * Filled by show; getSelectedFilePath indexes it with the adapter's selected position, so both
     * must come from the same show call.
     */
    File[] files = null;
    /**
     * Null until show has listed the directory.
     */
    BackupItemAdapter adapter = null;
    private View.OnClickListener restoreClickListener = new DialogConfirmListener(this);
    private View.OnClickListener closeClickListener = new DialogCancelListener2(this);
    
    /** Selected file path */
    String selectedPath = null;
    
    /** Item 0:Contact;1:SMS;2:Call log;3:Bookmark; and item 4:Calendar  */
    boolean[] selectedFlags = new boolean[5];
    
    public SelectRestoreFileDialog(Context context) {
        super(context, R.style.dialog);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        
        // For example, a 480 by 800 screen gives a 460 by 700 dialog. The width is the shorter
        // side less 20, and the height is the screen height less 100.
        this.dialogWidth = Math.min(screenHeight, screenWidth) - 20;
        this.dialogHeight = screenHeight - 100;
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        
        final LayoutInflater inflater = getLayoutInflater();
        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(inflater.inflate(R.layout.select_restore_file_dialog, null), layout);
        
        final Button closeButton = (Button) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(closeClickListener);
        restoreButton = (Button) findViewById(R.id.dialog_restore_button);
        // The restore button starts disabled with a fixed text colour.
        restoreButton.setEnabled(false);
        restoreButton.setTextColor(0xFFC3C3C3);
        restoreButton.setOnClickListener(restoreClickListener);
    }

    static String getSelectedFilePath(SelectRestoreFileDialog dialog) {
        // Returns null when selected is -1, otherwise the absolute path of that entry in files.
        // Requires show to have set both adapter and files.
        return dialog.adapter.selected == -1 ? null : dialog.files[dialog.adapter.selected].getAbsolutePath();
    }
    
    /**
     * Opens the file as a zip and tallies counts from each known entry's extra field through
     * BackupManager.readCount. Indexes follow selectedFlags: contacts, SMS, call log, bookmarks,
     * calendar. Entries with other names are ignored, and an IOException on open or read is logged
     * and yields null.
     */
    static int[] countBackupItems(final File backupFile) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(backupFile);
            final int[] counter = new int[5];
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String name = entry.getName();
                if (name.equals("contact.dat")) {
                    final byte[] extra = entry.getExtra();
                    // Contacts add their two counts, and assign rather than accumulate.
                    counter[0] = BackupManager.readCount(extra, 0) + BackupManager.readCount(extra, 1);
                } else if (name.equals("sms_draft.dat")) {
                    final byte[] extra = entry.getExtra();
                    // Drafts, inbox and sent all add into index 1; for example 2, 10 and 5 give
                    // 17.
                    counter[1] += BackupManager.readCount(extra, 0);
                } else if (name.equals("sms_inbox.dat")) {
                    final byte[] extra = entry.getExtra();
                    counter[1] += BackupManager.readCount(extra, 0);
                } else if (name.equals("sms_sent.dat")) {
                    final byte[] extra = entry.getExtra();
                    counter[1] += BackupManager.readCount(extra, 0);
                } else if (name.equals("call_incoming.dat")) {
                    final byte[] extra = entry.getExtra();
                    // Incoming, missed and outgoing calls likewise share index 2.
                    counter[2] += BackupManager.readCount(extra, 0);
                } else if (name.equals("call_missed.dat")) {
                    final byte[] extra = entry.getExtra();
                    counter[2] += BackupManager.readCount(extra, 0);
                } else if (name.equals("call_outgoing.dat")) {
                    final byte[] extra = entry.getExtra();
                    counter[2] += BackupManager.readCount(extra, 0);
                } else if (name.equals("browser_bookmark.dat")) {
                    final byte[] extra = entry.getExtra();
                    counter[3] += BackupManager.readCount(extra, 0);
                } else if (name.equals("calendar.dat")) {
                    final byte[] extra = entry.getExtra();
                    counter[4] += BackupManager.readCount(extra, 0);
                }
            }
            // An archive with none of these entries returns all zeros rather than null.
            return counter;
        } catch (IOException e) {
            Logger.logError(e.getMessage());
        } finally {
            // Closing runs after a successful return as well as after a caught exception; a close
            // failure is only logged.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.logError(e.getMessage());
                }
            }
        }
        // Reached only after an IOException was caught.
        return null;
    }

    public final String getSelectedPath() {
        return selectedPath;
    }

    public final void setRestoreDir(final String path) {
        this.restoreDir = path;
    }

    public final void setSelectedFlags(final boolean[] selectedItems) {
        // Stores the caller's array itself, so later changes by either side are shared.
        this.selectedFlags = selectedItems;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key clears selectedPath, so getSelectedPath returns null after
            // backing out.
            selectedPath = null;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void show() {
        // Only this failure is logged; the unreadable and unlistable cases return silently.
        if (TextUtils.isEmpty(restoreDir)) {
            Logger.logError("RestoreDir is empty");
            return;
        }
        final File restorePath = new File(restoreDir);
        if (!restorePath.canRead()) {
            return;
        }
        // Per java.io.File, listFiles returns null when the path is not a directory or an I/O
        // error occurs.
        files = restorePath.listFiles(new UbkFileFilter(this));
        if (files == null) {
            return;
        }
        // A new adapter and listeners are built on every show, so the list matches the directory
        // at that moment.
        adapter = new BackupItemAdapter(this);
        fileList = (ListView) findViewById(R.id.dialog_file_list);
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(new ItemClickListener(this));
        fileList.setOnItemSelectedListener(new ItemSelectionListener(this));
        super.show();
    }
}
