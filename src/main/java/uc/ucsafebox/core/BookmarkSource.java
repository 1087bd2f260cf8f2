/*
 * Copies browser bookmarks to and from a flat text stream. It adapts to three bookmark table
 * layouts, which getBookmarkMode detects by probing columns: plain bookmarks, a separate folders
 * table, or a fileposition column that names each bookmark's folder. backup writes folder lines
 * first and then one line per bookmark, with fields split by the 0x7F character and lines split by
 * two of them. restore reads the whole stream, rebuilds the folder list in line order and resolves
 * each bookmark's folder number against that list. Both send progress type 1 at the start, type 2
 * on every fifth record and type 3 at the end unless cancelled.
 */
package uc.ucsafebox.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import uc.ucsafebox.util.Logger;

public final class BookmarkSource extends BackupSource {
  /**
   * Content URI of the separate folders table. It is probed to detect mode 1 and is used on
   * restore to look up and insert folders.
   */
  private static Uri foldersUri = Uri.parse("content://browser/folders");
  
  /**
   * In mode 1, RestoreItem.id holds the folder id. This returns -1 when the id is absent, and
   * the caller turns that into folder number 0.
   */
  private static int indexOfFolderId(ArrayList<RestoreItem> alist, long folderId) {
    for (int i = 0; i < alist.size(); ++i) {
      if (folderId == alist.get(i).id) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the position of the first folder whose name equals folderTitle, with TextUtils.equals
   * treating two nulls as equal. It returns -1 when none matches, which backup then writes as
   * folder number 0.
   */
  private static int indexOfFolderTitle(ArrayList<RestoreItem> alist, String folderTitle) {
    for (int i = 0; i < alist.size(); ++i) {
      if (TextUtils.equals(folderTitle, alist.get(i).name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Counts one record and sends a type 2 message only on every fifth one, so the listener sees 5,
   * 10, 15 and so on.
   */
  private final void incrementProgress() {
    recordCount++;
    if (recordCount % 5 == 0) {
      reportProgress(2, recordCount);
    }
  }

  /**
   * Writes one line per folder, in list order, with folder number 0, flag 0, the name (a space if
   * empty) and "f" in the url field. restore recognises these lines by flag 0 and numbers folders
   * by their order, so this list order fixes the numbers that later bookmark lines carry.
   */
  private static void writeFolders(OutputStream out, ArrayList<RestoreItem> folders) throws IOException {
    if (folders == null) {
      return;
    }
    for (int i = 0; i < folders.size(); ++i) {
      RestoreItem rf = folders.get(i);
      final char fieldSeparator = '\u007f';
      // sn + fieldSeparator + space_placeholder + fieldSeparator + folder_name + fieldSeparator + f
      String folderSn = String.valueOf(0);
      String wholeLine = "";
      wholeLine += folderSn + fieldSeparator + '0';//space_placeholder
      wholeLine += fieldSeparator;
      if (TextUtils.isEmpty(rf.name)) {
        wholeLine += " ";
      } else {
        wholeLine += rf.name;
      }
      wholeLine += fieldSeparator;
      wholeLine += "f";
      out.write(wholeLine.getBytes("UTF-8"));
      // Unlike bookmark lines, each folder line is always followed by a double separator, so the
      // first bookmark line starts cleanly after the folders.
      final char lineSeparator = '\u007f';
      out.write((int)lineSeparator);
      out.write((int)lineSeparator);
    }
  }

  /**
   * Collects the distinct non-empty fileposition values of all bookmark rows and gives each one a
   * RestoreItem whose id is a running index. The order comes from HashSet iteration, which is
   * unspecified.
   */
  private ArrayList<RestoreItem> getBookmarkGroups() {
    ArrayList<RestoreItem> groups = new ArrayList<RestoreItem>();
    HashSet<String> foldernames = new HashSet<String>();
    
    final String[] PROJECTION = { 
        "fileposition"  
    };
    Cursor cursor;
    try {
      cursor = resolver.query(Browser.BOOKMARKS_URI, PROJECTION, null, null, null);
      if (cursor == null) {
        Logger.logError(getClass().getName() + " getBookmarkGroups query error!");
        return groups;
      }
      int fp = cursor.getColumnIndex("fileposition");
      if (fp == -1) {
        Logger.logError(getClass().getName() + " Can't find bookmark groups column");
        return groups;
      }
      
      while (cursor.moveToNext()) {
        String foldername = cursor.getString(fp);
        
        if (!TextUtils.isEmpty(foldername)) {
          foldernames.add(foldername);
        }
      }
      cursor.close();
      
    } catch (Exception e) {
      Logger.logError(getClass().getName() + " getBookmarkGroups query error!");
      return groups;
    }
    
    Iterator<String> it = foldernames.iterator();
    for (int index = 0; it.hasNext(); index++) {
      String foldername = it.next();
      RestoreItem item = new RestoreItem(this);
      item.id = index;
      item.name = foldername;
      groups.add(item);
    }
    
    return groups;
  }

  // 0: plain bookmarks, 1: separate folders table, 2: fileposition column
  private int getBookmarkMode() {
    // judge if bookmark supports fileposition
  	int bookmarkMode = 0;
    // Queries with a null projection so that every column is present, then picks the mode from the
    // columns found. A fileposition column gives 2. A folder column gives 1 only if the folders
    // table also answers a query, and 0 otherwise. Neither column, or a null cursor, gives 0.
    Cursor testFileposition = resolver.query(Browser.BOOKMARKS_URI, null, null, null, null);
    if(testFileposition == null){
  		return bookmarkMode;
  	}
    if(testFileposition.getColumnIndex("fileposition") != -1){
  		bookmarkMode = 2;
          testFileposition.close();
  	}else if (testFileposition.getColumnIndex("folder") != -1) {
  		testFileposition.close();
  		bookmarkMode = 0;
          Cursor testFolder = null;
          try {
            // If the folders URI throws or returns null, the mode stays 0 and bookmarks are
            // handled without folders.
            testFolder = resolver.query(foldersUri, null, null, null, null);
            if (testFolder == null) {
            	return bookmarkMode;
            }
          } catch (Exception e) {
            return bookmarkMode;
          }
          testFolder.close();
          bookmarkMode = 1;
  	} else {
  		testFileposition.close();
  	}
    return bookmarkMode;
  }

  @Override
  public final void restore(InputStream restoreStream) throws IOException {
    // recordCount is reset here so that progress counts start from zero for each restore.
    recordCount = 0;
    
    String actionNameKey = "browser_bookmark.dat";
    reportProgress(1, actionNameKey);
    if (cancelled) {
      return;
    }
    int bookmarkMode = getBookmarkMode();
    
    ArrayList<RestoreItem> folders = null;
    // Only modes 1 and 2 track folders. In mode 0 folders stays null and folder lines are not
    // collected.
    if (bookmarkMode == 1 || bookmarkMode == 2) {
      folders = new ArrayList<RestoreItem>();
    }
    
    // The whole stream is read into memory first, because lines are found by splitting the full
    // text on the double separator.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] bytes = new byte[1024];
    int len;
    while ((len = restoreStream.read(bytes)) != -1) {
      buffer.write(bytes, 0, len);
    }
    final char lineSeparator = '\u007f';
    String delimiter0 = String.format("%c%c", lineSeparator, lineSeparator /*line_separator*/);
    String content = buffer.toString();
    // An empty stream gives no lines rather than one empty line, which would fail the four-field
    // check. String.split also drops trailing empty strings, so a trailing double separator after
    // the folder lines adds no line.
    String[] lines = content.length() == 0 ? new String[0] : content.split(delimiter0);
    buffer.close();
    for (String line : lines) {
      if (cancelled) {
        break;
      }
      final char fieldSeparator = '\u007f';
      // Splits on a single 0x7F. For example, a line holding folder number 2, flag 1, a title and
      // a url gives four fields.
      String[] fields = line.split(String.valueOf(fieldSeparator));
      // Backup writes every field non-empty, so a line that does not split into four fields is
      // damaged and aborts the whole restore.
      if (fields.length != 4) {//sn, flag, name, url
        throw new IOException("Bookmark split error!");
      }
      String folderSn = fields[0];
      String flag = fields[1];
      // A single space stands for an empty title or url.
      String pageName = fields[2].equals(" ") ? "" : fields[2];
      String pageUrl = fields[3].equals(" ") ? "" : fields[3];
      // An entry with neither title nor url is counted for progress but is not written to the
      // provider.
      if (pageName.equals("") && pageUrl.equals("")) {
        incrementProgress();
        continue;
      }
      // keep a restored placeholder bookmark apart from the generated ones
      if (bookmarkMode == 2 && pageName.equals("aaaaaaaaaaa") && pageUrl.equals("http://aaaaaaaa.com")){
    	  // Backup skips only entries that match the placeholder title and url exactly. The
    	  // trailing slash makes a restored entry with these values differ, so it survives the
    	  // next backup.
    	  pageUrl += "/";
      }
      // flag: 0 folder, otherwise bookmark
      if (flag.equals("0")) {
        // In mode 1 the folder is looked up by title in the folders table and created if absent.
        // Its id is kept so that later bookmark lines can refer to it by position.
        if (bookmarkMode == 1) {
          RestoreItem rf = new RestoreItem(this);
          rf.name = pageName;
          final String[] PROJECTION = { 
              "_id"
          };
          String folderTitle = rf.name;
          String selection = "title=?";
          String[] selectionArgs = new String[] { folderTitle };
          Cursor ft = resolver.query(foldersUri, PROJECTION, selection, selectionArgs, null);
          if (ft == null) {
            Logger.logError(getClass().getName() + " Query folder id by title error");
            rf.id = -1;
          } else {
            if (!ft.moveToNext()) {//没有
              ft.close();
              ContentValues folderValues = new ContentValues();
              folderValues.put("title", folderTitle);
              Uri insertUri = resolver.insert(foldersUri, folderValues);
              // The id of a newly created folder is taken from the last path segment of the URI
              // returned for the inserted row.
              rf.id = Integer.valueOf(insertUri.getLastPathSegment());
            } else {//已经有文件夹了， 获取其id
              int id = ft.getColumnIndex("_id");
              if (id == -1) {
                ft.close();
                rf.id = -1;
              } else {
                rf.id = ft.getInt(id);
                ft.close();
              }
            }
          }
          // The folder is appended even when its id is -1, so that positions in folders still
          // match the order of folder lines in the stream.
          folders.add(rf);
        } else if(bookmarkMode == 2) {
            // In mode 2 only the name matters, because bookmarks name their folder through
            // fileposition, so id is simply set to 0.
            RestoreItem rf = new RestoreItem(this);
            rf.name = pageName;
            try{
                rf.id = 0 ;
                folders.add(rf);
            }catch(Exception e){

            }

        }
      } else {//url
        // An existing row with the same title and url is reused rather than duplicated. If that
        // row has bookmark 0, it is updated to bookmark 1.
        final String WHERE_CLAUSE = "title=? AND url=?";
        String[] selectionArgs = new String[] { pageName, pageUrl };
        Cursor bookmark = resolver.query(Browser.BOOKMARKS_URI, null, WHERE_CLAUSE, selectionArgs,
            null);
        if (bookmark == null) {
          Logger.logError("Can't query BOOKMARKS_URI");
          // A failed query ends the restore at once, without the type 3 completion message.
          return;
        }
        // duplicated bookmark is not needed!
        int bookmarkColumn = bookmark.getColumnIndex("bookmark");
        if (bookmark.getCount() > 0 && bookmark.moveToFirst()) {
          if (bookmark.getString(bookmarkColumn).equals("0")) {
            // existing entry is not marked as bookmark yet
            String strId = bookmark.getString(bookmark.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            values.put("bookmark", "1");

            resolver.update(Browser.BOOKMARKS_URI, values, "_id=" + strId, null);
          }
          bookmark.close();
          incrementProgress();
        } else {
          bookmark.close();
          ContentValues values = new ContentValues();
          values.put("title", pageName);
          values.put("url", pageUrl);
          values.put("bookmark", "1");
          values.put("visits", "1");
          if (bookmarkMode == 1) {
            // Folder numbers are 1-based positions in folders; for example, folderSn 3 reads
            // folders.get(2). folderSn 0 gives -1, and any out-of-range number or unresolved id of
            // -1 falls back to folder 0.
            int i = Integer.valueOf(folderSn) - 1;
            int folderId = -1;
            if (i >= 0 && i < folders.size()) {
              RestoreItem rf = folders.get(i);
              folderId = rf.id;
            }
            if (folderId == -1) {
              folderId = 0;
            }
            values.put("folder", String.valueOf(folderId));
          }

          if(bookmarkMode == 2 ){
            // Mode 2 uses the same 1-based lookup but stores the folder name instead of an id. An
            // unknown number or an empty name falls back to a fixed default folder name.
            int i = Integer.valueOf(folderSn) - 1;
            String foldername = null;
            if (i >= 0 && i < folders.size()) {
              RestoreItem rf = folders.get(i);
              foldername = rf.name;
            }
            if (TextUtils.isEmpty(foldername)) {
              foldername = "我的收藏";
            }
            values.put("fileposition", foldername);
          }

          resolver.insert(Browser.BOOKMARKS_URI, values);
          incrementProgress();
        }
      }
    }
    
    // insert a placeholder bookmark into each folder that has none
    if (!cancelled) {
        if(bookmarkMode == 2 ){
            Iterator<RestoreItem> f = folders.iterator();
            while (f.hasNext()) {
                RestoreItem rf = f.next();
                String[] selectionArgs2 = new String[] { rf.name };
                final String WHERE_CLAUSE = "fileposition=?" ;
                Cursor bookmark2  = resolver.query(Browser.BOOKMARKS_URI, null, WHERE_CLAUSE, selectionArgs2, null);
                if (bookmark2 == null) {
                        Logger.logError("Can't query BOOKMARKS_URI");
                        // A null cursor here also returns without the completion message.
                        return;
                }

                if(bookmark2.getCount() == 0){
                    ContentValues values2 = new ContentValues();
                    values2.put("title", "aaaaaaaaaaa");
                    values2.put("url", "http://aaaaaaaa.com");
                    values2.put("bookmark", "1");
                    values2.put("visits", "0");
                    values2.put("fileposition", rf.name);
                    resolver.insert(Browser.BOOKMARKS_URI, values2);
                }
                bookmark2.close();
            }
        }
        if (!cancelled) {
            reportProgress(3, actionNameKey);
        }
    }
    
    return;
  }

  @Override
  public final void backup(OutputStream backupStream) throws IOException {
    String actionNameKey = "browser_bookmark.dat";
    reportProgress(1, actionNameKey);
    
    // recordCount is reset after the type 1 message. It then counts each written bookmark and each
    // skipped empty row, but not placeholder rows.
    recordCount = 0;
    int bookmarkMode = getBookmarkMode();
    final String[] PROJECTION;
    ArrayList<RestoreItem> folders = null;
    // In mode 1 folders are read in ascending id order, so each folder's position in the list plus
    // one becomes the folder number written on its bookmark lines.
    if (bookmarkMode == 1) {
      folders = new ArrayList<RestoreItem>();
      Cursor fc = resolver.query(foldersUri, null, null, null, "_id ASC");
      if (fc == null) {
        Logger.logError(getClass().getName() + " getBookmarkFolders query error!");
      } else {
        int fi = fc.getColumnIndex("_id");
        int ft = fc.getColumnIndex("title");
        if (fi == -1 || ft == -1) {
          Logger.logError(getClass().getName() + " Can't find bookmark folder column");
        } else {
          while (fc.moveToNext()) {
            long folderId = fc.getLong(fi);
            String title = fc.getString(ft);
            RestoreItem rf = new RestoreItem(this);
            rf.id = (int) folderId;
            rf.name = title;
            folders.add(rf);
          }
          fc.close();
        }
      }
      PROJECTION = new String[] { "title", "url", "folder" };
    } else if(bookmarkMode == 2){
        folders = getBookmarkGroups();
        PROJECTION = new String[] { "title", "url", "fileposition" };
    } else {
      PROJECTION = new String[] { "title", "url" };
    }
    //write dir info
    writeFolders(backupStream, folders);
    
    // Only rows flagged as bookmarks are exported, sorted by title.
    final String SELECTION = "bookmark=1";
    Cursor cursor = resolver.query(Browser.BOOKMARKS_URI, PROJECTION, SELECTION, null,
        "title ASC");
    if (cursor == null) {
      Logger.logError("Query BOOKMARKS_URI error");
      return;
    }
    // An empty result writes nothing more and sends no completion message. Any folder lines
    // already written stay in the stream.
    if(!cursor.moveToNext()){
      cursor.close();
      return ;
    }
    
    int titleColumn = cursor.getColumnIndex("title");
    int urlColumn = cursor.getColumnIndex("url");
    //for folder
    int folderColumn = -1;
    int filepositionColumn = -1;
    if (titleColumn == -1 || urlColumn == -1) {
      Logger.logError(getClass().getName() + "column index error!");
      return;
    }
    if (bookmarkMode == 1) {
      folderColumn = cursor.getColumnIndex("folder");
    } else if (bookmarkMode == 2) {
        filepositionColumn = cursor.getColumnIndex("fileposition");
    }
    
    final char lineSeparator = '\u007f';
    // The double separator is written after a line only when another row follows, so lines are
    // separated rather than terminated. When trailing rows are skipped, a final separator pair can
    // remain, and restore's split ignores it.
    do {
      if (cancelled) {
        break;
      }
      String title = cursor.getString(titleColumn);
      String url = cursor.getString(urlColumn);
      // Rows with neither title nor url still count toward progress but produce no line.
      if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) {
        incrementProgress();
        if (cursor.moveToNext()) {
          continue;
        }
        break;
      }
      
      String folderSn = "";
      if (bookmarkMode == 0) {
        folderSn = "0";
      } else if (bookmarkMode == 1) {
        // Folder id 0 is written as number 0. Any other id becomes its 1-based position in
        // folders, and an id that is not found gives -1 + 1 = 0. For example, with folder ids 3, 7
        // and 9, a bookmark in folder 7 gets number 2.
        long folderId = cursor.getLong(folderColumn);
        if (folderId == 0) {
          folderSn = "0";
        } else {
          int index = indexOfFolderId(folders, folderId);
          folderSn = String.valueOf(index + 1);
        }
      } else if(bookmarkMode == 2){
        // placeholder bookmarks are not backed up
        if ("aaaaaaaaaaa".equals(title) && "http://aaaaaaaa.com".equals(url)){
            if(!cursor.moveToNext()){
                break;
            }
            continue;
        }
        // A fileposition that is not among the collected groups, including null, gives -1 + 1 = 0,
        // which restore maps to the default folder name.
        String foldername = cursor.getString(filepositionColumn);
        int index = indexOfFolderTitle(folders, foldername);
        // folder numbers start from 1
        folderSn = String.valueOf(index + 1);
      }
      final char fieldSeparator = '\u007f';
      // Bookmark lines carry flag 1, which restore reads as a bookmark rather than a folder.
      String wholeLine = folderSn + fieldSeparator + "1" + fieldSeparator;
      // A null or empty value becomes a space, so that no two separators meet inside a line and
      // restore still splits four fields.
      if (!TextUtils.isEmpty(title)) {
        wholeLine += title;
      } else {
        wholeLine += " ";
      }
      wholeLine += fieldSeparator;
      if (!TextUtils.isEmpty(url)) {
        wholeLine += url;
      } else {
        wholeLine += " ";
      }
      // Only UnsupportedEncodingException is handled here. Other IOExceptions from write propagate
      // to the caller.
      try {
        backupStream.write(wholeLine.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
        cursor.close();
        Logger.logError("" + e.getMessage());
        return;
      }
      incrementProgress();
      if (cursor.moveToNext()) {
        backupStream.write(lineSeparator);
        backupStream.write(lineSeparator);
      } else {
        break;
      }
    } while (true);
    cursor.close();
    
    // The completion message is sent only when the loop was not cancelled.
    if (!cancelled) {
        reportProgress(3, actionNameKey);
    }
  }
  
  @Override
  public final int estimateRecordCount() {
    // Counts every row flagged as a bookmark, so empty and placeholder rows that backup skips are
    // included in the estimate.
    final String[] PROJECTION = { "title", "url" };
    Cursor cursor = resolver.query(Browser.BOOKMARKS_URI, PROJECTION, "bookmark=1", null, null);
    if (cursor == null) {
      Logger.logError(getClass().getName() + " estimateRecourdCount cursor is null!");
      return 0;
    }
    int count = cursor.getCount();
    cursor.close();
    return count;
  }
  
}
