/*
 * Base for sources that back up and restore one kind of data through streams. Subclasses share a
 * cancel flag, a record counter and a content resolver, and they report progress by posting
 * messages to BackupManager's main handler.
 */
package uc.ucsafebox.core;

import android.content.ContentResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uc.ucsafebox.util.AppState;

public abstract class BackupSource {
  /**
   * This is volatile so that a cancel() call from another thread is seen by a backup or restore
   * loop that is already running.
   */
  protected volatile boolean  cancelled;
  protected ContentResolver   resolver    = AppState.appContext.getContentResolver();
  protected int               recordCount;
  
  protected static void reportProgress(int type, Object message) {
    BackupManager.mainHandler.sendMessage(BackupManager.mainHandler.obtainMessage(type, message));
  }
  
  public BackupSource() {
    
  }
  
  abstract public void restore(InputStream restoreStream) throws IOException;

  abstract public void backup(OutputStream backupStream) throws IOException;

  protected long[] ids = null;

  public final void setIds(long[] ids) {
    this.ids = ids;
  }

  abstract public int estimateRecordCount();
  
  public final void setRecordCount(int recordCount) {
    this.recordCount = recordCount;
  }
  
  public final int getRecordCount() {
    return recordCount;
  }
  
  public final void cancel() {
    this.cancelled = true;
  }
  
}
