/*
 * Runs one restore on its own thread, driven by BackupManager state. In mode 1 it fetches an
 * archive through BackupUploader, posts a summary of its contents and waits for confirmation; in
 * other modes it uses the local file at path. It then reads the file as a zip and hands each entry
 * whose name is in manager.entries to that BackupSource's restore, reporting each into an
 * OperationHistory. The history is saved under the database lock and a summary is posted to
 * BackupManager.mainHandler, while failures post message 6 instead.
 */
package uc.ucsafebox.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.BackupUploader;

public final class TransferThread extends Thread {
    
    private BackupManager manager;
    private String path;
    
    /**
     * volatile so a stop from another thread is seen by the polling loop and the checks between
     * stages.
     */
    volatile boolean cancelled;
    
    public TransferThread(BackupManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }
    
    @Override
    public final void run() {
        boolean dbPrepared = false;
        File file = null;
        try {
            // helper is cleared here and again in finally, so it is non-null only while a mode 1
            // download is under way.
            manager.helper = null;
            OperationHistory history = new OperationHistory();
            history.opTime = System.currentTimeMillis();
            history.opType = 2;
            history.dataSrc = manager.mode;
            // Only modes 3 and 4 record the file path in history.
            if (manager.mode == 3 || manager.mode == 4) {
                history.filePath = path;
            }
            
            if (manager.mode == 1) {
                BackupManager.clearRestoreConfirmed(manager);
                String userName = SafeboxClient.getUserName();
                history.accountUid = userName;
                history.uploaded = true;
                
                // Keeps the low five task bits; with none set the thread ends with a
                // RuntimeException, which the IOException handler below does not catch, though
                // finally still runs.
                manager.flags = manager.flags & 0x1F;
                if (manager.flags == 0) {
                    throw new RuntimeException("No task selected in restore task manager.");
                }
                manager.helper = new BackupUploader();
                if (BackupManager.activeSession instanceof ResultListener) {
                    manager.helper.setListener((ResultListener) BackupManager.activeSession);
                }
                manager.helper.setRequestType(2);
                // map the selected restore tasks to the request flags
                int flags = 0;
                // Each task bit turns on a fixed group of request bits; example: manager.flags 0x5
                // (bits 1 and 4) gives 128 | 7 = 135.
                if ((manager.flags & 1) != 0) {
                    flags = flags | 128;
                }
                if ((manager.flags & 2) != 0) {
                    flags = flags | 0x70;
                }
                if ((manager.flags & 4) != 0) {
                    flags = flags | 7;
                }
                if ((manager.flags & 8) != 0) {
                    flags = flags | 0x4000;
                }
                if ((manager.flags & 0x10) != 0) {
                    flags = flags | 0x8000;
                }
                manager.helper.setFlags(flags);
                manager.helper.execute();
                
                // cancelled is checked only after execute returns, before the result code and file
                // are read.
                if (cancelled) {
                    return;
                }
                int resultCode = manager.helper.getResultCode();
                file = manager.helper.getResultFile();
                if (resultCode != 1) {
                    BackupManager.mainHandler.obtainMessage(33,
                            Integer.valueOf(resultCode)).sendToTarget();
                    return;
                }
                if (file == null) {
                    BackupManager.mainHandler.obtainMessage(6,
                            Integer.valueOf(3)).sendToTarget();
                    return;
                }
                Map<String, Integer> resultData = new HashMap<String, Integer>();
                // scanArchive fills resultData; the count is added under
                // "total_count_to_restore" before message 32 is posted.
                int size = manager.scanArchive(file, resultData);
                resultData.put("total_count_to_restore", size);
                BackupManager.mainHandler.obtainMessage(32, resultData).sendToTarget();
                // An archive with nothing to restore is deleted without waiting for confirmation.
                if (size <= 0) {
                    file.delete();
                    return;
                }
                // Blocks, polling every 100 ms, until manager.restoreConfirmed is set. An interrupt does
                // not end the wait, and the restore continues only after the flag flips. A stop
                // (stopRestore) ends the wait too, since the message that flips the flag is dropped
                // once the user has cancelled.
                while (!manager.restoreConfirmed && !cancelled) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
                if (cancelled) {
                    file.delete();
                    return;
                }

                // For downloads the history size is the helper's total; for local files it is the
                // file length.
                long totalSize = manager.helper.getTotalSize();
                history.dataSize = totalSize;
                // acquire the db lock
                if (manager.mode == 1 && AppState.acquireDb(this)) {
                    dbPrepared = true;
                }
            } else {
                file = new File(path);
                history.dataSize = file.length();
            }
            
            if (!file.exists()) {
                BackupManager.mainHandler.obtainMessage(6,
                        Integer.valueOf(1)).sendToTarget();
                return;
            }
            // Local archives get "PK", the first bytes of the zip signature, written over their
            // first two bytes so ZipInputStream can read them; the finally block writes "UB" back
            // over the same bytes. Downloaded archives in mode 1 are read as they are.
            if (manager.mode != 1) {
                try {
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    raf.seek(0);
                    raf.write(String.format("PK").getBytes());
                    raf.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    BackupManager.mainHandler.obtainMessage(6,
                            Integer.valueOf(1)).sendToTarget();
                    return;
                }
            }
            // Each worker's restore reads from zis, which yields only the current entry's bytes;
            // names not in manager.entries are skipped, and a cancel stops before the next entry.
            ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
            try {
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                } 
                if (cancelled) {
                    break;
                }

                BackupSource worker = (BackupSource) manager.entries.get(entry.getName());
                if (worker != null) {
                    manager.worker = worker;
                    worker.restore(zis);
                    BackupManager.reportTask(history, worker);
                }
            }
            } finally {
                zis.close();
            }
            // A history.dataType still 0 after the loop is treated as a failed restore and posts
            // message 6.
            if (history.dataType == 0) {
                BackupManager.mainHandler.obtainMessage(6,
                        Integer.valueOf(1)).sendToTarget();
                return;
            }
            
            if (cancelled) {
                return;
            }
            // In mode 1 the lock may already be held from before the archive was read; otherwise
            // it is acquired here. If it cannot be had, the history is not saved but the summary
            // is still posted.
            if (dbPrepared || AppState.acquireDb(this)) {
                OperationHistoryTable historyTable = new OperationHistoryTable();
                history.save(historyTable);
                SafeBoxDatabase.getInstance().commitTransaction();
                AppState.releaseDb(this);
            }
            
            // Downloaded archives are deleted after the restore; local files are kept.
            if (manager.mode == 1) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            Log.e("wk_debug", "history data type is " + history.dataType);
            String summary = history.getSummary(true);
            Log.e("wk_debug", "summury is " + summary);
            BackupManager.mainHandler.obtainMessage(16, summary).sendToTarget();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            BackupManager.mainHandler.obtainMessage(6, Integer.valueOf(1)).sendToTarget();
        } finally {
            manager.helper = null;
            // Runs on every exit, including early returns: writes "UB" back over the first two
            // bytes of a local archive that still exists, then releases the database lock.
            if (manager.mode != 1
                    && !TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    try {
                        RandomAccessFile raf = new RandomAccessFile(f, "rw");
                        raf.seek(0);
                        raf.write(String.format("UB").getBytes());
                        raf.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
            
            AppState.releaseDb(this);
        }
    }
}
