/*
 * Backs up and restores one SMS folder (inbox, sent or draft, chosen by the constructor's type)
 * through the content resolver inherited from BackupSource. backup reads the folder's rows and
 * resolves each thread's recipient addresses and contact names through a static per-thread cache,
 * built when null from the conversation and canonical-address providers. It drops duplicate rows
 * and writes each message as a length-prefixed record of five fields separated by U+007F. restore
 * reads the same records back, skips any whose body-and-date hash matches a row already in the
 * folder, and inserts the rest, one row per recipient outside drafts. Both stop on the inherited
 * cancelled flag and report progress every five records.
 */
package uc.ucsafebox.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import uc.d.handle.ContactSync;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class SmsHandler extends BackupSource {
    
    /**
     * Folder URIs for types 1, 2 and 3; the constructor copies one into uri, and every message
     * query, insert and update in this class targets it.
     */
    private static final Uri inboxUri = Uri.parse("content://sms/inbox");
    private static final Uri sentUri = Uri.parse("content://sms/sent");
    private static final Uri draftUri = Uri.parse("content://sms/draft");
    
    /**
     * Used only to map thread ids to recipients and back; conversationsUri is queried with
     * simple=true, and smsConversationsUri is the fallback when that query throws.
     */
    private static final Uri conversationsUri = Uri.parse("content://mms-sms/conversations");
    private static final Uri smsConversationsUri = Uri.parse("content://sms/conversations");
    private static final Uri canonicalAddressUri = Uri.parse("content://mms-sms/canonical-address");
    private static final Uri threadIdUri = Uri.parse("content://mms-sms/threadID");
    
    /**
     * Build.VERSION.SDK is a string and is parsed once at class load; from API level 5 names are
     * resolved through ContactSync, below it through the legacy Contacts.Phones filter.
     */
    private static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    private static final boolean useContactsApi = sdkVersion >= 5;

    /**
     * Shared by all instances and kept between backups: thread id to addresses and names. Built by
     * the first backup that finds it null and dropped by clearCache, so later backups reuse the
     * same lookups until it is cleared.
     */
    private static Map<Integer, ThreadRecipients> threadCache = null;

    private Uri uri = null;
    private int type = 0; // 1 - inbox || 2 - sent || 3 - draft
    private SimpleDateFormat dateFormat = null;
    /**
     * Set only by markIncremental; when true and a user name is known, backup reads only rows
     * newer than the saved per-user time.
     */
    private boolean incremental = false;
    
    /**
     * Any type other than 1, 2 or 3 throws, so a constructed handler always has a non-null uri.
     */
    public SmsHandler(int type) {
        this.type = type;
        
        if (this.type == 1) {
            uri = inboxUri;
        } else if (this.type == 2) {
            uri = sentUri;
        } else if (this.type == 3) {
            uri = draftUri;
        } else {
            throw new RuntimeException("Unknown mType");
        }
    }

    /**
     * Inserts one row into this folder and returns its new _id, parsed from the last path segment
     * of the returned URI, or 0 if that segment is empty. A threadId of -1 means no thread_id
     * value is put into the row.
     */
    private final int insertMessage(int threadId, String address, long createDate, int read, String body) {
        ContentValues values = new ContentValues();
        if (threadId != -1) {
            values.put("thread_id", Integer.valueOf(threadId));
        }
        values.put("address", address);
        values.put("date", Long.valueOf(createDate));
        values.put("read", Integer.valueOf(read));
        values.put("body", body);
        Uri newUri = resolver.insert(uri, values);
        String s = newUri.getLastPathSegment();
        return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
    }
    
    /**
     * Drops the shared thread cache so the next backup rebuilds it; System.gc() only requests a
     * collection.
     */
    public static void clearCache() {
        threadCache = null;
        System.gc();
    }
    
    /**
     * Writes one record: a two-byte length from DeviceUtil.shortToBytes, then date, addresses,
     * names, body and read flag joined by U+007F and encoded with the platform default charset.
     * Null or empty addresses and names and a null body become a single space, so no field is
     * empty and restore's split yields exactly five fields. Example: addresses {"123", null} give
     * "123, " and null names give " ".
     */
    private final void writeRecord(OutputStream out, String[] addresses, String[] names, long createDate, int read, String body) throws IOException {
        StringBuilder sb = new StringBuilder();
        // dateFormat must already be set by backup; it prints whole seconds in GMT, which matches
        // the seconds truncation backup applies to date.
        sb.append(dateFormat.format(new Date(createDate))).append('\u007f');
        if (addresses == null) {
            sb.append(" ");
        } else {
            for (int i=0; i<addresses.length; ++i) {
                String address = addresses[i];
                if (TextUtils.isEmpty(address)) {
                    sb.append(" ");
                } else {
                    sb.append(address);
                }
                if (i < (addresses.length-1)) {
                    sb.append(",");
                }
            }
        }
        sb.append('\u007f');
        if (names != null) {
            for (int i=0; i<names.length; ++i) {
                String name = names[i];
                if (TextUtils.isEmpty(name)) {
                    sb.append(" ");
                } else {
                    sb.append(name);
                }
                if (i < (names.length-1)) {
                    sb.append(",");
                }
            }
        } else {
            sb.append(" ");
        }
        sb.append('\u007f');
        // read goes last as a decimal number; restore parses it back with Integer.valueOf.
        sb.append(body == null ? " " : new String(body.getBytes(), "UTF-8")).append('\u007f').append(read);
        
        byte[] data = sb.toString().getBytes();
        // The length is cast to short; restore masks it with 0xFFFF, so lengths up to 65535 read
        // back as positive.
        out.write(DeviceUtil.shortToBytes((short) data.length));
        out.write(data);
    }
    
    /**
     * Resolves a thread id to its addresses in two steps: the simple conversations row for that
     * _id gives recipient_ids, a space-separated id list, and each id is looked up under
     * canonicalAddressUri. Returns null if the thread row, the column or its value is missing, or
     * if any single id lookup fails, so callers get every address or none. Example: recipient_ids
     * "3 7" yields a two-element array from canonical ids 3 and 7.
     */
    private String[] getAddresses(int threadId) {
        final String columnId = "_id";
        final String columnRecipientIds = "recipient_ids";
        final String columnAddress = "address";
        int idx = 0;
        String[] addresses = null;

        Uri simpleUri = conversationsUri.buildUpon().appendQueryParameter("simple", "true").build();
        String where = columnId + "=" + threadId;
        Cursor cursor = resolver.query(simpleUri, null, where, null, null);
        if (cursor == null) {
            Log.e("qz", getClass().getName() + " Can't Query " + conversationsUri);
        } else {
            int colRecipients = cursor.getColumnIndex(columnRecipientIds);
            if (colRecipients == -1) {
                Log.e("qz", getClass().getName() + " Can't get COLUMN_RECIPIENT_IDS");
                cursor.close();
            } else if (!cursor.moveToNext()) {
                Log.e("qz", getClass().getName() + " Cursor is empty!");
                cursor.close();
            } else {
                String strRecipientIds = cursor.getString(colRecipients);
                if (!TextUtils.isEmpty(strRecipientIds)) {
                    // The thread cursor is closed before the per-id queries; the early returns
                    // below close only recipientCursor.
                    String[] recipientIds = strRecipientIds.split(" ");
                    cursor.close();
                    addresses = new String[recipientIds.length];
                    for (String id: recipientIds) {
                        Uri recipientUri = Uri.withAppendedPath(canonicalAddressUri, id);
                        Cursor recipientCursor = resolver.query(recipientUri, null, null, null, null);
                        if (recipientCursor == null) {
                            Log.e("qz", getClass().getName() + " Can't Query " + recipientUri);
                            return null;
                        }
                        if (!recipientCursor.moveToNext()) {
                            Log.e("qz", getClass().getName() + " Can't find canonical addresses");
                            recipientCursor.close();
                            return null;
                        }
                        int colAddress = recipientCursor.getColumnIndex(columnAddress);
                        if (colAddress == -1) {
                            Log.e("qz", getClass().getName() + " Can't find address column");
                            recipientCursor.close();
                            return null;
                        }
                        // idx follows the order of recipientIds, so addresses[i] belongs to the
                        // i-th recipient id.
                        addresses[idx++] = recipientCursor.getString(colAddress);
                        recipientCursor.close();
                    }
                } else {
                    Log.e("qz", getClass().getName() + " RecipientIds is empty");
                    cursor.close();
                }
            }
        }
        return addresses;
    }

    /**
     * Returns an array parallel to addresses, or null when addresses is null. From API level 5
     * each name comes from ContactSync.getDisplayNameByPhone; below that the legacy phone filter
     * is queried with the encoded number, and a failed query, no match or empty name gives a
     * single space.
     */
    private String[] resolveNames(String[] addresses) {
        String[] names = null;
        String displayNameKey;
        if (addresses != null) {
            int idx = 0;
            names = new String[addresses.length];
            for (String address: addresses) {
                if (useContactsApi) {
                    // backup sets ContactSync's context before it builds the cache or resolves any
                    // names.
                    names[idx++] = ContactSync.getDisplayNameByPhone(address);
                } else {
                    displayNameKey = "name";
                    Uri personUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(address));
                    Cursor pCursor = resolver.query(personUri, new String[]{displayNameKey}, null, null, null);
                    if (pCursor == null) {
                        Logger.logError("Can't Query " + Contacts.Phones.CONTENT_URI);
                        names[idx++] = " ";
                    } else {
                        if (pCursor.moveToNext()) {
                            String name = pCursor.getString(pCursor.getColumnIndex(displayNameKey));
                            if (TextUtils.isEmpty(name)) {
                                names[idx++] = " ";
                            } else {
                                names[idx++] = name;
                            }
                        } else {
                            names[idx++] = " ";
                        }
                        pCursor.close();
                    }
                }
            }
        }
        return names;
    }
    
    /**
     * Finds the thread for a set of recipients by adding one recipient query parameter per
     * non-empty address to threadIdUri and reading column 0 of the first row. Returns -1 when
     * addresses is null, the query fails or no row comes back; restore calls it only for two or
     * more recipients.
     */
    private int getThreadId(String[] addresses) {
        int threadId = -1;
        if (addresses != null) {
            Uri.Builder builder = threadIdUri.buildUpon();
            for (String recipient: addresses) {
                if (!TextUtils.isEmpty(recipient)) {
                    builder.appendQueryParameter("recipient", recipient);
                }
            }
            Uri u = builder.build();
            Cursor c = resolver.query(u, null, null, null, null);
            if (c == null) {
                Logger.logError(getClass().getName() + " Can't query " + u);
            } else {
                if (c.moveToNext()) {
                    // Read as a long and narrowed to int to match the int thread ids used
                    // everywhere else in this class.
                    threadId = (int) c.getLong(0);
                }
                c.close();
            }
        }
        return threadId;
    }

    /**
     * Builds the thread-to-recipients map from queryThreadIds, resolving addresses and then names
     * for each distinct id. Returns null if the id query fails or cancelled is seen mid-build, so
     * backup never stores a partial map; an empty id list gives an empty map.
     */
    private Map<Integer, ThreadRecipients> buildThreadCache() {
        Map<Integer, ThreadRecipients> cache = null;
        
        cache = new HashMap<Integer, ThreadRecipients>();
        
        int[] threadIds = queryThreadIds();
        if (threadIds != null) {
            for (int threadId: threadIds) {
                if (cancelled) {
                    cache = null;
                    break;
                }
                // Duplicate ids in the query result are resolved only once.
                if (!cache.containsKey(threadId)) {
                    ThreadRecipients recipient = new ThreadRecipients();
                    recipient.addresses = getAddresses(threadId);
                    recipient.names = resolveNames(recipient.addresses);
                    cache.put(threadId, recipient);
                }
            }
        } else {
            cache = null;
        }
        return cache;
    }
    
    /**
     * Lists thread ids from the simple conversations URI (column _id). If that query throws,
     * including the NullPointerException from calling getColumnIndex on a null cursor, it falls
     * back to sms conversations and its thread_id column. Returns null when neither gives the
     * column; otherwise an array sized by getCount and filled in cursor order.
     */
    private int[] queryThreadIds() {
        final String columnId = "_id";
        final String columnThreadId = "thread_id";
        Cursor threadIdCursor = null;
        int[] result = null;
        int threadIdColumnIndex = -1;
        try {
            Uri simpleThreadIdUri = conversationsUri.buildUpon().appendQueryParameter("simple", "true").build();
            threadIdCursor = resolver.query(simpleThreadIdUri, null, null, null, null);
            threadIdColumnIndex = threadIdCursor.getColumnIndex(columnId);
        } catch (Exception e) {
            // If this cursor is null, threadIdColumnIndex stays -1 and the method returns null
            // below.
            threadIdCursor = resolver.query(smsConversationsUri, null, null, null, null);
            if (threadIdCursor != null) {
                threadIdColumnIndex = threadIdCursor.getColumnIndex(columnThreadId);
            }
        }
        if (threadIdColumnIndex != -1) {
            result = new int[threadIdCursor.getCount()];
            int idx = 0;
            while (threadIdCursor.moveToNext()) {
                result[idx++] = threadIdCursor.getInt(threadIdColumnIndex);
            }
            threadIdCursor.close();
        } else {
            Log.e("qz", "Can't find column thread_id");
            if (threadIdCursor != null) {
                threadIdCursor.close();
            }
        }
        return result;
    }
    
    /**
     * Reads records until the stream ends, cancelled is set, or fewer than two length bytes
     * remain. It first hashes every existing row as (body + date truncated to whole
     * seconds).hashCode(), then hashes each record from its body and parsed time and skips
     * matches. Example: a stored date of 1,234,567 ms truncates to 1,234,000, so a record whose
     * text date parses to that time with the same body collides. A record that does not split into
     * five fields throws IOException; one with an unparsable date is counted and skipped.
     */
    @Override
    public final void restore(InputStream in) throws IOException {
        String name = null;
        // name only labels the progress reports.
        switch (type) {
        case 1:
            name = "sms_inbox.dat";
            break;
        case 2:
            name = "sms_sent.dat";
            break;
        case 3:
            name = "sms_draft.dat";
            break;
        }
        if (in == null) {
            throw new IOException("InputStream is null");
        }
        
        // Same pattern and GMT zone as backup, so record dates parse back to the whole-second
        // times backup wrote.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        
        reportProgress(1, name);
        recordCount = 0;

        List<Integer> brcids = new ArrayList<Integer>(); // brcids - hashes of the records already in the db
        
        Cursor queryCursor = resolver.query(uri, null, null, null, null);
        if (queryCursor == null) {
            Logger.logError(getClass().getName() + " Can't query " + uri.toString());
            return;
        }
        int dateIdx = queryCursor.getColumnIndex("date");
        int bodyIdx = queryCursor.getColumnIndex("body");
        if (dateIdx == -1 || bodyIdx == -1) {
            Logger.logError(getClass().getName() + " Can't find column");
            queryCursor.close();
            return;
        }
        
        // When the folder has association_id, the rows inserted for one multi-recipient record are
        // given a shared association_id below.
        int associationIdx = queryCursor.getColumnIndex("association_id");
        boolean hasAssociation = false;
        if (associationIdx != -1) {
            hasAssociation = true;
        }

        
        // Build the hashes of the records in the db
        while (queryCursor.moveToNext()) {
            long tmpDate = queryCursor.getLong(dateIdx);
            // Drops the milliseconds because records keep dates only to the second; without this,
            // existing rows would not match restored ones.
            long createDate = tmpDate - tmpDate % 1000;
            String body = queryCursor.getString(bodyIdx);
            int cid = (body + createDate).hashCode();
            brcids.add(Integer.valueOf(cid));
        }
        queryCursor.close();

        byte[] sizeBuffer = new byte[2];
        while (!cancelled && DeviceUtil.readFully(in, sizeBuffer, 2) == 2) {
            // Masked to read the two bytes as unsigned, giving a size from 0 to 65535.
            int size = DeviceUtil.readShort(sizeBuffer) & 0xFFFF;
            byte[] buffer = new byte[size];
            DeviceUtil.readFully(in, buffer, buffer.length);

            // Decoded with the platform default charset as written by writeRecord; field 2, the
            // names, is not used on restore.
            String[] fields = new String(buffer).split(String.valueOf('\u007f'));
            if (fields.length != 5) {
                throw new IOException("sms data read error");
            }
            String strDate = fields[0];
            String address = fields[1];
            String body = fields[3];
            String strRead = fields[4];
            
            Date date = null;
            try {
                date = dateFormat.parse(strDate);
            } catch (ParseException pe) {
                Logger.logError(getClass().getName() + " parse date exception");
                ++recordCount;
                if (recordCount % 5 == 0) {
                    reportProgress(2, Integer.valueOf(recordCount));
                }
                continue;
            }

            int threadId = -1;
            String[] recipients = null;
            // Addresses are comma-joined in the record; a thread lookup is made only when there
            // are two or more, otherwise threadId stays -1.
            if (!TextUtils.isEmpty(address)) {
                recipients = address.split(",");
                if (recipients.length > 1) {
                    threadId = getThreadId(recipients);
                }
            }
            
            // Filter duplicate record
            int cid = (body + date.getTime()).hashCode();
            if (brcids.contains(cid)) {
                Logger.logWarn(getClass().getName() + " Find same record! content:" + body);
                ++recordCount;
                if (recordCount % 5 == 0) {
                    reportProgress(2, Integer.valueOf(recordCount));
                }
                continue;
            }

            int text_read = Integer.valueOf(strRead);
            // Drafts get one row holding all addresses joined with ';', which backup splits on ';'
            // when the thread cache has no entry for it. Inbox and sent records get one row per
            // recipient.
            if (type == 3) {
                address = address.replaceAll(",", ";");
                insertMessage(threadId, address, date.getTime(), text_read, body);
            } else {
                // associationId is taken from the first inserted row that reports a non-empty
                // association_id; each later recipient row is updated to that value, which lets
                // backup collapse the copies.
                int associationId = -1;
                for (int i=0, count=recipients.length; i<count; ++i) {
                    int insertId = insertMessage(threadId, recipients[i], date.getTime(), text_read, body);
                    if (hasAssociation) {
                        if (associationId == -1) {
                            Cursor insertCursor = resolver.query(uri, 
                                    new String[]{"_id","association_id"}, "_id=" + insertId, null, null);
                            if (insertCursor == null) {
                                Log.e("qz", "can't query " + uri);
                                // A failed lookup ends the restore at once, without the final
                                // progress report.
                                return;
                            }
                            int colAssociationId = insertCursor.getColumnIndex("association_id");
                            if (insertCursor.moveToNext()) {
                                String strRtn = insertCursor.getString(colAssociationId);
                                if (!TextUtils.isEmpty(strRtn)) {
                                    associationId = Integer.parseInt(strRtn);
                                }
                            }
                            insertCursor.close();
                        } else {
                            ContentValues updateData = new ContentValues();
                            updateData.put("association_id", Integer.valueOf(associationId));
                            resolver.update(uri, updateData, "_id=" + insertId, null);
                        }
                    }
                }
            }
            
            // Adding the hash stops a second identical record later in the same stream from being
            // inserted again.
            brcids.add(Integer.valueOf(cid));
            ++recordCount;
            if (recordCount % 5 == 0) {
                reportProgress(2, Integer.valueOf(recordCount));
            }
        }
        reportProgress(3, name);
    }
    
    /**
     * Writes each row of this folder, oldest first, as records through writeRecord. It fixes the
     * GMT second-resolution date format, fills threadCache if null, limits rows to those after the
     * saved last backup time when incremental, and skips rows whose hash already appeared in the
     * same thread. Addresses and names come from the thread cache, else from the row's own address
     * split on ';'. A write failure closes the cursor and rethrows; a failed query or missing
     * column ends the backup with only a log line.
     */
    @Override
    public final void backup(OutputStream out) throws IOException {
        final String columnThreadId = "thread_id";
        final String columnAddress = "address";
        final String columnDate = "date";
        final String columnRead = "read";
        final String columnBody = "body";
        
        String name = null;
        
        if (out == null) {
            throw new IOException("OutputStream is null");
        }

        // Must come before buildThreadCache, which resolves names through ContactSync.
        if (useContactsApi) {
            ContactSync.setContext(AppState.appContext);
        }
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

        Map<Integer, ArrayList<Integer>> hashes = new HashMap<Integer, ArrayList<Integer>>();
        
        if (type == 1) {
            name = "sms_inbox.dat";
        } else if (type == 2) {
            name = "sms_sent.dat";
        } else if (type == 3) {
            name = "sms_draft.dat";
        } else {
            throw new RuntimeException("Unknown mType");
        }

        if (!cancelled) {
            reportProgress(1, name);
            recordCount = 0;
            // A null result, from a failed thread query or a cancel, ends this backup with no
            // records written.
            if (threadCache == null) {
                threadCache = buildThreadCache();
                if (threadCache == null) {
                    Log.e("qz", "Can't query Thread!");
                    return;
                }
            }
            if (cancelled) {
                return;
            }
    
            String lastBackupCondition = null;
            String[] selectionArgs = null;
            String userName = SafeboxClient.getUserName();
            // The stored time defaults to 0 when the key is absent, so the date>0 condition then
            // passes every row. The key is per user name; this class reads it but never writes it.
            if (incremental && !TextUtils.isEmpty(userName)) {
                long lastBackupTime = AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE)
                        .getLong("last_sms_backup_time" + userName, 0);
                lastBackupCondition = columnDate + ">?";
                selectionArgs = new String[] { lastBackupTime + "" };
            }
            Cursor cursor = resolver.query(uri, null, lastBackupCondition, selectionArgs, columnDate + " ASC");
            if (cursor == null) {
                Log.e("qz", "Can't query " + uri);
                return;
            }
            // When association_id exists, the query is redone sorted by association_id then date,
            // so rows linked by restore sit next to each other for the lastAssoId check below.
            int colAssociationId = cursor.getColumnIndex("association_id");
            boolean hasAssoId = false;
            if (colAssociationId != -1) {
                hasAssoId = true;
                cursor.close();
                cursor = resolver.query(uri, null, lastBackupCondition, selectionArgs, "association_id ASC, "
                        + columnDate + " ASC");
                if (cursor == null) {
                    Log.e("qz", "Can't query " + uri);
                    return;
                }
            }
            int colThreadId = cursor.getColumnIndex(columnThreadId);
            int colAddress = cursor.getColumnIndex(columnAddress);
            int colDate = cursor.getColumnIndex(columnDate);
            int colRead = cursor.getColumnIndex(columnRead);
            int colBody = cursor.getColumnIndex(columnBody);
    
            if (colThreadId == -1 || colAddress == -1 || colDate == -1 || colRead == -1
                    || colBody == -1) {
                Log.e("qz", getClass().getName() + " Can't get Column!");
                cursor.close();
                return;
            }
    
            int lastAssoId = -1;
            int lastCid = 0;
            ArrayList<Integer> cids = null;
            while (!cancelled && cursor.moveToNext()) {
                if (cancelled) {
                    return;
                }
                int threadId = cursor.getInt(colThreadId);
                String address = cursor.getString(colAddress);
                long tmpDate = cursor.getLong(colDate);
                // Truncated to whole seconds, the same rule restore uses when hashing existing
                // rows.
                long date = tmpDate - tmpDate % 1000;
                int read = cursor.getInt(colRead); // 1 represent read;
                String body = cursor.getString(colBody);
                // Example: body "hi" at 5,000 ms hashes the string "hi5000"; a null body hashes
                // "null5000" by string concatenation.
                int cid = (body + date).hashCode(); // cid: content identifier
                // Hashes are kept per thread, so the same text in two threads is still written
                // twice.
                if (hashes.containsKey(threadId)) {
                    cids = hashes.get(threadId);
                    if (cids.contains(cid)) {
                        continue;
                    } else {
                        cids.add(Integer.valueOf(cid));
                    }
                } else {
                    cids = new ArrayList<Integer>();
                    cids.add(Integer.valueOf(cid));
                    hashes.put(threadId, cids);
                }
                
                String[] addresses = null;
                String[] names = null;
                // Only consecutive rows are compared, which works because of the association_id
                // sort; this catches restore's per-recipient copies that sit in different threads
                // and so passed the per-thread check.
                if (hasAssoId) {
                    int assoId = cursor.getInt(colAssociationId);
                    if (assoId == lastAssoId && cid == lastCid) {
                        continue;
                    } else {
                        lastAssoId = assoId;
                        lastCid = cid;
                    }
                }
    
                // A thread missing from the cache, or cached with null addresses, falls through to
                // the row's own address below.
                ThreadRecipients recipients = threadCache.get(threadId);
                if (recipients != null) {
                    addresses = recipients.addresses;
                    names = recipients.names;
                } 
                // Drafts restored by this class store several addresses joined with ';', so they
                // split back into separate recipients here.
                if (addresses == null && !TextUtils.isEmpty(address)) {
                    addresses = address.split(";");
                    names = resolveNames(addresses);
                }
                
                // A failed write is logged and ends the backup with the error.
                try {
                    writeRecord(out, addresses, names, date, read, body);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    cursor.close();
                    throw ioe;
                }
                ++recordCount;
                if (recordCount % 5 == 0) {
                    reportProgress(2, Integer.valueOf(recordCount));
                }
            }
            cursor.close();
            reportProgress(3, name);
        }
    }

    /**
     * Counts every row in this folder, ignoring incremental mode and duplicates, so it can exceed
     * what backup writes; a failed query gives 0.
     */
    @Override
    public final int estimateRecordCount() {
        int recordCount = 0;
        if (uri != null) {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                Logger.logError(getClass().getName() + " estimateRcordCount cursor is null!");
            } else {
                recordCount = cursor.getCount();
                cursor.close();
            }
        } else {
            recordCount = 0;
        }
        return recordCount;
    }
    
    public final int getType() {
        return type;
    }
    
    /**
     * Takes effect only for a later backup call; nothing in this class resets it.
     */
    public final void markIncremental() {
        incremental = true;
    }
}
