package uc.ucsafebox.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

/**
 * This class contains all of the logic for creating and maintaining the database, kept on the SD
 * card when it is mounted and in the app's internal storage otherwise.
 */
public final class SafeBoxDatabase {

  private static String dbDirPath =
      String.valueOf(AppState.externalPath) + "/.ucsafebox";
  private static SafeBoxDatabase instance = new SafeBoxDatabase();

  private SQLiteDatabase database = null; // GuardedBy("this")
  private boolean opening = false;

  private SafeBoxDatabase() {}

  public static SafeBoxDatabase getInstance() {
    return instance;
  }

  private static void createTables(final SQLiteDatabase database) {
    database.execSQL(
        "CREATE TABLE contact_history (uid INTEGER,account_uid TEXT,namekey BLOB,pbdata BLOB,deleted INTEGER);");
    database.execSQL(
        "CREATE TABLE group_history (account_uid TEXT,system_id TEXT,title TEXT,pbdata BLOB,deleted INTEGER);");
    database.execSQL(
        "CREATE TABLE calendar_history (uid TEXT,account_uid TEXT,pbdata BLOB,deleted INTEGER);");
    database.execSQL(
        "CREATE TABLE operation_history (account_uid TEXT,ver TEXT NOT NULL,osid TEXT NOT NULL,op_type INTEGER,op_time INTEGER,op_duration INTEGER,data_type INTEGER,suid TEXT,data_src INTEGER,data_dest INTEGER,data_count INTEGER,data_size INTEGER,iap TEXT,sms_center TEXT,file_path TEXT,upload_flag INTEGER);");
  }
  
  /**
   * Returns a SQLiteDatabase that is open and has a new transaction begun, opening or
   * creating it (and its tables) first when needed. The caller cannot
   * assume that the SQLiteDatabase returned is the same instance of the object
   * that was returned previously and should always call this method again
   * each time they are working with the db.
   */
  public synchronized SQLiteDatabase openDatabase() {
    if (database == null || !database.isOpen() || database.isReadOnly()) {
      if (opening) {
        throw new IllegalStateException("openDB called recursively");
      }
      SQLiteDatabase newDb = null;
      try {
        File dbFile ;
        boolean sdcard_mounted = DeviceUtil.isSdCardMounted();
        if(sdcard_mounted)
        {
        	dbFile = new File(dbDirPath + "/" + "ucsafebox.db");
        }
        else
        {	
        	dbFile = new File(
        			AppState.appContext.getFilesDir(),
        			"ucsafebox.db");
        }
 
        if (dbFile.exists()) {
          newDb = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
              SQLiteDatabase.OPEN_READWRITE);
        } else {
        	if(sdcard_mounted)
        	{
	            File dbParentDir = dbFile.getParentFile();
	            //if the .ucsafebox path exists and is not a directory, rename it 
	            if(dbParentDir.exists() && !dbParentDir.isDirectory())
	            {
	            	File oldFile = new File(dbParentDir.getAbsolutePath() + "old");
	            	dbParentDir.renameTo(oldFile);
	            	dbParentDir = dbFile.getParentFile();
	            }
	          
	            if (!dbParentDir.exists()) {
	              dbParentDir.mkdirs();
	            }
        	}
          newDb = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
        		  SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        int newDbVersion = newDb.getVersion();
        if (newDbVersion != 3) {
          newDb.beginTransaction();
          try {
            if (newDbVersion == 0) {
              createTables(newDb);
            } else {
              newDb.execSQL("DROP TABLE IF EXISTS contact_history");
              newDb.execSQL("DROP TABLE IF EXISTS group_history");
              newDb.execSQL("DROP TABLE IF EXISTS calendar_history");
              newDb.execSQL("DROP TABLE IF EXISTS operation_history");

              createTables(newDb);
            }
            newDb.setVersion(3);
            newDb.setTransactionSuccessful();
          } finally {
            newDb.endTransaction();
          }
        }
        
        if(sdcard_mounted)
        {
	        SharedPreferences appPrefs =
	                AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
	        
	        boolean checkedDB = appPrefs.getBoolean("checked_increasement_data", false);
	        if(!checkedDB)
	        {
	        		newDb.execSQL("DELETE FROM contact_history");
	        		newDb.execSQL("DELETE FROM group_history");
	        		newDb.execSQL("DELETE FROM calendar_history");
	        		
	        		
	        		SharedPreferences.Editor editor = appPrefs.edit();
				    editor.putBoolean("checked_increasement_data", true);
				    editor.commit();
	        }
        }
        
        newDb.beginTransaction();
        
      } finally {
        opening = false;
        if (database != null) {
          database.close();
          database = null;
        }
        database = newDb;
      }
    } else {
      database.beginTransaction();
    }

    return database;
  }
  
  /**
   * Marks the current transaction as successful.
   */
  public synchronized void commitTransaction() {
    if (opening) {
      throw new IllegalStateException("Commit during initialization");
    }
    if (database != null && database.isOpen()) {
      database.setTransactionSuccessful();
    }
  }

  /**
   * Ends the current transaction and closes the database.
   */
  public synchronized void closeDatabase() {
    if (opening) {
      throw new IllegalStateException("Closed during initialization");
    }
    if (database != null && database.isOpen()) {
      database.endTransaction();
      database.close();
      database = null;
    }
  }

  /**
   * Just get the database object that was opened with the last openDatabase() call.  There is no
   * effort to start a new db transaction through this method.
   */
  synchronized SQLiteDatabase peekDatabase() {
    return database;
  }
}
