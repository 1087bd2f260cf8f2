package uc.d.handle;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import uc.common.bytes.ByteData;
import uc.ucsafebox.history.HistoryRecordBuilder;
import uc.ucsafebox.history.HistoryItem;
import uc.ucsafebox.history.HistoryHeader;
import uc.ucsafebox.history.HistoryAttachment;
import uc.ucsafebox.history.HistoryItemBuilder;
import uc.ucsafebox.history.HistoryGroupBuilder;
import uc.ucsafebox.history.StatusInfo;
import uc.ucsafebox.history.BackupItemList;
import uc.ucsafebox.history.HeaderBuilder;
import uc.ucsafebox.history.RecordBuilder2;
import uc.ucsafebox.history.SimpleHeader;
import uc.ucsafebox.history.ConfigBuilder;
import uc.ucsafebox.history.AccountInfo;
import uc.ucsafebox.history.ContactRecord;
import uc.ucsafebox.history.ResultInfoBuilder;
import uc.ucsafebox.history.ItemInfoBuilder;
import uc.ucsafebox.history.ProfileBuilder;
import uc.ucsafebox.history.ConfigBuilder2;
import uc.ucsafebox.history.ContactInfo;
import uc.ucsafebox.history.StatusMessage;
import uc.ucsafebox.history.InfoMessage;
import uc.ucsafebox.history.SafeBoxBuilder;

public final class ContactSync
{
    /**
     * Held weakly, so the Context can be collected while this class still holds the reference.
     * Most entry points throw a RuntimeException when it has been cleared. Before setContext is
     * first called, contextRef itself is null, so get() throws NullPointerException instead.
     */
    private static WeakReference contextRef = null;
    /**
     * Set once by saveContact from Build.MODEL. When true, a split name is searched and stored as
     * its joined parts in data2 alone, not in five separate columns.
     */
    private static boolean zteModel = false;
    /**
     * Compared in full and ignoring case by isZteModel, so a model string that merely starts with
     * one of these does not match.
     */
    private static String[] MODELS_ZTE = {"ZTE-T U880", "ZTE-U V880"};
    /**
     * Set by saveContact when Build.MODEL starts with the lower-case prefix it checks. When true,
     * photos are also written to data14 and notes carry data2 = "1".
     */
    private static boolean meizuDevice = false;
    /**
     * Lets saveContact read Build.MODEL only on its first call; later calls reuse zteModel and
     * meizuDevice as they were set then.
     */
    private static boolean modelDetectionPending = true;

    /**
     * Maps a phone number, or the sentinel key, to a Handle for a raw contact without a name. It
     * is filled only by loadPhoneIndex through reloadContactIndex and read by
     * findOrInsertRawContact for keys without the DEL separator. It starts empty, so until
     * reloadContactIndex runs, every such key makes saveContact insert a new raw contact.
     */
    private static Map contactIndex = new HashMap();
    /**
     * Maps a group title to its Groups _id. It is filled only by saveGroup and read by
     * saveGroupMemberships, so a category whose group was not saved in this process gets no
     * membership row.
     */
    private static Map groupIds = new HashMap();

    /**
     * Labels for phone types of 256 and above, indexed by type minus 256 in savePhones. While it
     * is null, every such type is stored as type 7 with an empty label.
     */
    private static String[] customPhoneLabels = null;

    /**
     * Returns the raw contact ID for contactInfo's key, inserting a raw contact and its name row
     * when nothing matches. Returns -1 when the resolver or contactInfo is null, when
     * contactInfo.hasName() is false, or when the insert returns no URI.
     */
    private static long findOrInsertRawContact(ContentResolver contentResolver, ContactInfo contactInfo, Map contactIndex) {
        long rawContactId = -1;
        if (contentResolver != null && contactInfo != null && contactInfo.hasName()) {

            // A key holding the DEL separator is a name split into five parts; any other key is looked up in the index.
            String contactKey = contactInfo.getName();
            boolean hasSplitter = contactKey.contains("\u007f");
            String[] keyParts = null;

            if (!hasSplitter) {
                contactKey.equals("<\0>");
            }
            if (hasSplitter) {

                // Walks the key once, cutting at each DEL (character 127). An empty piece, from a
                // leading separator or two separators in a row, becomes null so that it is matched
                // as empty-or-NULL below. For Dr<DEL>Smith<DEL><DEL>John<DEL> the parts are Dr,
                // Smith, null and John, and the fifth stays null because nothing follows the last
                // separator. A key with more than four separators indexes past the five-slot array
                // and throws ArrayIndexOutOfBoundsException.
                int keyFirstSplitter = 0;
                int fieldIndex = 0;
                int fieldLen = 5;
                keyParts = new String[fieldLen];

                while (true) {
                    int splitterPos = contactKey.indexOf(127, keyFirstSplitter);
                    if (splitterPos < 0) break;

                    if (splitterPos == keyFirstSplitter) {
                        keyParts[fieldIndex] = null;
                        fieldIndex++;
                    } else {
                        keyParts[fieldIndex] = contactKey.substring(keyFirstSplitter, splitterPos);
                        fieldIndex++;
                    }
                    keyFirstSplitter = splitterPos + 1;
                }
                // Text after the last separator fills the next free slot. With fewer than four
                // separators, the slots after it stay null.
                if (keyFirstSplitter < contactKey.length()) {
                    keyParts[fieldIndex] = contactKey.substring(keyFirstSplitter);
                }
                // The non-null parts are concatenated without separators, giving DrSmithJohn in
                // the example. This joined form is what the single-column branch searches data2
                // for and stores there.
                contactKey = "";
                for (int i = 0; i < keyParts.length; i++) {
                    if (keyParts[i] != null) {
                        String keyPart = keyParts[i];
                        contactKey = new StringBuilder(String.valueOf(contactKey)).append(keyPart).toString();
                    }
                }

                if (!zteModel) {

                    // This column order matches the part order that getContactKey and readDataRows
                    // produce. In the StructuredName contract these columns are prefix, family
                    // name, middle name, given name and suffix.
                    String[] fieldNames = new String[] { "data4", "data3", "data5", "data2", "data6" };
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/name" + "'";

                    if (keyParts.length != fieldNames.length) {
                        return -1;
                    }

                    // Present parts become bound ? arguments, and absent parts require the column
                    // to be empty or NULL, so a stored name with an extra part does not match. In
                    // the example the clause gains data4=?, data3=?, (data5='' OR data5 is null),
                    // data2=? and (data6='' OR data6 is null), with the arguments Dr, Smith and
                    // John.
                    List whereArgs = new ArrayList();
                    for (int i = 0; i < keyParts.length; i++) {
                        if (keyParts[i] == null) {
                            whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND (").append(fieldNames[i]).append("='' OR ").append(fieldNames[i]).append(" is null)").toString();
                            continue;
                        }
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND ").append(fieldNames[i]).append("=?").toString();
                        whereArgs.add(keyParts[i]);
                    }

                    // When every part is absent, no arguments are bound and null is passed instead
                    // of an empty array.
                    String[] whereArgArray = whereArgs.size() > 0 ? (String[]) whereArgs.toArray(new String[whereArgs.size()]) : null;
                    // Takes the raw_contact_id of the first matching name row; any later matches
                    // are ignored.
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "raw_contact_id" }, whereClause, whereArgArray, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        rawContactId = cursor.getLong(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    // On the listed ZTE models the whole name is kept in data2.
                    contactKey.replace("\u007f", "");
                    // Matches only name rows whose data2 equals the joined key, which is the form
                    // the insert below writes on these models.
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                        new String[] { "raw_contact_id" }, "mimetype='" + "vnd.android.cursor.item/name" + "' AND data2=?",
                        new String[] { contactKey }, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            rawContactId = cursor.getLong(0);
                        }
                        cursor.close();
                    }
                }

            }
            else if (contactIndex.containsKey(contactKey)) {
                // A key without the separator is a phone number or the sentinel. It resolves only
                // if loadPhoneIndex recorded it, and the stored Handle's value is then used as the
                // raw contact ID.
                rawContactId = ((Handle) contactIndex.get(contactKey)).value;
            }

            // Nothing matched, so an empty raw contact is inserted and its ID is parsed from the
            // returned URI. If the insert gives no URI, -1 is returned and saveContact writes no
            // data rows.
            if (rawContactId == -1) {
                ContentValues values = new ContentValues();
                Uri rawContactUri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
                if (rawContactUri != null) {
                    rawContactId = ContentUris.parseId(rawContactUri);

                    if (!zteModel) {
                        // A name row is written only when the key was split or the contact has an
                        // address, avatar or URL value. A phone-keyed contact with none of these
                        // gets no name row, so loadPhoneIndex later indexes it by phone number.
                        if (!hasSplitter && !contactInfo.hasAddress() && !contactInfo.hasAvatar() && !contactInfo.hasUrl()) {
                        }
                        else {
                            values = new ContentValues();
                            values.put("raw_contact_id", Long.valueOf(rawContactId));
                            values.put("mimetype", "vnd.android.cursor.item/name");

                            // The name columns are filled from ContactInfo's own fields, not from
                            // the parsed key parts. The parts are used only for the lookup above.
                            if (hasSplitter) {
                                if (contactInfo.hasCompany()) {
                                    values.put("data4", contactInfo.getCompany());
                                }
                                if (contactInfo.hasNameKey()) {
                                    values.put("data3", contactInfo.getNameKey());
                                }
                                if (contactInfo.hasPhone()) {
                                    values.put("data2", contactInfo.getPhone());
                                }
                                if (contactInfo.hasEmail()) {
                                    values.put("data5", contactInfo.getEmail());
                                }
                                if (contactInfo.hasTitle()) {
                                    values.put("data6", contactInfo.getTitle());
                                }
                            }

                            // data9, data7 and data8 are written from the address, URL and avatar
                            // fields whether or not the key was split.
                            if (contactInfo.hasAddress()) {
                                values.put("data9", contactInfo.getAddress());
                            }
                            if (contactInfo.hasUrl()) {
                                values.put("data7", contactInfo.getUrl());
                            }
                            if (contactInfo.hasAvatar()) {
                                values.put("data8", contactInfo.getAvatar());
                            }
                            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                        }
                    } else if (hasSplitter && !TextUtils.isEmpty(contactKey)) {
                        values = new ContentValues();
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        values.put("mimetype", "vnd.android.cursor.item/name");
                        values.put("data2", contactKey);
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }

        return rawContactId;
    }

    /**
     * Writes one ContactInfo into the provider and returns its raw contact ID. It returns -1 when
     * no raw contact was found or created, and then writes nothing else. Each data kind is added
     * only if an equal row is absent, so saving a contact whose key resolves to the same raw
     * contact adds no duplicate rows.
     */
    public static long saveContact(ContactInfo contactInfo) {
        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }

        // Build.MODEL is read once per process. An empty model clears both flags.
        if (modelDetectionPending) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                if (model.startsWith("meizu")) {
                    meizuDevice = true;
                }
                zteModel = isZteModel(model);
            }
            else {
                meizuDevice = false;
                zteModel = false;
            }

            modelDetectionPending = false;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // For keys that are phone numbers or the sentinel to resolve to existing contacts,
        // contactIndex must already be loaded by reloadContactIndex.
        long rawContactId = findOrInsertRawContact(contentResolver, contactInfo, contactIndex);
        if (rawContactId >= 0) {
            saveNicknames(contentResolver, rawContactId, contactInfo);
            savePhones(contentResolver, rawContactId, contactInfo);
            saveEmails(contentResolver, rawContactId, contactInfo);
            saveEvents(contentResolver, rawContactId, contactInfo);
            saveIms(contentResolver, rawContactId, contactInfo);
            saveRelations(contentResolver, rawContactId, contactInfo);
            saveAddresses(contentResolver, rawContactId, contactInfo);
            saveOrganizations(contentResolver, rawContactId, contactInfo);
            saveWebsites(contentResolver, rawContactId, contactInfo);
            saveNotes(contentResolver, rawContactId, contactInfo);
            // The photo bytes are those of getKind(). An existing photo row is only filled when
            // its data15 is NULL, and a row that already holds a photo is left unchanged. With no
            // photo row at all, a new one is inserted.
            if (contentResolver != null && rawContactId >= 0L && contactInfo != null && contactInfo.hasKind()) {
                byte[] photoData = contactInfo.getKind().toByteArray();
                if (photoData != null && photoData.length > 0) {
                    String whereClause = "raw_contact_id=" + rawContactId + " AND mimetype='" + "vnd.android.cursor.item/photo" + "'";
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                        new String[] { "data15" }, whereClause, null, null);
                    // On a fresh cursor, moveToNext reads the first row just as moveToFirst would.
                    // The cursor is closed on both paths.
                    if (cursor != null && cursor.moveToNext()) {
                        byte[] dbPhotoData = cursor.getBlob(0);
                        cursor.close();

                        if (dbPhotoData == null) {
                            ContentValues values = new ContentValues();
                            values.put("data15", photoData);
                            contentResolver.update(ContactsContract.Data.CONTENT_URI, values, whereClause, null);
                        }
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        values.put("mimetype", "vnd.android.cursor.item/photo");
                        values.put("data15", photoData);
                        // Devices flagged by the model prefix also get the same bytes in data14.
                        if (meizuDevice) {
                            values.put("data14", photoData);
                        }
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }

            // Memberships are written last, and only for categories that saveGroup has already
            // recorded in groupIds.
            saveGroupMemberships(contentResolver, rawContactId, contactInfo);
        }

        return rawContactId;
    }

    /**
     * Returns a cursor over the _id of every aggregate contact, with no filter. The caller owns
     * the cursor and must close it.
     */
    public static Cursor queryContactIds()
    {
        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
            new String[] { "_id" }, null, null, null);
        return cursor;
    }

    /**
     * Builds the lookup key of a raw contact in the form findOrInsertRawContact parses. A name row
     * gives its five parts in data4, data3, data5, data2, data6 order, joined by DEL, with NULL
     * read as empty. For example, family Smith and given John give <DEL>Smith<DEL><DEL>John<DEL>.
     * A name row whose parts are all empty falls back to a phone number and then to the sentinel,
     * and a raw contact with no name row at all gives null.
     */
    public static String getContactKey(long rawContactId) {
        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }

        boolean nameIsEmpty = true;
        String contactKey = null;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            String[] fieldNames = {"data4", "data3", "data5", "data2",
                "data6"};

            // Only the first name row is used; sorting by raw_contact_id imposes no order among
            // rows of a single contact.
            Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, fieldNames, "mimetype='" + "vnd.android.cursor.item/name" + "' AND " +  "raw_contact_id" + "=?", new String[] { new StringBuilder(String.valueOf(rawContactId)).toString() }, "raw_contact_id ASC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < fieldNames.length; i++) {
                        String value = cursor.getString(i);
                        if (!TextUtils.isEmpty(value))
                            nameIsEmpty = false;
                        else {
                            value = "";
                        }
                        if (contactKey != null) {
                            contactKey = new StringBuilder(String.valueOf(contactKey)).append('\u007f').append(value).toString();
                        }
                        else {
                            contactKey = value;
                        }
                    }
                }
                cursor.close();
            }

            // Whenever a name row existed the key is non-null here, because even five empty parts
            // join into four separators. So this block is skipped only when there was no name row,
            // and null is returned.
            if ((!nameIsEmpty) || (contactKey != null)) {
                // Without a name the first phone number is the key.
                if (nameIsEmpty) {
                    contactKey = null;
                    // Phones are sorted ascending by number, so the key is the smallest non-empty
                    // number. That number is also one of those loadPhoneIndex indexes for this
                    // contact.
                    cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" }, "mimetype='" + "vnd.android.cursor.item/phone_v2" + "' AND " +  "raw_contact_id" + "=?", new String[] { new StringBuilder(String.valueOf(rawContactId)).toString() }, "data1 ASC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String value = cursor.getString(0);
                            if (!TextUtils.isEmpty(value)) {
                                contactKey = value;
                                break;
                            }
                        }
                        cursor.close();
                    }
                }
                // With no phone either, the sentinel is used. loadPhoneIndex maps the sentinel to
                // the first nameless, phone-less raw contact it meets other than ID 1.
                if (contactKey == null)
                    contactKey = "<\0>";
            }
        }
        else {
            return null;
        }

        return contactKey;
    }

    /**
     * Returns the display name of the first contact whose phone matches phoneNumber through the
     * phone filter URI. It returns a single space when nothing matches or the query gives no
     * cursor. There is no context check here, so a missing or cleared reference throws
     * NullPointerException rather than the RuntimeException other methods use.
     */
    public static String getDisplayNameByPhone(String phoneNumber) {
        Context context = (Context)contextRef.get();
        String displayName =" ";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
            Uri.withAppendedPath(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
            new String[] {
                android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME
            }, null, null, null);
        if(cursor !=null){
            int index=cursor.getColumnIndex(android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME);
            if(cursor.moveToNext()){
                displayName=cursor.getString(index);
            }
            cursor.close();
        }
        return displayName;

    }

    /**
     * Reads the next group row with a non-empty title, stores its title in groupTitlesById under the
     * int group ID, and returns the built group; call it repeatedly to walk the cursor. Returns
     * null when no titled row is left, or when columnIndex lacks _id or title. notes, system_id
     * and should_sync are read without a check, so columnIndex must map all five columns of
     * getGroupProjection.
     */
    public static HistoryAttachment parseGroupFromCursor( Cursor cursor, Map columnIndex, Map groupTitlesById) {
        HistoryAttachment groupInfo = null;
        if (cursor != null && columnIndex != null) {
            if (!columnIndex.containsKey("_id") || !columnIndex.containsKey("title")) {
                return null;
            }

            ConfigBuilder2 groupBuilder = null;
            // Each call advances the shared cursor. Untitled rows are consumed and skipped, and
            // the loop stops after the first titled row, so the next call resumes just after it.
            while (cursor.moveToNext()) {
                groupBuilder = HistoryAttachment.newBuilder();

                int groupId = cursor.getInt(((Integer) columnIndex.get("_id")).intValue());
                String title = cursor.getString(((Integer) columnIndex.get("title")).intValue());
                if (TextUtils.isEmpty(title)) {
                    // Clearing the builder means that a cursor ending on an untitled row gives
                    // null rather than a half-filled group.
                    groupBuilder = null;
                    continue;
                }

                groupBuilder.setTitle(title);
                String notes = cursor.getString(((Integer) columnIndex.get("notes")).intValue());
                if (notes != null) {
                    groupBuilder.setNotes(notes);
                }
                String systemId = cursor.getString(((Integer) columnIndex.get("system_id")).intValue());
                if (systemId != null) {
                    groupBuilder.setSystemId(systemId);
                }

                // Only exactly 1 counts as syncing; any other value gives false.
                int shouldSync = cursor.getInt(((Integer) columnIndex.get("should_sync")).intValue());
                groupBuilder.setShouldSync(shouldSync == 1);
                // The int ID is autoboxed to Integer, the same key type readDataRows looks up
                // with, so the two maps line up.
                groupTitlesById.put(groupId, groupBuilder.getTitle());
                break;
            }
            if (groupBuilder != null) {
                groupInfo = groupBuilder.b();
            }

            return groupInfo;
        }

        return null;
    }

    /**
     * Fills contactBuilder from every data row of the raw contact. When the rows were read and
     * contactBuilder.hasHost() is false, the key falls back to the first phone number
     * (getHeader().getNumber()) if getTagCount() is positive. Otherwise it falls back to the "<\0>" sentinel that getContactKey and
     * loadPhoneIndex also use.
     */
    public static void fillContact( long rawContactId, SafeBoxBuilder contactBuilder, Map groupTitlesById) {
        String rawContactIdStr = new StringBuilder(String.valueOf(rawContactId)).toString();
        if (rawContactIdStr == null) {
            return;
        }

        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("The Context set into the Contacts is null now!");
        }

        ContentResolver contentResolver = context.getContentResolver();
        // The key fallback runs only when the data query produced a cursor. With a null cursor the
        // builder is left untouched.
        if ((readDataRows(contentResolver, rawContactIdStr, contactBuilder, groupTitlesById)) && (!contactBuilder.hasHost()))
            if (contactBuilder.getTagCount() > 0) {
                contactBuilder.setTitle(contactBuilder.getHeader().getNumber());
            }
            else
                contactBuilder.setTitle("<\0>");
    }

    /**
     * Inserts each nickname that has a code unless this raw contact already has a nickname row
     * with the same data1. The type goes to data2, and for type 0 the message goes to data3. Only
     * data1 is compared, so the same nickname under another type is not added again.
     */
    private static void saveNicknames(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        // The count is read before the null test in the next condition. saveContact calls this
        // only with a non-negative ID, which findOrInsertRawContact never returns for a null
        // contactInfo.
        int nicknameCount = contactInfo.getSectionsCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && nicknameCount > 0) {
            for (int i = 0; i < nicknameCount; i++) {
                StatusMessage nicknameInfo = contactInfo.getSection(i);
                if (nicknameInfo.hasCode()) {
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/nickname" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=?";
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[] { nicknameInfo.getCode() }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/nickname");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        values.put("data1", nicknameInfo.getCode());
                        int nicknameType = nicknameInfo.getId();
                        values.put("data2", Integer.valueOf(nicknameType));
                        if (nicknameType == 0 && nicknameInfo.hasMessage()) {
                            values.put("data3", nicknameInfo.getMessage());
                        }
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Indexes nameless raw contacts by phone number for findOrInsertRawContact. A non-deleted raw
     * contact counts as nameless when it has no name row or when its name row has all five parts
     * empty. Each of its non-empty phone numbers is then mapped to its ID, and when several
     * contacts share a number, the first one seen keeps it. The method makes one query per raw
     * contact, plus a phone query for each nameless one.
     */
    private static void loadPhoneIndex(ContentResolver contentResolver, Map contactIndex) {
        if ((contentResolver == null) || (contactIndex == null)) {
            return;
        }

        Cursor rawContactIdCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" }, "deleted=0", null, null);
        if (rawContactIdCursor != null) {
            while (rawContactIdCursor.moveToNext()) {
                long rawContactId = rawContactIdCursor.getLong(0);
                String[] fieldNames = {"data4", "data3", "data5", "data2",
                    "data6"};

                Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, fieldNames, "mimetype='" + "vnd.android.cursor.item/name" + "' AND " +  "raw_contact_id" + "=?", new String[] { new StringBuilder(String.valueOf(rawContactId)).toString() }, "raw_contact_id ASC");
                boolean nameIsEmpty = true;

                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        nameIsEmpty = true;
                    }
                    else {
                        if ((!TextUtils.isEmpty(cursor.getString(0))) || (!TextUtils.isEmpty(cursor.getString(1))) || (!TextUtils.isEmpty(cursor.getString(2))) || (!TextUtils.isEmpty(cursor.getString(3))) || (!TextUtils.isEmpty(cursor.getString(4)))) {
                            nameIsEmpty = false;
                        }
                    }

                    cursor.close();
                }
                else {
                    // A failed name query counts as named, so that raw contact is left out of the
                    // index.
                    nameIsEmpty = false;
                }

                // Only contacts without a name are indexed, by phone number.
                if (nameIsEmpty) {

                    Cursor phoneCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                        new String[] { "data1" }, "mimetype='" + "vnd.android.cursor.item/phone_v2" +  "'" + "  " +
                            "AND" + " " + "raw_contact_id" + "=?", new String[] {
                            new StringBuilder(String.valueOf(rawContactId))
                            .toString() }, "data1 ASC");
                    if (phoneCursor != null) {
                        String phoneNumber;
                        // A nameless contact with phones is indexed under each of its numbers. One
                        // without phones is indexed under the sentinel, except raw contact 1, and
                        // only the first such contact takes the sentinel.
                        if (phoneCursor.moveToFirst())
                            do {
                                String phoneNumber1 = phoneCursor.getString(0);
                                if ((TextUtils.isEmpty(phoneNumber1))
                                    || (contactIndex.containsKey(phoneNumber1))) continue;
                                Handle handle = new Handle(rawContactId);
                                contactIndex.put(phoneNumber1, handle);
                            }
                            while (phoneCursor.moveToNext());
                        else if (rawContactId != 1)
                            if (!contactIndex.containsKey("<\0>")) {
                                phoneNumber = "<\0>";
                                Handle handle = new Handle(rawContactId);
                                contactIndex.put(phoneNumber, handle);
                            }
                        phoneCursor.close();
                    }
                }
            }
            rawContactIdCursor.close();
        }
    }

    /**
     * Must run before any other call. Only a weak reference is kept, so the Context has to stay
     * reachable elsewhere for as long as this class is used.
     */
    public static void setContext(Context context)
    {
        contextRef = new WeakReference(context);
    }

    /**
     * Makes sure a group with this title exists and records its _id in groupIds under the title.
     * Null, deleted and untitled groups are ignored. A group is matched by system_id when that is
     * non-empty, and otherwise by title. A match marked deleted is revived by clearing the flag,
     * and with no match a new visible group is inserted under a fixed account name and type.
     */
    public static void saveGroup(HistoryAttachment groupInfo)
    {
        if ((groupInfo == null) || (groupInfo.isDeleted()) || (!groupInfo.hasTitle()) || (TextUtils.isEmpty(groupInfo.getTitle())))
            return;
        Context context = (Context)contextRef.get();

        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }
        String whereClause;
        String[] whereArgs;
        if ((groupInfo.hasSystemId()) && (!TextUtils.isEmpty(groupInfo.getSystemId()))) {
            whereClause = "system_id=?";
            whereArgs = new String[] { groupInfo.getSystemId() };
        }
        else {
            whereClause = "title=?";
            whereArgs = new String[] { groupInfo.getTitle() };
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Only the first match is used. This cursor stays open until the end of the method.
        Cursor cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { "_id", "deleted" }, whereClause, whereArgs, null);
        int groupId = -1;

        if ((cursor != null) && (cursor.moveToFirst())) {
            int deleted = cursor.getInt(1);
            boolean isDeleted = deleted != 0;
            groupId = cursor.getInt(0);
            // A soft-deleted group is revived in place, so it keeps its ID instead of being
            // duplicated.
            if (isDeleted) {
                ContentValues values = new ContentValues();
                values.put("deleted", Integer.valueOf(0));
                whereClause = "_id" + "=" + groupId;
                contentResolver.update(ContactsContract.Groups.CONTENT_URI, values, whereClause, null);
            }
        }
        else {
            ContentValues values = new ContentValues();
            values.put("title", groupInfo.getTitle());
            if ((groupInfo.hasSystemId()) && (!TextUtils.isEmpty(groupInfo.getSystemId()))) {
                values.put("system_id", groupInfo.getSystemId());
            }
            if ((groupInfo.hasNotes()) && (!TextUtils.isEmpty(groupInfo.getNotes()))) {
                values.put("notes", groupInfo.getNotes());
            }

            values.put("should_sync", Integer.valueOf(groupInfo.getShouldSync() ? 1 : 0));
            values.put("group_visible", Integer.valueOf(1));
            // Every group inserted here is placed under the same fixed account name and type.
            values.put("account_name", "Lockbox");
            values.put("account_type", "lockbox.example");

            Uri newGroupUri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
            Cursor groupIdCursor = null;

            try {
                // The new _id is read back by querying the returned URI. Any exception there is
                // printed, and the ID stays -1 so that the fallback below runs.
                groupIdCursor = contentResolver.query(newGroupUri, new String[] { "_id" }, null, null, null);
                if ((groupIdCursor != null) && (groupIdCursor.moveToFirst())) {
                    groupId = groupIdCursor.getInt(groupIdCursor.getColumnIndex("_id"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (groupIdCursor != null) {
                    groupIdCursor.close();
                }
            }

            // As a fallback, the original system_id or title lookup is repeated to find the row
            // that was just inserted.
            if (groupId == -1) {
                Cursor groupCursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { "_id" }, whereClause, whereArgs, null);
                if (groupCursor != null) {
                    if (groupCursor.moveToNext()) {
                        groupId = groupCursor.getInt(0);
                    }
                    groupCursor.close();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        // A group whose ID could not be found is not cached, so contacts in it get no membership
        // row.
        if (groupId >= 0)
            groupIds.put(groupInfo.getTitle(), Integer.valueOf(groupId));
    }

    /**
     * Stores the array itself, not a copy, so later changes to its elements are seen by
     * savePhones.
     */
    public static void setCustomPhoneLabels(String[] labels)
    {
        customPhoneLabels = labels;
    }

    /**
     * Reads every data row of one raw contact, sorted by mimetype, and merges each into
     * contactBuilder by its kind. It returns false only when the query gives no cursor. Each kind
     * except name and photo is compared with entries already in the builder and skipped when
     * equal, so duplicate rows, or a builder that already holds some entries, give no repeats.
     * Rows with a NULL or unknown mimetype are ignored.
     */
    private static boolean readDataRows(ContentResolver contentResolver, String rawContactId, SafeBoxBuilder contactBuilder, Map groupTitlesById)
    {
        // Cursor indexes follow this projection: 0 is the mimetype, 1 to 10 are data1 to data10,
        // and 11 is data15, the photo blob.
        String[] projection = { "mimetype", "data1", "data2", "data3",
            "data4", "data5", "data6", "data7", "data8",
            "data9", "data10", "data15" };

        String selection = "raw_contact_id=?";
        String[] args = { rawContactId };

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, args, "mimetype ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(0);
                if (mimeType == null)
                    continue;
                String dataValue;
                // The type (data2) and a non-empty custom label (data3) go with the number. Two
                // phone entries are equal only when their type, their number and their label all
                // agree in both presence and value.
                if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/phone_v2")) {
                    String phoneNumber = cursor.getString(1);
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        ResultInfoBuilder phoneBuilder = null;
                        phoneBuilder = HistoryHeader.newBuilder();
                        phoneBuilder.setNumber(phoneNumber);
                        phoneBuilder.setType(cursor.getInt(2));

                        dataValue = cursor.getString(3);
                        if (!TextUtils.isEmpty(dataValue)) {
                            phoneBuilder.setLabel(dataValue);
                        }
                        boolean isExist = false;
                        for (Iterator iterator = contactBuilder.getHeaderList().iterator(); iterator.hasNext();) {
                            HistoryHeader existingPhone = (HistoryHeader)iterator.next();
                            if ((phoneBuilder.getType() != existingPhone.getType()) || (phoneBuilder.hasNumber() != existingPhone.hasNumber()) || ((existingPhone.hasNumber()) && (!existingPhone.getNumber().equals(phoneBuilder.getNumber()))) || (phoneBuilder.hasLabel() != existingPhone.hasLabel()) || ((existingPhone.hasLabel()) && (!existingPhone.getLabel().equals(phoneBuilder.getLabel()))))
                                continue;
                            isExist = true;
                            break;
                        }
                        if (!isExist) {
                            contactBuilder.addHeader(phoneBuilder.b());
                        }
                    }
                }
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/name"))
                {
                    // Each name column is copied to its own builder field whenever it is non-NULL,
                    // so an empty string is still copied. If there are several name rows, a later
                    // row overwrites an earlier one.
                    dataValue = cursor.getString(3);
                    if (dataValue != null) {
                        contactBuilder.setPrefix(dataValue);
                    }

                    dataValue = cursor.getString(2);
                    if (dataValue != null) {
                        contactBuilder.setSuffix(dataValue);
                    }

                    dataValue = cursor.getString(5);
                    if (dataValue != null) {
                        contactBuilder.setHost(dataValue);
                    }

                    dataValue = cursor.getString(1);
                    if (dataValue != null) {
                        contactBuilder.setQuery(dataValue);
                    }

                    dataValue = cursor.getString(9);
                    if (dataValue != null) {
                        contactBuilder.setFragment(dataValue);
                    }

                    dataValue = cursor.getString(7);
                    if (dataValue != null) {
                        contactBuilder.setUser(dataValue);
                    }

                    dataValue = cursor.getString(8);
                    if (dataValue != null) {
                        contactBuilder.setPassword(dataValue);
                    }

                    dataValue = cursor.getString(4);
                    if (dataValue != null) {
                        contactBuilder.setPort(dataValue);
                    }

                    dataValue = cursor.getString(6);
                    if (dataValue != null) {
                        contactBuilder.setPath(dataValue);
                    }

                    // The key joins the five name parts with the DEL separator.
                    String[] nameParts = { cursor.getString(4), cursor.getString(3), cursor.getString(5), cursor.getString(2), cursor.getString(6) };
                    if ((nameParts[0] != null) || (nameParts[1] != null) || (nameParts[2] != null) || (nameParts[3] != null) || (nameParts[4] != null))
                    {
                        // A NULL part contributes only its separator, and the last part has none
                        // after it. So the key always holds exactly four DEL characters, as in
                        // <DEL>Smith<DEL><DEL>John<DEL> when only family and given name are set.
                        String nameKey = nameParts[0] != null ? new StringBuilder(String.valueOf(nameParts[0])).append('\u007f').toString() :"\u007f";

                        nameKey = new StringBuilder(String.valueOf(nameKey)).append(nameParts[1] != null ? new StringBuilder(String.valueOf(nameParts[1])).append('\u007f').toString() : "\u007f").toString();

                        nameKey = new StringBuilder(String.valueOf(nameKey)).append(nameParts[2] != null ? new StringBuilder(String.valueOf(nameParts[2])).append('\u007f').toString() : "\u007f").toString();

                        nameKey = new StringBuilder(String.valueOf(nameKey)).append(nameParts[3] != null ? new StringBuilder(String.valueOf(nameParts[3])).append('\u007f').toString() : "\u007f").toString();

                        nameKey = new StringBuilder(String.valueOf(nameKey)).append(nameParts[4] != null ? nameParts[4] : "").toString();

                        contactBuilder.setTitle(nameKey);
                    }
                }
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/group_membership")) {
                    if ((groupTitlesById != null) && (groupTitlesById.size() > 0)) {
                        // cursor.getInt boxes the lookup key to Integer, so groupTitlesById must be
                        // keyed by Integer IDs; Long keys never match.
                        int groupId = cursor.getInt(1);
                        String groupName = (String)groupTitlesById.get(groupId);
                        // Unknown group IDs and group titles already listed on the builder are
                        // skipped.
                        if ((!TextUtils.isEmpty(groupName)) && (!contactBuilder.getOptionList().contains(groupName)))
                        {
                            contactBuilder.addOptionValue(groupName);
                        }
                    }
                }
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/email_v2")) {
                    readEmail(cursor, contactBuilder);
                }
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/im")) {
                    readIm(cursor, contactBuilder);
                }
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/note")) {
                    String note = cursor.getString(1);
                    // Each distinct non-empty note text is added only once.
                    if ((!TextUtils.isEmpty(note)) && (!contactBuilder.getEntryList().contains(note)))
                    {
                        contactBuilder.addOption(note);
                    }
                }
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/website")) {
                    readWebsite(cursor, contactBuilder);
                } else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/organization"))
                    readOrganization(cursor, contactBuilder);
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/postal-address_v2"))
                    readPostalAddress(cursor, contactBuilder);
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/relation"))
                    readRelation(cursor, contactBuilder);
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/contact_event"))
                    readEvent(cursor, contactBuilder);
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/nickname"))
                    readNickname(cursor, contactBuilder);
                else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/photo")) {
                    // An empty or NULL blob leaves the builder's photo unset.
                    byte[] imageByte = cursor.getBlob(11);
                    if ((imageByte != null) && (imageByte.length > 0)) {
                        contactBuilder.setMode(ByteData.fromBytes(imageByte));
                    }
                }
            }
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Builds a website entry from the URL (data1), the type (data2) and the label (data3, kept
     * even when empty). The entry is added unless an equal one is already present. An empty URL
     * adds nothing and returns false.
     */
    private static boolean readWebsite(Cursor cursor, SafeBoxBuilder contactBuilder) {
        String url = cursor.getString(1);
        if (!TextUtils.isEmpty(url)) {
            boolean isExistWebsite = false;

            ConfigBuilder websiteBuilder = InfoMessage.factory();
            websiteBuilder.setAccountUid(url);
            websiteBuilder.setType(cursor.getInt(2));

            String websiteTitle = cursor.getString(3);
            if (websiteTitle != null) {
                websiteBuilder.setSuid(websiteTitle);
            }

            for (InfoMessage existingWebsite : (List<InfoMessage>) contactBuilder.getRecordList()) {
                if ((existingWebsite.getId() != websiteBuilder.getType()) || (existingWebsite.hasInfo() != websiteBuilder.hasSuid()) || (!existingWebsite.getVersion().equals(websiteBuilder.getAccountUid())) || ((existingWebsite.hasInfo()) && (!existingWebsite.getInfo().equals(websiteBuilder.getSuid()))))
                {
                    continue;
                }
                isExistWebsite = true;
                break;
            }
            if (!isExistWebsite) {
                contactBuilder.addRecord(websiteBuilder.build());
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the raw contact ID of a data row whose data1 equals value, whatever its mimetype. It
     * returns 0 when nothing matches, and with several matches the first row the provider returns
     * wins. The context is read without the check the other entry points make, and the ID is read
     * as an int.
     */
    public static int findRawContactIdByData1(String value)
    {
        Context context = (Context)contextRef.get();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "raw_contact_id" }, "data1=?", new String[] { value }, null);

        int rawContactId = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                rawContactId = cursor.getInt(0);
            }
            cursor.close();
        }
        return rawContactId;
    }

    /**
     * Returns a cursor over all columns of the non-deleted groups; the caller owns the cursor and
     * closes it. parseGroupFromCursor needs a column map with an index for each getGroupProjection
     * name.
     */
    public static Cursor queryGroups() {
        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.query(ContactsContract.Groups.CONTENT_URI, null, "deleted=0", null, null);
    }

    /**
     * Inserts each phone that has a number unless this raw contact already has a phone row with
     * that data1. Only the number is compared, so the same number under another type or label is
     * not added again.
     */
    private static void savePhones(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo)
    {
        int phoneCount = contactInfo.getAttachmentsCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && phoneCount > 0) {
            for (int i = 0; i < phoneCount; i++) {
                HistoryHeader phoneInfo = contactInfo.getAttachment(i);
                if (phoneInfo.hasNumber()) {
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/phone_v2" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=?";
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[] { phoneInfo.getNumber() }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));

                        int phoneType = phoneInfo.getType();
                        String phoneLabel = "";
                        // Type 0 is a custom type, and its label comes from the phone entry. Other
                        // types below 256 are stored as given, with an empty label.
                        if (phoneType == 0) {
                            if (phoneInfo.hasLabel()) {
                                phoneLabel = phoneInfo.getLabel();
                            }
                        }
                        else if (phoneType >= 256) {
                            // Types from 256 up index the custom phone labels.
                            phoneType -= 256;
                            // For example, type 258 with five custom labels gives index 2, so
                            // data2 becomes 0 and data3 becomes labels[2]. With no label array, or
                            // an index past its end, the type becomes 7, the platform's other
                            // type, with an empty label.
                            if ((customPhoneLabels != null) && (phoneType < customPhoneLabels.length)) {
                                phoneLabel = customPhoneLabels[phoneType];
                                phoneType = 0;
                            } else {
                                phoneType = 7;
                            }
                        }
                        values.put("data2", Integer.valueOf(phoneType));
                        // data3 is always written, as an empty string when no label applies.
                        values.put("data3", phoneLabel);
                        values.put("data1", phoneInfo.getNumber());
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Builds an organization entry from one row and adds it unless an equal entry exists; it
     * always returns true. When data1 is empty, an empty string is passed in its place. data4
     * holds the comma-joined titles that saveOrganizations writes, so it is split on commas and
     * each piece is passed separately. "Dev,Lead" gives two pieces, and a title that itself held a
     * comma comes back as two.
     */
    private static boolean readOrganization(Cursor cursor, SafeBoxBuilder contactBuilder) {
        HistoryGroupBuilder organizationBuilder = BackupItemList.newBuilder();
        organizationBuilder.a(cursor.getInt(2));
        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.a(dataValue);
        } else {
            organizationBuilder.a("");
        }

        dataValue = cursor.getString(3);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.b(dataValue);
        }

        dataValue = cursor.getString(4);
        if (!TextUtils.isEmpty(dataValue)) {
            String[] dataValueParts = dataValue.split(",");
            if (dataValueParts.length > 0) {
                for (String item : dataValueParts) {
                    if (!organizationBuilder.g().contains(item)) {
                        organizationBuilder.c(item);
                    }
                }
            }
        }

        dataValue = cursor.getString(5);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.d(dataValue);
        }

        dataValue = cursor.getString(6);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.e(dataValue);
        }

        dataValue = cursor.getString(7);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.f(dataValue);
        }

        dataValue = cursor.getString(8);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.g(dataValue);
        }

        dataValue = cursor.getString(10);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.h(dataValue);
        }

        dataValue = cursor.getString(9);
        if (!TextUtils.isEmpty(dataValue)) {
            organizationBuilder.i(dataValue);
        }

        boolean isExistOrganization = false;
        for (BackupItemList existingOrganization : (List<BackupItemList>) contactBuilder.getExtraList()) {
            // An existing entry counts as equal when its type and company match, each optional
            // field agrees in presence and value, its title count matches, and its title list
            // contains every title of this row.
            if ((existingOrganization.getType() != organizationBuilder.c()) || (existingOrganization.hasDepartment() != organizationBuilder.i()) || (existingOrganization.hasJobDescription() != organizationBuilder.k()) || (existingOrganization.hasOfficeLocation() != organizationBuilder.s()) || (existingOrganization.hasPhoneticName() != organizationBuilder.o()) || (existingOrganization.hasPhoneticNameStyle() != organizationBuilder.q()) || (existingOrganization.hasSymbol() != organizationBuilder.m()) || (existingOrganization.hasLabel() != organizationBuilder.e()) || (existingOrganization.getTitleCount() != organizationBuilder.h()) || (!existingOrganization.getCompany().equals(organizationBuilder.d())) || ((existingOrganization.hasDepartment()) && (!existingOrganization.getDepartment().equals(organizationBuilder.j()))) || ((existingOrganization.hasJobDescription()) && (!existingOrganization.getJobDescription().equals(organizationBuilder.l()))) || ((existingOrganization.hasOfficeLocation()) && (!existingOrganization.getOfficeLocation().equals(organizationBuilder.t()))) || ((existingOrganization.hasPhoneticName()) && (!existingOrganization.getPhoneticName().equals(organizationBuilder.p()))) || ((existingOrganization.hasPhoneticNameStyle()) && (!existingOrganization.getPhoneticNameStyle().equals(organizationBuilder.r()))) || ((existingOrganization.hasSymbol()) && (!existingOrganization.getSymbol().equals(organizationBuilder.n()))) || ((existingOrganization.hasLabel()) && (!existingOrganization.getLabel().equals(organizationBuilder.f()))) || ((existingOrganization.getTitleCount() > 0) && (!existingOrganization.getTitleList().containsAll(organizationBuilder.g())))) {
                continue;
            }
            isExistOrganization = true;
            break;
        }
        if (!isExistOrganization) {
            contactBuilder.addChunk(organizationBuilder);
        }
        return true;
    }

    /**
     * Inserts each email that has an address unless this raw contact already has an email row with
     * that data1. The type goes to data2, and only for type 0 does the label go to data3.
     */
    private static void saveEmails(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int emailCount = contactInfo.getLinksCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && emailCount > 0) {
            for (int i = 0; i < emailCount; i++) {
                SimpleHeader emailInfo = contactInfo.getLink(i);
                if (emailInfo.hasAddress()) {
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/email_v2" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=?";
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[] { emailInfo.getAddress() }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/email_v2");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        int emailType = emailInfo.getType();
                        values.put("data2", Integer.valueOf(emailType));
                        if (emailType == 0 && emailInfo.hasLabel()) {
                            values.put("data3", emailInfo.getLabel());
                        }
                        values.put("data1", emailInfo.getAddress());
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Reads the type (data2) and the non-empty data1 and data3 to data10 columns of one
     * postal-address row into a new address entry. The entry is added unless an existing one
     * agrees on type and on both the presence and the value of every field. It always returns
     * true.
     */
    private static boolean readPostalAddress(Cursor cursor, SafeBoxBuilder contactBuilder) {
        HistoryItemBuilder addressBuilder = HistoryItem.newBuilder();
        addressBuilder.a(cursor.getInt(2));

        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.a(dataValue);
        }

        dataValue = cursor.getString(3);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.b(dataValue);
        }

        dataValue = cursor.getString(4);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.c(dataValue);
        }

        dataValue = cursor.getString(5);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.d(dataValue);
        }

        dataValue = cursor.getString(6);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.e(dataValue);
        }

        dataValue = cursor.getString(7);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.f(dataValue);
        }

        dataValue = cursor.getString(8);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.g(dataValue);
        }

        dataValue = cursor.getString(9);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.i(dataValue);
        }

        dataValue = cursor.getString(10);
        if (!TextUtils.isEmpty(dataValue)) {
            addressBuilder.h(dataValue);
        }

        boolean isExistAddress = false;
        for (HistoryItem existingAddress : (List<HistoryItem>) contactBuilder.getBodyList()) {
            // A field's value is compared only when the existing entry has that field; its
            // presence must match in every case.
            if ((existingAddress.getType() == addressBuilder.c()) && (existingAddress.hasFormattedAddress() == addressBuilder.d()) && (existingAddress.hasCountry() == addressBuilder.r()) && (existingAddress.hasRegion() == addressBuilder.p()) && (existingAddress.hasCity() == addressBuilder.n()) && (existingAddress.hasStreet() == addressBuilder.h()) && (existingAddress.hasPoBox() == addressBuilder.j()) && (existingAddress.hasPostcode() == addressBuilder.t()) && (existingAddress.hasNeighborhood() == addressBuilder.l()) && (existingAddress.hasLabel() == addressBuilder.f()) && ((!existingAddress.hasFormattedAddress()) || (existingAddress.getFormattedAddress().equals(addressBuilder.e()))) && ((!existingAddress.hasCountry()) || (existingAddress.getCountry().equals(addressBuilder.s()))) && ((!existingAddress.hasRegion()) || (existingAddress.getRegion().equals(addressBuilder.q()))) && ((!existingAddress.hasCity()) || (existingAddress.getCity().equals(addressBuilder.o()))) && ((!existingAddress.hasStreet()) || (existingAddress.getStreet().equals(addressBuilder.i()))) && ((!existingAddress.hasPoBox()) || (existingAddress.getPoBox().equals(addressBuilder.k()))) && ((!existingAddress.hasPostcode()) || (existingAddress.getPostcode().equals(addressBuilder.u()))) && ((!existingAddress.hasNeighborhood()) || (existingAddress.getNeighborhood().equals(addressBuilder.m()))) && ((!existingAddress.hasLabel()) || (existingAddress.getLabel().equals(addressBuilder.g()))))
            {
                isExistAddress = true;
                break;
            }
        }

        if (!isExistAddress) {
            contactBuilder.addFrame(addressBuilder);
        }

        return true;
    }

    /**
     * Returns true only for a non-empty model equal, ignoring case, to one of the listed model
     * strings.
     */
    private static boolean isZteModel(String model) {
        boolean result = false;
        if (!TextUtils.isEmpty(model)) {
            String[] models = MODELS_ZTE;
            for (String knownModel : models) {
                if (knownModel.equalsIgnoreCase(model)) {
                    return true;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * These are the five group columns parseGroupFromCursor reads; its column map must hold an
     * index for each.
     */
    public static String[] getGroupProjection() {
        return new String[] { "_id", "title", "notes", "system_id", "should_sync" };
    }

    /**
     * Rebuilds contactIndex from the provider. Call it before saving contacts whose keys are phone
     * numbers or the sentinel. The index is cleared before the context check, so a cleared context
     * leaves it empty and then throws.
     */
    public static void reloadContactIndex() {
        contactIndex.clear();
        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }
        loadPhoneIndex(context.getContentResolver(), contactIndex);
    }

    /**
     * Returns a cursor over the _id of every non-deleted raw contact, or null when there is no
     * resolver; the caller closes it. These IDs are the values getContactKey and fillContact take.
     */
    public static Cursor queryRawContactIds() {
        Cursor cursor = null;
        Context context = (Context)contextRef.get();
        if (context == null) {
            throw new RuntimeException("Set the context for the Contacts at first!");
        }
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver != null
            ? contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" }, "deleted=0", null, null)
            : cursor;
    }

    /**
     * Inserts each website whose getVersion value is set, unless a website row with that data1
     * already exists for this raw contact. The type goes to data2, and for type 0 the info text
     * goes to data3. Only data1 is compared.
     */
    private static void saveWebsites(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int websiteCount = contactInfo.getRelationsCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && websiteCount > 0) {
            for (int i = 0; i < websiteCount; i++) {
                InfoMessage websiteInfo = contactInfo.getRelation(i);
                if (websiteInfo.hasVersion()) {
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/website" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=?";
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[] { websiteInfo.getVersion() }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/website");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        int websiteType = websiteInfo.getId();
                        values.put("data2", Integer.valueOf(websiteType));
                        if (websiteType == 0 && websiteInfo.hasInfo()) {
                            values.put("data3", websiteInfo.getInfo());
                        }
                        values.put("data1", websiteInfo.getVersion());
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Inserts each non-empty note text that is not already stored as a note of this raw contact.
     * On devices flagged by the model prefix, data2 is also set to "1".
     */
    private static void saveNotes(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int noteCount = contactInfo.getAliasesCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && noteCount > 0) {
            for (int i = 0; i < noteCount; i++) {
                String note = contactInfo.getAlias(i);
                if (!TextUtils.isEmpty(note)) {
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/note" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=?";
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[] { note }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/note");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        values.put("data1", note);
                        if (meizuDevice) {
                            values.put("data2", "1");
                        }
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Links the raw contact to each named category whose group ID saveGroup recorded. A membership
     * row with the same group ID in data1 is never added twice, and categories without a recorded
     * group are skipped without error.
     */
    private static void saveGroupMemberships(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int groupCount = contactInfo.getCategoriesCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                String groupName = contactInfo.getCategory(i);
                if (!TextUtils.isEmpty(groupName) && (groupIds.containsKey(groupName))) {
                    int groupId = ((Integer)groupIds.get(groupName)).intValue();
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/group_membership" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=" + groupId;
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/group_membership");
                        values.put("data1", Integer.valueOf(groupId));
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Builds an email entry from the address (data1), the type (data2) and a non-empty label
     * (data3). It is added unless an entry with the same type, address and label exists. An empty
     * address adds nothing and returns false.
     */
    private static boolean readEmail(Cursor cursor, SafeBoxBuilder contactBuilder) {
        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue)) {
            boolean isExistEmail = false;

            ProfileBuilder emailBuilder = SimpleHeader.newBuilder();
            emailBuilder.setAddress(dataValue);
            emailBuilder.setType(cursor.getInt(2));
            dataValue = cursor.getString(3);
            if (!TextUtils.isEmpty(dataValue)) {
                emailBuilder.setLabel(dataValue);
            }

            for (SimpleHeader existingEmail : (List<SimpleHeader>) contactBuilder.getNameList()) {
                if ((existingEmail.getType() != emailBuilder.getType()) || (existingEmail.hasLabel() != emailBuilder.hasLabel()) || (!existingEmail.getAddress().equals(emailBuilder.getAddress())) || ((existingEmail.hasLabel()) && (!existingEmail.getLabel().equals(emailBuilder.getLabel())))) {
                    continue;
                }
                isExistEmail = true;
                break;
            }

            if (!isExistEmail) {
                SimpleHeader emailInfo = emailBuilder.b();
                contactBuilder.addLink(emailInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts each relation that has a title unless a row with the same type and data1 already
     * exists. For type 0 with a custom label, the label is also matched and stored in data3, so
     * the same name under two different custom labels gives two rows.
     */
    private static void saveRelations(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int relationCount = contactInfo.getTagsCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && relationCount > 0) {
            for (int i = 0; i < relationCount; i++) {
                StatusInfo relationInfo = contactInfo.getTag(i);
                if (relationInfo.isTitleSet()) {
                    int relationType = relationInfo.getStatus();
                    String relationValue = relationInfo.getTitle();
                    String customLabel = relationInfo.isSummarySet() ? relationInfo.getSummary() : null;

                    // The type is appended to the clause as a number, while the value and label
                    // are bound as arguments.
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/relation" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data2=" + relationType + " AND data1=?";
                    String[] whereArgs;
                    if ((relationType == 0) && (customLabel != null)) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data3=?").toString();
                        whereArgs = new String[] { relationValue, customLabel };
                    } else {
                        whereArgs = new String[] { relationValue };
                    }

                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, whereArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/relation");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        values.put("data2", Integer.valueOf(relationType));
                        if (relationType == 0 && customLabel != null) {
                            values.put("data3", customLabel);
                        }
                        values.put("data1", relationValue);
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Builds a relation entry from the name (data1), the type (data2) and a non-empty label
     * (data3). It is added unless an entry with the same type, name and label exists. An empty
     * name adds nothing and returns false.
     */
    private static boolean readRelation(Cursor cursor, SafeBoxBuilder contactBuilder) {
        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue)) {
            boolean isExistRelation = false;

            HeaderBuilder relationBuilder = StatusInfo.newBuilder();
            relationBuilder.setSuid(dataValue);
            relationBuilder.setType(cursor.getInt(2));
            dataValue = cursor.getString(3);
            if (!TextUtils.isEmpty(dataValue)) {
                relationBuilder.setFilePath(dataValue);
            }

            for (StatusInfo existingRelation : (List<StatusInfo>) contactBuilder.getPathList()) {
                if ((existingRelation.getStatus() != relationBuilder.getType()) || (existingRelation.isSummarySet() != relationBuilder.hasFilePath()) || (!existingRelation.getTitle().equals(relationBuilder.getSuid())) || ((existingRelation.isSummarySet()) && (!existingRelation.getSummary().equals(relationBuilder.getFilePath())))) {
                    continue;
                }
                isExistRelation = true;
                break;
            }
            if (!isExistRelation) {
                contactBuilder.addTag(relationBuilder);
            }

            return true;
        }
        return false;
    }

    /**
     * Inserts each IM that has a label set, unless a row with the same data1 and protocol (data5)
     * already exists. For protocol -1, the platform's custom protocol, a set URL also takes part
     * in the match and is stored in data6. The type goes to data2, and for type 0 the description
     * goes to data3.
     */
    private static void saveIms(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int imCount = contactInfo.getImagesCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && imCount > 0) {
            for (int i = 0; i < imCount; i++) {
                ContactRecord imInfo = contactInfo.getImage(i);
                if (imInfo.isLabelSet()) {
                    int imProtocol = imInfo.getCount();
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/im" + "' AND " + "raw_contact_id" + "=" + rawContactId + " AND data1=? AND data5=" + imInfo.getCount();
                    List whereArgs = new ArrayList();
                    whereArgs.add(imInfo.getLabel());
                    if ((imProtocol == -1) && (imInfo.isUrlSet())) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data6=?").toString();
                        whereArgs.add(imInfo.getUrl());
                    }

                    String[] whereArgArray = whereArgs.size() > 0 ? (String[]) whereArgs.toArray(new String[whereArgs.size()]) : null;
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, whereArgArray, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/im");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        values.put("data2", Integer.valueOf(imInfo.getId()));
                        values.put("data5", Integer.valueOf(imInfo.getCount()));
                        if (imInfo.getId() == 0 && imInfo.isDescriptionSet()) {
                            values.put("data3", imInfo.getDescription());
                        }
                        values.put("data1", imInfo.getLabel());
                        if ((imProtocol == -1) && (imInfo.isUrlSet())) {
                            values.put("data6", imInfo.getUrl());
                        }
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Reads the address (data1), type (data2), non-empty label (data3), protocol (data5) and
     * non-empty custom protocol (data6) into an IM entry. It is added unless an equal one exists.
     * An empty data1 adds nothing and returns false.
     */
    private static boolean readIm(Cursor cursor, SafeBoxBuilder contactBuilder) {
        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue)) {
            boolean isExistIm = false;

            RecordBuilder2 imBuilder = ContactRecord.newBuilder();
            imBuilder.setAccountUid(dataValue);
            imBuilder.setOpType(cursor.getInt(2));
            dataValue = cursor.getString(3);
            if (!TextUtils.isEmpty(dataValue)) {
                imBuilder.setSuid(dataValue);
            }

            int imProtocol = cursor.getInt(5);
            imBuilder.setCount(imProtocol);

            dataValue = cursor.getString(6);
            if (!TextUtils.isEmpty(dataValue)) {
                imBuilder.setFilePath(dataValue);
            }

            for (ContactRecord existingIm : (List<ContactRecord>) contactBuilder.getTagList()) {
                if ((existingIm.getId() != imBuilder.getOpType()) || (existingIm.getCount() != imBuilder.getCount()) || (existingIm.isDescriptionSet() != imBuilder.hasSuid()) || (existingIm.isUrlSet() != imBuilder.hasFilePath()) || (!existingIm.getLabel().equals(imBuilder.getAccountUid())) || ((existingIm.isUrlSet()) && (!existingIm.getUrl().equals(imBuilder.getFilePath()))) || ((existingIm.isDescriptionSet()) && (!existingIm.getDescription().equals(imBuilder.getSuid()))))
                {
                    continue;
                }
                isExistIm = true;
                break;
            }

            if (!isExistIm) {
                ContactRecord imInfo = imBuilder.build();
                contactBuilder.addImage(imInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts each event with a non-empty date unless a row with the same converted date and type
     * already exists. The date must begin with yyyyMMdd, and only its first eight characters are
     * used. A value shorter than eight characters throws StringIndexOutOfBoundsException.
     */
    private static void saveEvents(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int eventCount = contactInfo.getPhonesCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && eventCount > 0) {
            for (int i = 0; i < eventCount; i++) {
                AccountInfo eventInfo = contactInfo.getPhone(i);
                if (eventInfo.hasName()) {
                    String eventDate = eventInfo.getName();
                    if (!TextUtils.isEmpty(eventDate)) {
                        // yyyyMMdd... becomes yyyy-MM-ddT00:00:00.000 followed by the raw time zone offset.
                        eventDate = new StringBuilder(String.valueOf(eventDate.substring(0, 4))).append("-").append(eventDate.substring(4, 6)).append("-").append(eventDate.substring(6, 8)).toString();

                        eventDate = new StringBuilder(String.valueOf(eventDate)).append("T00:00:00.000").toString();

                        // getRawOffset ignores daylight saving, so the suffix is the standard
                        // offset all year. For example, 19800000 ms becomes 19800 s and then
                        // +05:30, and -18000000 ms becomes -05:00.
                        long timeZoneOffset = TimeZone.getDefault().getRawOffset() / 1000;

                        StringBuilder builder = new StringBuilder();
                        if (timeZoneOffset >= 0L) {
                            builder.append('+');
                        } else {
                            builder.append('-');
                        }
                        timeZoneOffset = Math.abs(timeZoneOffset);
                        // Hours are the absolute seconds divided by 3600, and minutes are the
                        // remainder divided by 60, so 19800 gives 05 and 30.
                        builder.append(String.format("%02d:%02d", new Object[] { Long.valueOf(timeZoneOffset / 3600L), Long.valueOf(timeZoneOffset % 3600L / 60L) }));

                        eventDate = new StringBuilder(String.valueOf(eventDate)).append(builder.toString()).toString();

                        int eventType = eventInfo.getId();

                        // The match uses the whole converted string, so a row that holds the same
                        // day with a different offset suffix, or in another format, is not counted
                        // as equal.
                        String whereClause = "mimetype='" + "vnd.android.cursor.item/contact_event" + "' AND " +  "raw_contact_id" + "=" + rawContactId + " AND data1=?" + " AND data2=" + eventType;
                        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[] { eventDate }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            cursor.close();
                        }
                        else {
                            if (cursor != null) {
                                cursor.close();
                            }

                            ContentValues values = new ContentValues();
                            values.put("mimetype", "vnd.android.cursor.item/contact_event");
                            values.put("raw_contact_id", Long.valueOf(rawContactId));
                            values.put("data2", Integer.valueOf(eventType));
                            if (eventType == 0 && eventInfo.hasAddress()) {
                                values.put("data3", eventInfo.getAddress());
                            }
                            values.put("data1", eventDate);
                            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reverses the saveEvents format: 2012-03-15T00:00:00.000+05:30 becomes 20120315000000. A data1
     * shorter than the ten characters of yyyy-MM-dd, such as a year-less --03-15, is skipped.
     */
    private static boolean readEvent(Cursor cursor, SafeBoxBuilder contactBuilder) {
        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue) && dataValue.length() >= 10) {
            boolean isExistEvent = false;

            HistoryRecordBuilder eventBuilder = AccountInfo.newBuilder();
            // Characters 0-3, 5-6 and 8-9 are taken by position, so the separators must sit at
            // indexes 4 and 7. The time and offset after index 10 are dropped.
            eventBuilder.a(new StringBuilder(String.valueOf(dataValue.substring(0, 4))).append(dataValue.substring(5, 7)).append(dataValue.substring(8, 10)).append("000000").toString());

            eventBuilder.a(cursor.getInt(2));
            dataValue = cursor.getString(3);
            if (!TextUtils.isEmpty(dataValue)) {
                eventBuilder.b(dataValue);
            }

            // Equal means the same type, the same date string, and the same presence and value of
            // the address field.
            for (AccountInfo existingEvent : (List<AccountInfo>) contactBuilder.getLabelList()) {
                if ((existingEvent.getId() != eventBuilder.c()) || (existingEvent.hasAddress() != eventBuilder.e()) || (!existingEvent.getName().equals(eventBuilder.d())) || ((existingEvent.hasAddress()) && (!existingEvent.getAddress().equals(eventBuilder.f()))))
                {
                    continue;
                }
                isExistEvent = true;
                break;
            }

            if (!isExistEvent) {
                contactBuilder.addLabel(eventBuilder);
            }

            return true;
        }
        return false;
    }

    /**
     * Inserts each address that has at least one of country, region, city, street, neighborhood,
     * PO box or postcode, unless a postal row already holds equal values for all the parts
     * present. Type and label are not compared, and absent parts need not be empty. So an address
     * whose parts are a subset of a stored one is not added, and an address with only a formatted
     * address is skipped.
     */
    private static void saveAddresses(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int addressCount = contactInfo.getEmailsCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && addressCount > 0) {
            for (int i = 0; i < addressCount; i++) {
                HistoryItem addressInfo = contactInfo.getEmail(i);
                if ((addressInfo.hasCountry()) || (addressInfo.hasCity()) || (addressInfo.hasRegion()) || (addressInfo.hasPoBox()) || (addressInfo.hasPostcode()) || (addressInfo.hasNeighborhood()) || (addressInfo.hasStreet()))
                {
                    // The parts map to the StructuredPostal columns: country to data10, region to
                    // data8, city to data7, street to data4, neighborhood to data6, PO box to
                    // data5 and postcode to data9. On insert the formatted address goes to data1.
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/postal-address_v2" + "' AND " +  "raw_contact_id" + "=" + rawContactId;

                    List whereArgs = new ArrayList();

                    if (addressInfo.hasCountry()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data10=?").toString();
                        whereArgs.add(addressInfo.getCountry());
                    }
                    if (addressInfo.hasRegion()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data8=?").toString();
                        whereArgs.add(addressInfo.getRegion());
                    }
                    if (addressInfo.hasCity()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data7=?").toString();
                        whereArgs.add(addressInfo.getCity());
                    }
                    if (addressInfo.hasStreet()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data4=?").toString();
                        whereArgs.add(addressInfo.getStreet());
                    }
                    if (addressInfo.hasNeighborhood()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data6=?").toString();
                        whereArgs.add(addressInfo.getNeighborhood());
                    }
                    if (addressInfo.hasPoBox()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data5=?").toString();
                        whereArgs.add(addressInfo.getPoBox());
                    }
                    if (addressInfo.hasPostcode()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data9=?").toString();
                        whereArgs.add(addressInfo.getPostcode());
                    }

                    String[] whereArgArray = whereArgs.size() > 0 ? (String[]) whereArgs.toArray(new String[whereArgs.size()]) : null;
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, whereArgArray, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        int addressType = addressInfo.getType();
                        values.put("data2", Integer.valueOf(addressType));
                        if (addressType == 0 && addressInfo.hasLabel()) {
                            values.put("data3", addressInfo.getLabel());
                        }
                        if (addressInfo.hasCountry()) {
                            values.put("data10", addressInfo.getCountry());
                        }
                        if (addressInfo.hasRegion()) {
                            values.put("data8", addressInfo.getRegion());
                        }
                        if (addressInfo.hasCity()) {
                            values.put("data7", addressInfo.getCity());
                        }
                        if (addressInfo.hasStreet()) {
                            values.put("data4", addressInfo.getStreet());
                        }
                        if (addressInfo.hasNeighborhood()) {
                            values.put("data6", addressInfo.getNeighborhood());
                        }
                        if (addressInfo.hasPoBox()) {
                            values.put("data5", addressInfo.getPoBox());
                        }
                        if (addressInfo.hasPostcode()) {
                            values.put("data9", addressInfo.getPostcode());
                        }
                        if (addressInfo.hasFormattedAddress()) {
                            values.put("data1", addressInfo.getFormattedAddress());
                        }
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Reads the name (data1), the type (data2) and the label (data3, kept even when empty) into a
     * nickname entry. It is added unless one with the same type, name and label exists. An empty
     * name adds nothing and returns false.
     */
    private static boolean readNickname(Cursor cursor, SafeBoxBuilder contactBuilder) {
        String dataValue = cursor.getString(1);
        if (!TextUtils.isEmpty(dataValue)) {
            boolean isExistNickname = false;

            ItemInfoBuilder nicknameBuilder = StatusMessage.factory();
            nicknameBuilder.setName(dataValue);
            nicknameBuilder.setId(cursor.getInt(2));
            dataValue = cursor.getString(3);
            if (dataValue != null) {
                nicknameBuilder.setValue(dataValue);
            }

            for (StatusMessage existingNickname : (List<StatusMessage>) contactBuilder.getCodes()) {
                if ((existingNickname.getId() != nicknameBuilder.getId()) || (!existingNickname.getCode().equals(nicknameBuilder.getName())) || (existingNickname.hasMessage() != nicknameBuilder.hasValue()) || ((existingNickname.hasMessage()) && (!existingNickname.getMessage().equals(nicknameBuilder.getValue()))))
                {
                    continue;
                }
                isExistNickname = true;
                break;
            }

            if (!isExistNickname) {
                StatusMessage nicknameInfo = nicknameBuilder.b();
                contactBuilder.addSection(nicknameInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts each organization that has a company or department, unless a row with the same
     * values for those of the two that are present already exists. The other fields are written
     * but not compared.
     */
    private static void saveOrganizations(ContentResolver contentResolver, long rawContactId, ContactInfo contactInfo) {
        int orgCount = contactInfo.getGroupsCount();
        if (contentResolver != null && rawContactId >= 0L && contactInfo != null && orgCount > 0) {
            for (int i = 0; i < orgCount; i++) {
                BackupItemList orgInfo = contactInfo.getGroup(i);
                if ((orgInfo.hasCompany()) || (orgInfo.hasDepartment())) {
                    String whereClause = "mimetype='" + "vnd.android.cursor.item/organization" + "' AND " +  "raw_contact_id" + "=" + rawContactId;

                    List whereArgs = new ArrayList();
                    if (orgInfo.hasCompany()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data1=?").toString();
                        whereArgs.add(orgInfo.getCompany());
                    }
                    if (orgInfo.hasDepartment()) {
                        whereClause = new StringBuilder(String.valueOf(whereClause)).append(" AND data5=?").toString();
                        whereArgs.add(orgInfo.getDepartment());
                    }

                    String[] whereArgArray = whereArgs.size() > 0 ? (String[]) whereArgs.toArray(new String[whereArgs.size()]) : null;
                    Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, whereArgArray, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                    }
                    else {
                        if (cursor != null) {
                            cursor.close();
                        }

                        ContentValues values = new ContentValues();
                        values.put("mimetype", "vnd.android.cursor.item/organization");
                        values.put("raw_contact_id", Long.valueOf(rawContactId));
                        int orgType = orgInfo.getType();
                        values.put("data2", Integer.valueOf(orgType));
                        if (orgType == 0 && orgInfo.hasLabel()) {
                            values.put("data3", orgInfo.getLabel());
                        }
                        if (orgInfo.hasCompany()) {
                            values.put("data1", orgInfo.getCompany());
                        }
                        if (orgInfo.hasDepartment()) {
                            values.put("data5", orgInfo.getDepartment());
                        }
                        if (orgInfo.hasJobDescription()) {
                            values.put("data6", orgInfo.getJobDescription());
                        }
                        if (orgInfo.hasOfficeLocation()) {
                            values.put("data9", orgInfo.getOfficeLocation());
                        }
                        if (orgInfo.hasPhoneticName()) {
                            values.put("data8", orgInfo.getPhoneticName());
                        }
                        if (orgInfo.hasPhoneticNameStyle()) {
                            values.put("data10", orgInfo.getPhoneticNameStyle());
                        }
                        if (orgInfo.hasSymbol()) {
                            values.put("data7", orgInfo.getSymbol());
                        }
                        // Non-empty titles are joined with commas, so Dev and Lead give
                        // "Dev,Lead", which readOrganization splits again. With no non-empty
                        // title, data4 is left unset.
                        if (orgInfo.getTitleCount() > 0) {
                            String titles = null;
                            for (String title : (List<String>) orgInfo.getTitleList()) {
                                if (!TextUtils.isEmpty(title)) {
                                    if (titles != null) {
                                        titles = new StringBuilder(String.valueOf(titles)).append(",").append(title).toString();
                                    } else {
                                        titles = title;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(titles)) {
                                values.put("data4", titles);
                            }
                        }
                        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }
}
