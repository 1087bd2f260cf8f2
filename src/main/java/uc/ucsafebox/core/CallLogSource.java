/*
 * Copies call log entries of a single call type to and from a stream of CallLogHeader records,
 * taking the progress key from the type: incoming, outgoing or missed. backup queries the
 * provider, optionally only for calls newer than a stored time, and writes each row with its date
 * as GMT yyyyMMddHHmmss text. restore first hashes every existing call of that type by date text
 * plus number, then inserts only stream records whose hash is not yet known. Both send type 1, 2
 * and 3 progress messages like the other sources.
 */
package uc.ucsafebox.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import uc.d.handle.ContactSync;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;

/**
 * Backs up and restores call log entries of one call type. In each CallLogHeader, number holds the
 * phone number, dateText holds the GMT timestamp as yyyyMMddHHmmss, cachedName holds the cached
 * name and duration holds the duration.
 */
public final class CallLogSource extends BackupSource {
  /**
   * SDK level parsed from Build.VERSION.SDK once at class load. sdkAtLeast5 gates each ContactSync
   * call in this class.
   */
  private static final int sdkVersion;
  private static final boolean sdkAtLeast5;
  private int                 callType    = 0;
  /**
   * Set only by enableIncremental. When it is true and a user name is known, backup exports only
   * calls newer than the stored time.
   */
  private boolean             incremental = false;
  
  static {
    sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    sdkAtLeast5 = sdkVersion >= 5;
  }
  
  /**
   * Returns the ContactSync lookup for the number on SDK 5 or later, and 0 on older SDKs.
   */
  private static int findRawContactId(String number) {
    return sdkAtLeast5 ? ContactSync.findRawContactIdByData1(number) : 0;
  }
  
  public CallLogSource(int callType) {
    this.callType = callType;
  }
  
  public final int getCallType() {
    return callType;
  }
  
  @Override
  public final void restore(InputStream restoreStream) throws IOException {
    String actionNameKey = null;
    // Only the incoming, outgoing and missed types have a key. Any other callType reports a null
    // key.
    switch (callType) {
      case CallLog.Calls.INCOMING_TYPE:
        actionNameKey = "call_incoming.dat";
        break;
      case CallLog.Calls.OUTGOING_TYPE:
        actionNameKey = "call_outgoing.dat";
        break;
      case CallLog.Calls.MISSED_TYPE:
        actionNameKey = "call_missed.dat";
        break;
    }
    reportProgress(1, actionNameKey);
    if (cancelled) {
      return;
    }
    
    // Existing dates are formatted with the same GMT pattern that backup writes, so stored
    // milliseconds and stream text compare as equal strings.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
    String selection = "type=" + callType;
    Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, selection, null, null);
    if (cursor == null) {
      Logger.logWarn("Can't query Calls.CONTENT_URI");
      return;
    }
    List<Integer> existCodes = new ArrayList<Integer>(cursor.getCount());
    StringBuilder existeRecord = null;
    int numberColumn = cursor.getColumnIndexOrThrow("number");
    int dateColumn = cursor.getColumnIndexOrThrow("date");
    boolean queryRawContactId = false;
    boolean queryContactId = false;
    // The contact id columns are filled on insert only when the provider exposes them. ContactSync
    // is given the app context before any lookup, on SDK 5 or later.
    if (cursor.getColumnIndex("raw_contact_id") != -1) {
      queryRawContactId = true;
      if (sdkAtLeast5) {
        ContactSync.setContext(AppState.appContext);
      }
    }
    if (cursor.getColumnIndex("contactsid") != -1) {
      queryContactId = true;
      if (sdkAtLeast5) {
        ContactSync.setContext(AppState.appContext);
      }
    }
    // remember existing calls by hash of formatted date + number
    while (cursor.moveToNext()) {
      // Each existing call becomes the hash of its date text followed by its number; for date text
      // D and number N the key is the hash of D+N. Formatting drops milliseconds, so two calls to
      // the same number within one second share a key.
      String strCreateDate = cursor.getString(dateColumn);
      long createDate = Long.parseLong(strCreateDate);
      String formatDate = dateFormat.format(new Date(createDate));
      existeRecord = new StringBuilder(formatDate + cursor.getString(numberColumn));
      existCodes.add(existeRecord.toString().hashCode());
    }
    cursor.close();
    
    int restoreCount = 0;
    while (true) {
      // Each record starts with one byte, which becomes header.length before readFrom is handed
      // the stream. End of stream or cancellation stops the loop.
      int length = restoreStream.read();
      if (length == -1 || cancelled) {
        break;
      }
      CallLogHeader header = new CallLogHeader(this);
      header.length = length;
      CallLogHeader.readFrom(header, restoreStream);
      
      boolean exist = false;
      StringBuilder codeBuilder = null;
      // Hash equality alone counts as a match, checked against every known code in turn.
      for (Iterator<Integer> iter = existCodes.iterator(); iter.hasNext();) {
        int code = iter.next();
        codeBuilder = new StringBuilder(header.dateText + header.number);
        if (codeBuilder.toString().hashCode() == code) {
          exist = true;
          break;
        }
      }
      if (!exist) {
        Date createTime = null;
        try {
          // A date text that fails to parse skips the record without counting it for progress.
          createTime = dateFormat.parse(header.dateText);
        } catch (ParseException e) {
          Logger.logError(getClass().getName() + " " + e.getMessage());
          continue;
        }
        
        ContentValues recordValues = new ContentValues();
        recordValues.put("number", header.number);
        // The parsed GMT time is stored back as milliseconds, with the sub-second part zero.
        recordValues.put("date", String.valueOf(createTime.getTime()));
        // writeTo stores an empty name as " ".
        recordValues.put("name", header.cachedName.equals(" ") ? "" : header.cachedName);
        recordValues.put("duration", header.duration);
        recordValues.put("type", callType);
        if (queryRawContactId) {
          recordValues.put("raw_contact_id", findRawContactId(header.number));
        }
        if (queryContactId) {
          recordValues.put("contactsid", findRawContactId(header.number));
        }
        resolver.insert(CallLog.Calls.CONTENT_URI, recordValues);
        // The key of the inserted call is remembered, so a repeat of the same record later in the
        // stream is skipped.
        existCodes.add((header.dateText + header.number).hashCode());
      }
      // Progress counts every parsed record, whether it was inserted or skipped as already
      // existing.
      restoreCount++;
      if (restoreCount % 5 == 0) {
        reportProgress(2, restoreCount);
      }
    }
    if (!cancelled) {
      switch (callType) {
        case CallLog.Calls.INCOMING_TYPE:
          actionNameKey = "call_incoming.dat";
          break;
        case CallLog.Calls.OUTGOING_TYPE:
          actionNameKey = "call_outgoing.dat";
          break;
        case CallLog.Calls.MISSED_TYPE:
          actionNameKey = "call_missed.dat";
          break;
      }
      reportProgress(3, actionNameKey);
    }
  }
  
  @Override
  public final void backup(OutputStream backupStream) throws IOException {
    String actionNameKey = null;
    recordCount = 0;
    switch (callType) {
      case CallLog.Calls.INCOMING_TYPE:
        actionNameKey = "call_incoming.dat";
        break;
      case CallLog.Calls.OUTGOING_TYPE:
        actionNameKey = "call_outgoing.dat";
        break;
      case CallLog.Calls.MISSED_TYPE:
        actionNameKey = "call_missed.dat";
        break;
    }
    reportProgress(1, actionNameKey);
    if (cancelled) {
      return;
    }

    final String[] PROJECTION = { "number", "date", "duration", "name" };
    String selection = "type=?";
    String[] selectionArgs = {String.valueOf(callType)};
    String userName = SafeboxClient.getUserName();
    // Incremental mode needs both enableIncremental and a non-empty user name. The last backup
    // time is read from the ucsafebox preferences under a per-user key and defaults to 0, which
    // keeps every call with a positive date. This class only reads that time.
    if (incremental && !TextUtils.isEmpty(userName)) {
      String spKey = "last_calllog_backup_time" + userName;
      SharedPreferences sp = AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
      long lastBackupTime = sp.getLong(spKey, 0);
      selection += " AND date>?";
      selectionArgs = new String[] {String.valueOf(callType), lastBackupTime + ("") };
    }
    Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
    if (cursor == null) {
      Logger.logWarn("Can't query Calls.CONTENT_URI");
      return;
    }
    int numberColumn = -1; 
    int dateColumn = -1; 
    int durationColumn = -1; 
    int nameColumn = -1;
    try {
      // All four columns must exist. A missing one closes the cursor and ends the backup without a
      // completion message.
      numberColumn = cursor.getColumnIndexOrThrow("number");
      dateColumn = cursor.getColumnIndexOrThrow("date");
      durationColumn = cursor.getColumnIndexOrThrow("duration");
      nameColumn = cursor.getColumnIndexOrThrow("name");
    } catch (IllegalArgumentException iae) {
      cursor.close();
      Logger.logError(getClass().getName() + " " + iae.getMessage());
      return;
    }
    try {
    while (cursor.moveToNext()) {
      if (cancelled) {
        break;
      }
      CallLogHeader header = new CallLogHeader(this);
      header.number = cursor.getString(numberColumn);
      String strCreateDate = cursor.getString(dateColumn);
      // The date column holds milliseconds, which are written as GMT text at second precision.
      long createDate = Long.parseLong(strCreateDate);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
      header.dateText = dateFormat.format(new Date(createDate));
      header.duration = cursor.getString(durationColumn);
      header.cachedName = cursor.getString(nameColumn);
      CallLogHeader.writeTo(header, backupStream);
      recordCount++;
      if (recordCount % 5 == 0) {
        reportProgress(2, recordCount);
      }
    }
    } finally {
      // The cursor is closed even if writeTo throws.
      cursor.close();
    }
    if (!cancelled) {
      switch (callType) {
        case CallLog.Calls.INCOMING_TYPE:
          actionNameKey = "call_incoming.dat";
          break;
        case CallLog.Calls.OUTGOING_TYPE:
          actionNameKey = "call_outgoing.dat";
          break;
        case CallLog.Calls.MISSED_TYPE:
          actionNameKey = "call_missed.dat";
          break;
      }
      reportProgress(3, actionNameKey);
    }
  }
  
  @Override
  public final int estimateRecordCount() {
    // Counts every call of this type and ignores incremental mode, so the estimate can exceed what
    // an incremental backup writes.
    final String[] PROJECTION = { "number", "date" };
    Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, PROJECTION, "type=?", new String[] { String.valueOf(callType) },
        "date DESC");
    if (cursor == null) {
      Logger.logError(getClass().getName() + " estimateRecordCount cursor is null!");
      return 0;
    }
    int count = cursor.getCount();
    cursor.close();
    return count;
  }
  
  public final void enableIncremental() {
    incremental = true;
  }
  
}
