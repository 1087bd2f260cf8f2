/*
 * Backs up and restores device calendar events through the Android calendar content provider, as a
 * stream of framed ProtoRecords: a four-byte length followed by the serialized record. backup
 * walks every events row with readEvent, which also pulls that event's reminders and attendees,
 * can drop rows unchanged since the last run through filterUnchanged and a CalendarHistoryStore,
 * and in incremental mode appends deletion stubs for history entries that were not seen. restore
 * reads recordCount frames, skips deleted stubs, and inserts each event with insertEvent, then its
 * reminders and attendees, recording the result in the history store when incremental. Both entry
 * points first choose the provider authority and then run detectColumns, because hasICalGuid and
 * hasAttendeeData steer the id format, the duplicate checks and which columns are written.
 */
package uc.ucsafebox.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import uc.base.data.ByteData;
import uc.ucsafebox.history.CalendarHistoryStore;
import uc.ucsafebox.history.ProtoRecord;
import uc.ucsafebox.history.RecordBuilder;
import uc.ucsafebox.history.SyncRecord;
import uc.ucsafebox.history.SyncRecordBuilder;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.HexUtil;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.RecurrenceRule;

/**
 * 备份日历信息
 */
public final class CalendarBackup extends BackupSource {
    /**
     * Legacy calendar provider authority, tried first by restore, backup and estimateRecordCount.
     */
    private static final Uri calendarsUri = Uri.parse("content://calendar/calendars");
    private static final Uri eventsUri = Uri.parse("content://calendar/events");
    private static final Uri remindersUri = Uri.parse("content://calendar/reminders");
    private static final Uri attendeesUri = Uri.parse("content://calendar/attendees");

    /**
     * Fallback authority, copied into the active URI fields when a query on the legacy events URI
     * returns a null cursor.
     */
    private static final Uri altCalendarsUri = Uri.parse("content://com.android.calendar/calendars");
    private static final Uri altEventsUri = Uri.parse("content://com.android.calendar/events");
    private static final Uri altRemindersUri = Uri.parse("content://com.android.calendar/reminders");
    private static final Uri altAttendeesUri = Uri.parse("content://com.android.calendar/attendees");

    private static final String timeZoneId = TimeZone.getDefault().getID();

    /**
     * Calendar row that restored events are attached to, filled by ensureCalendarId during restore
     * and written into each event's calendar_id column.
     */
    private int calendarId;
    /**
     * Active provider URIs shared by all insert and read helpers; once restore or backup switches
     * them to the fallback authority they stay switched for this instance.
     */
    private Uri calendarUri;
    private Uri eventUri;
    private Uri reminderUri;
    private Uri attendeeUri;

    /**
     * When true, backup filters through the history store and emits deletion stubs, and restore
     * records each restored event there; set only through setIncremental.
     */
    private boolean incremental;

    /**
     * Both flags are set by detectColumns from the events table's column list and stay false if
     * that query fails; they must be set before insertEvent or readEvent runs.
     */
    private boolean hasICalGuid = false;
    private boolean hasAttendeeData = false;

    /**
     * Starts on the legacy calendar authority with incremental mode off. restore and backup switch to
     * com.android.calendar when the legacy authority cannot be queried.
     */
    public CalendarBackup()
    {
        calendarUri = calendarsUri;
        eventUri = eventsUri;
        reminderUri = remindersUri;
        attendeeUri = attendeesUri;

        incremental = false;
    }

    /**
     * Inserts one event built from record and returns its new provider _id, or -1 when the id has
     * no separator, the start is missing, the insert yields no row, or a matching event already
     * exists. Example ids: "ABC\177\1770" gives uid "ABC" with key flag and suffix "0"; "ABC\177x"
     * gives uid "ABC" without the flag.
     */
    private final int insertEvent(ProtoRecord record)
    {
        int eventId = -1;

        String guid = record.getId();
        String suffix = "";
        boolean hasKeyFlag = false;
        String uid;
        // The double separator is checked first because a single-separator search would also match
        // it and leave a stray separator in the suffix.
        int guidIndex = guid.indexOf("\177\177");
        if (guidIndex >= 0) {
            uid = guid.substring(0, guidIndex);
            hasKeyFlag = true;
            suffix = guid.substring(guidIndex + 2);
        }
        else {
            guidIndex = guid.indexOf("\177");
            if (guidIndex < 0) {
                Logger.logError("invalid uid");
                return eventId;
            }

            uid = guid.substring(0, guidIndex);
            hasKeyFlag = false;
        }

        // The formatter parses in the default time zone; adding the raw offset afterwards undoes
        // the offset that readEvent subtracts before formatting, so the stored millis round-trip
        // when no daylight saving applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long start = 0;

        String startstr = record.getStart();
        if (TextUtils.isEmpty(startstr) || startstr.equals("00000000000000")) {
            Logger.logError("start date is error");
            return eventId;
        }

        // A parse failure only prints the trace, so start stays 0 and the insert still goes ahead
        // with a start of 0.
        try {
            Date startd = sdf.parse(startstr);
            start = startd.getTime() + TimeZone.getDefault().getRawOffset();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        String whereStr = null;
        String[] whereValues = null;
        // A non-numeric suffix makes Integer.valueOf throw NumberFormatException out of
        // insertEvent. The GUID lookup is used only for suffix 0, the form readEvent gives
        // GUID-keyed events, or for ids without the key flag; hash-keyed ids with suffix 1 fall
        // back to the title and start match below.
        if (hasKeyFlag) {
            int sr = Integer.valueOf(suffix);
            if (hasICalGuid && sr == 0) {
                whereStr = "iCalGUID=?";
                whereValues = new String[] { uid };
            }
        }
        else if (hasICalGuid) {
            whereStr = "iCalGUID=?";
            whereValues = new String[] { uid };
        }

        // Any existing row found here makes the method return -1, so restore skips this record's
        // reminders and attendees as well.
        if (whereStr != null) {
            Cursor cursor = resolver.query(eventUri, null, whereStr, whereValues, null);
            if (cursor != null && cursor.moveToNext()) {
                // duplicated
                cursor.close();
                return eventId;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        else {
            // Without a usable GUID, an event counts as a duplicate when both its title and its
            // adjusted start in millis match an existing row.
            String title = record.getTitle();
            String whereStmt = "title=? and dtstart=?";
            String[] whereValue = new String[] { title, String.valueOf(start) };
            Cursor cursor = resolver.query(eventUri, null, whereStmt, whereValue, null);
            if (cursor != null && cursor.moveToNext()) {
                // duplicated
                cursor.close();
                return eventId;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues cv = new ContentValues();
        if (hasICalGuid) {
            cv.put("iCalGUID", uid);
        }
        cv.put("calendar_id", calendarId);

        if (record.hasTitle()) {
            cv.put("title", record.getTitle());
        }

        if (record.hasLocation()) {
            cv.put("eventLocation", record.getLocation());
        }

        if (record.hasDescription()) {
            cv.put("description", record.getDescription());
        }

        // Record statuses 3, 4 and 5 are collapsed to 1, and 6 is left out entirely because
        // readEvent uses 6 when the events table had no status column; any other value is written
        // unchanged. Example: 4 is written as 1.
        if (record.hasStatus()) {
            int state = record.getStatus();
            if (state >= 3 && state < 6) {
                state = 1;
            }
            if (state != 6) {
                cv.put("eventStatus", state);
            }
        }

        long dtstart = start;
        // All-day starts are truncated to midnight UTC of the same UTC day, so a start at 02:30
        // UTC is stored as 00:00 UTC; toMillis(true) ignores daylight saving in the conversion.
        if (record.isAllDay()) {
            Time t = new Time();
            t.clear("UTC");
            t.set(start);

            if (t.hour != 0 || t.minute != 0 || t.second != 0) {
                t.second = 0;
                t.minute = 0;
                t.hour = 0;
                dtstart = t.toMillis(true);
            }
        }

        cv.put("dtstart", dtstart);

        // dtend defaults to the adjusted dtstart, so a missing or zero-placeholder end, or an end
        // that fails to parse, produces a zero-length event.
        long dtend = dtstart;
        String endstr = record.getEnd();
        if (!TextUtils.isEmpty(endstr) && !endstr.equals("00000000000000")) {
            try {
                Date startd = sdf.parse(endstr);

                dtend = startd.getTime();
                dtend += TimeZone.getDefault().getRawOffset();

                if (record.isAllDay()) {
                    Time t = new Time();
                    t.clear("UTC");
                    t.set(dtend);

                    if (t.hour != 0 || t.minute != 0 || t.second != 0) {
                        t.second = 0;
                        t.minute = 0;
                        t.hour = 0;
                        dtend = t.toMillis(true);
                    }
                }
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else {
            Logger.logError("Date is error");
        }
        cv.put("dtend", dtend);

        int allday = record.isAllDay() ? 1 : 0;
        cv.put("allDay", allday);

        cv.put("eventTimezone", TimeZone.getDefault().getID());

        // Example: a start at 10:00 and an end at 11:00 give a duration of 3600 seconds, written
        // as "P3600S"; zero or negative spans write no duration.
        if (record.hasRecurrence()) {
            RecurrenceRule rrule = new RecurrenceRule(record.getRecurrence().toByteArray());
            String rstr = rrule.getRule();
            if (!TextUtils.isEmpty(rstr)) {
                cv.put("rrule", rstr);

                // measured from the unadjusted start time
                long duration = (dtend - start) / 1000L;
                if (duration > 0L) {
                    String str = "P" + duration + "S";
                    cv.put("duration", str);
                }
            }

            // This override applies whenever the record carries a recurrence and is all-day, even
            // when the rule string came out empty and no rrule was written.
            if (record.hasAllDay() && record.isAllDay()) {
                cv.put("duration", "P1D");
            }
        }

        // Only the flag is set here; the reminder rows themselves are inserted by restore once the
        // event _id is known.
        boolean useReminder = record.getReminderCount() > 0;
        if (useReminder) {
            cv.put("hasAlarm", 1);
        } else {
            cv.put("hasAlarm", 0);
        }

        // hasAttendeeData is written only when the provider's events table has that column;
        // attendee rows themselves are inserted afterwards by restore.
        boolean useAttendee = false;
        if (hasAttendeeData) {
            useAttendee = record.attendeeCount() > 0;
            if (useAttendee) {
                cv.put("hasAttendeeData", 1);
            }
            else {
                cv.put("hasAttendeeData", 0);
            }
        }

        // The inserted row is queried back for its _id; a null insert result or an empty cursor
        // leaves the return value at -1.
        Uri uri = resolver.insert(eventUri, cv);
        Cursor cursor = uri == null ? null : resolver.query(uri, new String[] { "_id" }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                eventId = cursor.getInt(0);
            }
            cursor.close();
        }

        return eventId;
    }

    /**
     * Builds a record from the next cursor row, or returns null at the end of the cursor, which
     * ends backup's loop. columnMap holds only the columns present in the cursor, and optional
     * fields are skipped when absent, but _id and hasAlarm are read without a check, so the cursor
     * must expose both.
     */
    private final ProtoRecord readEvent(Cursor cursor, Map columnMap) {
        if (!cursor.moveToNext()) {
            return null;
        }

        RecordBuilder rb = ProtoRecord.newBuilder();
        int id = cursor.getInt(((NameIdPair) columnMap.get("_id")).columnIndex);
        rb.setKind(0);
        rb.setLevel(0);
        // The provider's own _id is kept as the event id.
        rb.setEventId(id);
        rb.setRank(0);
        rb.setAge(0);

        String guid = null;
        if (hasICalGuid) {
            NameIdPair idval = (NameIdPair) columnMap.get("iCalGUID");
            guid = cursor.getString(idval.columnIndex);
        }
        if (!TextUtils.isEmpty(guid)) {
            // Records keyed by iCalGUID get the id "<guid>\177\177" followed by 0. insertEvent
            // and the deletion stubs in backup split on this double separator and read the
            // trailing digit.
            rb.setId(guid + '\177' + '\177' + 0);
        } else {
            guid = null;
        }
        String tag = null;

        if (columnMap.containsKey("title")) {
            tag = cursor.getString(((NameIdPair) columnMap.get("title")).columnIndex);

            if (tag != null) {
                rb.setTitle(tag);
            }
        }

        // The raw title is kept only for events without a GUID, since only those are keyed by the
        // title and start hash below.
        String title = null;
        if (guid == null && tag != null) {
            title = tag;
        }

        if (columnMap.containsKey("eventLocation")) {
            tag = cursor.getString(((NameIdPair) columnMap.get("eventLocation")).columnIndex);

            if (tag != null) {
                rb.setLocation(tag);
            }
        }

        if (columnMap.containsKey("description")) {
            tag = cursor.getString(((NameIdPair) columnMap.get("description")).columnIndex);

            if (tag != null) {
                rb.setDescription(tag);
            }
        }

        // Status 6 marks a missing status column, and insertEvent skips writing it on restore.
        if (columnMap.containsKey("eventStatus")) {
            int status = cursor.getInt(((NameIdPair) columnMap.get("eventStatus")).columnIndex);

            rb.setStatus(status);
        } else {
            rb.setStatus(6);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long start = 0;

        // The provider stores dtstart as millis in text form. Subtracting the raw offset and then
        // formatting in the local zone prints the UTC wall time: in a UTC+1 zone, a start of 02:00
        // UTC becomes 01:00 UTC, which formats as 02:00. start keeps the shifted millis for the
        // end and recurrence calculations below.
        if (columnMap.containsKey("dtstart")) {
            tag = cursor.getString(((NameIdPair) columnMap.get("dtstart")).columnIndex);
            if (!TextUtils.isEmpty(tag)) {
                String str = tag;
                BigInteger bi = new BigInteger(str);
                long dt = bi.longValue();
                dt -= TimeZone.getDefault().getRawOffset();

                tag = sdf.format(new Date(dt));

                rb.setStart(tag);
                start = dt;
            } else {
                rb.setStart("00000000000000");
                tag = null;
            }
        }

        // When the event has a GUID, tag is not used for the id. Otherwise an empty start puts
        // the zero placeholder into the hash key.
        if (guid == null) {
            if (tag == null) {
                tag = "00000000000000";
            }
        } else {
            tag = null;
        }

        // Without a GUID the id is the uppercase hex MD5 of title plus formatted start, with
        // suffix 1. A null title becomes the text "null" in the key. filterUnchanged and restore
        // build their history keys from the same title then start order, so all three must stay
        // in step.
        if (guid == null) {
            String skey = title + tag;
            byte[] key = skey.getBytes();
            byte[] digest = DeviceUtil.md5(key, 0, key.length);

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }

            skey = sb.toString();
            rb.setId(skey + '\177' + '\177' + 1);
        }

        // dtend goes through the same raw-offset shift and formatting as dtstart, so insertEvent
        // can reverse both the same way.
        if (columnMap.containsKey("dtend")) {
            tag = cursor.getString(((NameIdPair) columnMap.get("dtend")).columnIndex);
            if (!TextUtils.isEmpty(tag)) {
                String str = tag;
                BigInteger bi = new BigInteger(str);
                long dt = bi.longValue();
                dt -= TimeZone.getDefault().getRawOffset();

                str = sdf.format(new Date(dt));

                rb.setEnd(str);
            }
        }

        // Without dtend, only a duration of the form "P<seconds>S" is turned into an end, as start
        // plus those seconds. Example: "P3600S" after a 10:00 start gives 11:00. Forms such as
        // "P1D" are not parsed, so the end becomes the zero placeholder.
        if (!rb.hasEnd()) {
            if (columnMap.containsKey("duration")) {
                tag = cursor.getString(((NameIdPair) columnMap.get("duration")).columnIndex);
                if (!TextUtils.isEmpty(tag)) {
                    if (tag.charAt(0) == 'P' && tag.charAt(tag.length() - 1) == 'S') {
                        BigInteger bi = new BigInteger(tag.substring(1, tag.length() - 1));
                        long sec = bi.longValue();
                        sec *= 1000L;
                        sec += start;

                        tag = sdf.format(new Date(sec));

                        rb.setEnd(tag);
                    }
                }
            }

            if (!rb.hasEnd()) {
                rb.setEnd("00000000000000");
            }
        }

        // The rule text is encoded together with the shifted start, and nothing is stored when
        // RecurrenceRule yields no data.
        if (columnMap.containsKey("rrule")) {
            tag = cursor.getString(((NameIdPair) columnMap.get("rrule")).columnIndex);
            if (tag != null) {
                RecurrenceRule rrule = new RecurrenceRule(tag, start);
                if (rrule.getData() != null) {
                    rb.setRecurrence(ByteData.copyFrom(rrule.getData()));
                }
            }
        }

        if (columnMap.containsKey("allDay")) {
            int allday = cursor.getInt(((NameIdPair) columnMap.get("allDay")).columnIndex);
            boolean isAllday = allday == 1;

            rb.setAllDay(isAllday);
        }

        // Reminder rows are read with this row's _id only when the alarm flag is exactly 1.
        int hasAlarm = cursor.getInt(((NameIdPair) columnMap.get("hasAlarm")).columnIndex);
        boolean isAlarm = hasAlarm == 1;
        if (isAlarm) {
            readReminders(rb, id);
        }

        // Attendees are fetched only when the column exists and its value is exactly 1.
        if (hasAttendeeData) {
            int hasAttendee = cursor.getInt(((NameIdPair) columnMap.get("hasAttendeeData")).columnIndex);
            boolean isAttendee = hasAttendee == 1;

            if (isAttendee) {
                readAttendees(rb, id);
            }
        }

        return rb.b();
    }

    /**
     * Returns null to drop a record from the backup, or the record itself to write it. The history
     * key must match the key restore stores: with an iCalGUID column it is the id text before the
     * first separator, otherwise the uppercase hex MD5 of title plus start, where a null title
     * contributes the text "null".
     */
    private final ProtoRecord filterUnchanged(CalendarHistoryStore historyStore, ProtoRecord record) {
        if (historyStore != null && record != null) {
            String id = null;
            if (hasICalGuid) {
                id = record.getId();
                if (!TextUtils.isEmpty(id)) {
                    int sep = id.indexOf("\177");
                    if (sep >= 0) {
                        id = id.substring(0, sep);
                    }
                }
            } else {
                String title = null;
                if (record.hasTitle()) {
                    title = record.getTitle();
                }
                String start = null;
                if (record.hasStart()) {
                    start = record.getStart();
                }
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(start)) {
                    String skey = title + start;
                    byte[] key = skey.getBytes();
                    byte[] digest = DeviceUtil.md5(key, 0, key.length);

                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        sb.append(String.format("%02X", b));
                    }

                    id = sb.toString();
                }
            }

            // When neither a GUID nor a title or start is available there is no key, and the
            // record is dropped from the backup.
            if (TextUtils.isEmpty(id)) {
                return null;
            }

            byte[] storedBytes = historyStore.loadPbData(id);
            byte[] buf = record.toByteArray();

            // A key not yet in the history is stored and the record is written. A known key has
            // unmarkDeleted called on it, which backup relies on when it lists deleted uids after
            // the loop; its record is written only when the serialized bytes differ from the
            // stored copy, and that copy is then replaced.
            if (storedBytes == null) {
                historyStore.insertHistory(id, buf);
            } else {
                // already exist
                historyStore.unmarkDeleted(id);

                // filter check
                if (Arrays.equals(buf, storedBytes)) {
                    return null;
                } else {
                    historyStore.updatePbData(id, buf);
                }
            }
        }

        return record;
    }

    /**
     * Probes the events table at the current eventUri, so it must run after the authority has been
     * chosen; a null cursor leaves both flags at their previous values.
     */
    private final void detectColumns() {
        String whereClause = null;
        Cursor cursor = resolver.query(eventUri, null, whereClause, null, null);
        if (cursor != null) {
            if (cursor.getColumnIndex("iCalGUID") == -1) {
                hasICalGuid = false;
            } else {
                hasICalGuid = true;
            }
            if (cursor.getColumnIndex("hasAttendeeData") == -1) {
                hasAttendeeData = false;
            } else {
                hasAttendeeData = true;
            }

            cursor.close();
        }
    }

    /**
     * Writes one reminder row per stored reminder value, tied to eventId; zero or negative minutes
     * become 60, so a stored 0 is restored as a 60-minute reminder.
     */
    private final void insertReminders(int eventId, ProtoRecord eventRecord)
    {
        int count = eventRecord.getReminderCount();
        for (int i = 0; i < count; i++) {
            ContentValues cv = new ContentValues();
            cv.put("event_id", eventId);

            int xyz = eventRecord.getReminder(i);
            if (xyz <= 0) {
                xyz = 60;
            }

            cv.put("minutes", xyz);
            resolver.insert(reminderUri, cv);
        }
    }

    /**
     * Appends the minutes column of every reminder row for the event to the builder, in cursor
     * order; a null cursor adds nothing.
     */
    private final void readReminders(RecordBuilder eventBuilder, int eventId) {
        Cursor cursor = resolver.query(reminderUri, null, "event_id=" + eventId, null, null);
        if (cursor == null) {
            return;
        }

        int index1 = cursor.getColumnIndex("minutes");

        while (cursor.moveToNext()) {
            int xyzCode = cursor.getInt(index1);
            eventBuilder.addReminder(xyzCode);
        }

        cursor.close();
    }

    /**
     * Inserts one attendee row per stored attendee. Relationship maps record to provider as 0 or 1
     * to 1, 2 to 0, 3 to 2, with other values unchanged. This undoes readAttendees for provider
     * values 0, 1 and 2, while provider 3 and 4 come back as 1.
     */
    private final void insertAttendees(int eventId, ProtoRecord eventRecord)
    {
        int count = eventRecord.attendeeCount();
        for (int i = 0; i < count; i++) {
            SyncRecord attendeeRecord = eventRecord.getAttendee(i);
            ContentValues cv = new ContentValues();
            cv.put("event_id", eventId);

            if (attendeeRecord.isNameSet()) {
                cv.put("attendeeName", attendeeRecord.getName());
            }
            if (attendeeRecord.isEmailSet()) {
                cv.put("attendeeEmail", attendeeRecord.getEmail());
            }

            if (attendeeRecord.isRelationshipSet()) {
                int role = attendeeRecord.getRelationship();

                switch (role) {
                case 0:
                case 1:
                    role = 1;
                    break;
                case 2:
                    role = 0;
                    break;
                case 3:
                    role = 2;
                    break;
                }

                cv.put("attendeeRelationship", role);
            }

            // Example round trip: provider status 3 is read as record status 0 with the known flag
            // set, and is mapped back to 3 here.
            boolean statusKnown = attendeeRecord.isStatusKnown();
            if (attendeeRecord.isStatusSet()) {
                int status = attendeeRecord.getStatus();

                // Record status 0 is split by the status-known flag: 3 when it is set, 0 otherwise.
                // Unlisted values pass through unchanged.
                switch (status) {
                case 0:
                    if(statusKnown)
                        status = 3;
                    else
                        status = 0;
                    break;
                case 1:
                    status = 1;
                    break;
                case 2:
                    status = 4;
                    break;
                case 3:
                    status = 1;
                    break;
                case 4:
                    status = 2;
                    break;
                case 5:
                    status = 1;
                    break;
                case 6:
                    status = 4;
                    break;
                case 7:
                    status = 1;
                    break;
                }

                cv.put("attendeeStatus", status);
            }

            resolver.insert(attendeeUri, cv);
        }
    }

    /**
     * Reads every attendee row of the event into a nested record. Role maps provider to record as
     * 0 to 2, 1 to 0, 2 to 3, and 3 or 4 to 0; status maps 0 or 3 to 0, 2 to 4 and 4 to 2, with 1
     * kept. Unlisted values pass through unchanged.
     */
    private final void readAttendees(RecordBuilder eventBuilder, int eventId) {
        Cursor cursor = resolver.query(attendeeUri, null, "event_id=" + eventId, null, null);
        if (cursor == null) {
            return;
        }

        int index1 = cursor.getColumnIndex("attendeeRelationship");
        int index2 = cursor.getColumnIndex("attendeeStatus");
        int index3 = cursor.getColumnIndex("attendeeName");
        int index4 = cursor.getColumnIndex("attendeeEmail");

        while (cursor.moveToNext()) {
            SyncRecordBuilder attendeeBuilder = SyncRecord.newBuilder();

            int role = cursor.getInt(index1);
            switch (role) {
            case 0:
                role = 2;
                break;
            case 1:
                role = 0;
                break;
            case 2:
                role = 3;
                break;
            case 3:
                role = 0;
                break;
            case 4:
                role = 0;
                break;
            }
            attendeeBuilder.setRelationship(role);

            int status = cursor.getInt(index2);
            // Provider statuses 0 and 3 both map to record status 0. The status-known flag, true for
            // every status except 0, is what keeps them apart for insertAttendees.
            if (status == 0) {
                attendeeBuilder.setStatusKnown(false);
            } else {
                attendeeBuilder.setStatusKnown(true);
            }

            switch (status) {
            case 0:
                status = 0;
                break;
            case 1:
                status = 1;
                break;
            case 2:
                status = 4;
                break;
            case 3:
                status = 0;
                break;
            case 4:
                status = 2;
                break;
            }
            attendeeBuilder.setStatus(status);

            String str = cursor.getString(index3);
            if (str != null) {
                attendeeBuilder.setName(str);
            }

            str = cursor.getString(index4);
            if (str != null) {
                attendeeBuilder.setEmail(str);
            }

            eventBuilder.addAttendee(attendeeBuilder.b());
        }

        cursor.close();
    }

    /**
     * Returns the _id of the calendar that sorts first by _id ascending, or creates a local
     * calendar when none is found, including when the first _id read is 0. Returns 0 when the
     * calendars query yields no cursor.
     */
    private final int ensureCalendarId()
    {
        int calId = 0;

        Cursor cursor = resolver.query(calendarUri, null, null, null, "_id asc");
        if (cursor == null) {
            Logger.logError(getClass().getName() + " can't query calendar id!!");
            return calId;
        }

        int columnId = cursor.getColumnIndexOrThrow("_id");
        if (columnId == -1) {
            Logger.logError(getClass().getName() + " can't find column id");
            return calId;
        }

        String name = "UCCalendar";
        String accountName = "uccalendar@localhost";
        String accountType = "localhost";
        if (cursor.moveToNext()) {
            calId = cursor.getInt(columnId);
        }
        cursor.close();

        if (calId == 0) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("displayName", name);
            values.put("access_level", 700);
            values.put("selected", "1");
            values.put("_sync_account", accountName);
            values.put("sync_events", "1");
            values.put("color", "-34803");

            Uri ret;
            // The first insert leaves out the account type; any exception retries once with
            // _sync_account_type added. The new id is taken from the last path segment of the
            // returned URI, so that URI must be non-null.
            try {
                ret = resolver.insert(calendarUri, values);
            }
            catch (Exception e) {
                values.put("_sync_account_type", accountType);
                ret = resolver.insert(calendarUri, values);
            }
            calId = Integer.valueOf(ret.getLastPathSegment());

            // A failure to set ownerAccount is only logged, and the calendar id is still returned.
            try {
                ContentValues cidv = new ContentValues();
                cidv.put("ownerAccount", accountName);

                Uri uri = Uri.withAppendedPath(calendarUri, String.valueOf(calId));
                resolver.update(uri, cidv, null, null);
            }
            catch (Exception e) {
                Logger.logWarn(e.getMessage());
            }
        }

        return calId;
    }

    @Override
    public final void restore(InputStream is) throws IOException {
        Logger.logInfo("start restoring calendar(" + recordCount + ")");
        reportProgress(1, "calendar.dat");

        if (cancelled) {
            return;
        }

        // The probe cursor is used only to pick the authority and is closed right away; the
        // fallback URIs replace all four active URIs together.
        Cursor cursor = resolver.query(eventUri, null, null, null, null);
        if (cursor == null) {
            cursor = resolver.query(altEventsUri, null, null, null, null);

            calendarUri = altCalendarsUri;
            eventUri = altEventsUri;
            reminderUri = altRemindersUri;
            attendeeUri = altAttendeesUri;
        }
        if (cursor == null) {
            Logger.logError("Cannot open mEventContentUri for query.");
            return;
        }
        cursor.close();

        detectColumns();
        calendarId = ensureCalendarId();

        CalendarHistoryStore storeHistory = null;
        if (incremental) {
            storeHistory = new CalendarHistoryStore();
        }

        for (int i = 0; i < recordCount; i++) {
            if (cancelled) {
                return;
            }
            // The length is read low byte first. At end of stream all four reads return -1, which
            // assembles to a size of -1 and is reported as a read error, as is any other negative
            // size or a record that ends early.
            int size = is.read() & 0xff | (is.read() & 0xff) << 8 | (is.read() & 0xff) << 16
                    | (is.read() & 0xff) << 24;
            byte[] buf = size < 0 ? null : readRecord(is, size);

            if (buf == null) {
                Logger.logError("read error!");
                reportProgress(6, Integer.valueOf(1));
                return;
            }

            ProtoRecord record = (ProtoRecord) ProtoRecord.newBuilder().mergeFrom(buf).build();
            String calRid = record.getId();
            Logger.logInfo("restoring calendar : " + calRid);

            // Deletion stubs from an incremental backup are skipped; restore never removes events.
            if (record.isDeleted()) {
                if (i % 5 == 0) {
                    reportProgress(2, Integer.valueOf(i));
                }
                continue;
            }

            // A negative id covers malformed ids, missing starts and events that already exist,
            // and such records get no reminders or attendees.
            int eventId = insertEvent(record);
            if (eventId < 0) {
                Logger.logError("restoring calendar failed");
                if (i % 5 == 0) {
                    reportProgress(2, Integer.valueOf(i));
                }
                continue;
            }

            if (record.getReminderCount() > 0) {
                insertReminders(eventId, record);
            }

            if (record.attendeeCount() > 0) {
                insertAttendees(eventId, record);
            }

            // In incremental mode, the restored event is stored in the history store under the same
            // key filterUnchanged uses, so the next backup can compare against it.
            if (incremental) {
                String guid;
                String uid;

                // With an iCalGUID column the history key is the id text before the first
                // separator, while the stored copy keeps the full id. Otherwise the key is the
                // hash and the id is rebuilt with suffix 1, and HexUtil must give the same
                // uppercase two-digits-per-byte text as the loops in readEvent and
                // filterUnchanged.
                if (hasICalGuid) {
                    uid = record.getId();
                    if (!TextUtils.isEmpty(uid)) {
                        int p = uid.indexOf("\177");
                        if (p >= 0) {
                            guid = uid.substring(0, p);
                        } else {
                            guid = uid;
                        }
                    } else {
                        guid = uid;
                    }
                } else {
                    String title = null;
                    if (record.hasTitle()) {
                        title = record.getTitle();
                    }
                    String start = null;
                    if (record.hasStart()) {
                        start = record.getStart();
                    }
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(start)) {
                        guid = null;
                    } else {
                        String skey = title + start;
                        byte[] key = skey.getBytes();
                        byte[] digest = DeviceUtil.md5(key, 0, key.length);

                        StringBuilder sb = new StringBuilder();
                        guid = HexUtil.toHex(digest).toUpperCase();
                    }
                    uid = guid + '\177' + '\177' + 1;
                }

                if (!TextUtils.isEmpty(guid)) {
                    // The copy keeps the record's fields under the chosen id. filterUnchanged
                    // compares a later backup's bytes against this copy byte for byte, so any
                    // field that differs makes the next backup write the event again.
                    RecordBuilder rb = ProtoRecord.newBuilder();
                    rb.setId(uid);

                    if (record.hasKind()) {
                        rb.setKind(record.getKind());
                    }

                    if (record.hasTitle()) {
                        rb.setTitle(record.getTitle());
                    }

                    if (record.hasLocation()) {
                        rb.setLocation(record.getLocation());
                    }

                    if (record.hasDescription()) {
                        rb.setDescription(record.getDescription());
                    }

                    if (record.hasStatus()) {
                        rb.setStatus(record.getStatus());
                    }

                    if (record.hasRecurrence()) {
                        rb.setRecurrence(ByteData.copyFrom(record.getRecurrence().toByteArray()));
                    }

                    if (record.hasStart()) {
                        rb.setStart(record.getStart());
                    }

                    if (record.hasEnd()) {
                        rb.setEnd(record.getEnd());
                    }

                    if (record.hasAllDay()) {
                        rb.setAllDay(record.isAllDay());
                    }

                    if (record.getReminderCount() > 0) {
                        rb.addAllReminders(record.getReminders());
                    }

                    if (record.hasEventId()) {
                        rb.setEventId(record.getEventId());
                    }

                    if (record.hasSummary()) {
                        rb.setSummary(record.getSummary());
                    }

                    if (record.nameCount() > 0) {
                        rb.addAllNames(record.names());
                    }

                    if (record.aliasCount() > 0) {
                        rb.addAllAliases(record.aliases());
                    }

                    if (record.entryCount() > 0) {
                        rb.addAllEntries(record.entries());
                    }

                    if (record.attendeeCount() > 0) {
                        rb.addAllAttendees(record.attendees());
                    }

                    if (record.hasName()) {
                        rb.setName(record.getName());
                    }

                    if (record.hasAddress()) {
                        rb.setAddress(record.getAddress());
                    }

                    if (record.hasPhone()) {
                        rb.setPhone(record.getPhone());
                    }

                    if (record.hasEmail()) {
                        rb.setEmail(record.getEmail());
                    }

                    if (record.hasAge()) {
                        rb.setAge(record.getAge());
                    }

                    if (record.hasRank()) {
                        rb.setRank(record.getRank());
                    }

                    if (record.hasLayer()) {
                        rb.setLevel(record.getLayer());
                    }

                    if (record.hasCode()) {
                        rb.setCode(record.getCode());
                    }

                    if (record.hasNote()) {
                        rb.setNote(record.getNote());
                    }

                    if (record.hasStampValue()) {
                        rb.setStamp(record.getStamp());
                    }

                    ProtoRecord hisrecord = rb.b();
                    if (storeHistory.exists(guid)) {
                        storeHistory.updatePbData(guid, hisrecord.toByteArray());
                    } else {
                        storeHistory.insertHistory(guid, hisrecord.toByteArray());
                    }
                }
            }

            if (i % 5 == 0) {
                reportProgress(2, Integer.valueOf(i));
            }
        }

        if (!cancelled) {
            reportProgress(3, "calendar.dat");
        }
    }

    @Override
    public final void backup(OutputStream os) throws IOException {
        recordCount = 0;

        reportProgress(1, "calendar.dat");
        if (cancelled) {
            return;
        }

        CalendarHistoryStore storeHistory = null;
        if (incremental) {
            storeHistory = new CalendarHistoryStore();
        }

        // Only the listed columns that the events cursor actually has go into columnMap; readEvent
        // checks optional fields against this map.
        String[] fields = {"_id", "iCalGUID", "calendar_id", "_sync_id", "title",
                "eventLocation", "description", "eventStatus", "rrule", "dtstart", "dtend",
                "allDay", "hasAlarm", "hasAttendeeData", "duration"};

        String whereClause = null;

        // Selects every event row with all columns; the same cursor provides the column indexes
        // and the rows for readEvent.
        Cursor cursor = resolver.query(eventUri, null, whereClause, null, null);
        if (cursor == null) {
            cursor = resolver.query(altEventsUri, null, whereClause, null, null);

            calendarUri = altCalendarsUri;
            eventUri = altEventsUri;
            reminderUri = altRemindersUri;
            attendeeUri = altAttendeesUri;
        }
        if (cursor == null) {
            Logger.logError("Cannot open mEventContentUri for query.");
            return;
        }

        Map columnMap = null;
        if (cursor != null && fields.length != 0) {
            columnMap = new HashMap();
            int columnIndex;
            for (int i = 0; i < fields.length; i++) {
                columnIndex = cursor.getColumnIndex(fields[i]);
                if (columnIndex != -1) {
                    columnMap.put(fields[i], new NameIdPair(fields[i], columnIndex));
                }
            }
        }

        // Runs after the authority choice so it probes the same events URI as the cursor.
        detectColumns();
        ProtoRecord record;
        int i = 0;
        while ((record = readEvent(cursor, columnMap)) != null) {
            if (cancelled) {
                cursor.close();
                return;
            }

            if (incremental) {
                record = filterUnchanged(storeHistory, record);
            }
            if (record != null) {
                byte[] buf = record.toByteArray();
                try {
                    // Each frame is a length prefix from intToBytes followed by the record bytes;
                    // the prefix must be four bytes in the low-byte-first order that restore
                    // reads.
                    os.write(DeviceUtil.intToBytes(buf.length));
                    os.write(buf);
                    os.flush();
                    recordCount += 1;
                } catch (IOException e) {
                    reportProgress(6, Integer.valueOf(4));
                    Logger.logError("" + e.getMessage());
                    cursor.close();
                    return;
                }
            }

            // i counts every row read, including rows filterUnchanged dropped, so progress follows
            // the cursor rather than the number of frames written.
            if (++i % 5 == 0) {
                reportProgress(2, Integer.valueOf(i));
            }
        }

        if (!cancelled && incremental) {
            // entries left unseen in the history were removed from the calendar
            String[] ids = storeHistory.listDeletedUids();
            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        // The suffix matches readEvent's convention, 0 for GUID-keyed ids and 1
                        // for hash-keyed ids, so insertEvent would pick the same lookup for a
                        // stub's id.
                        int flag = hasICalGuid ? 0 : 1;
                        String fmtId = id + '\177' + '\177' + flag;

                        // A deletion stub carries only the id, kind 0 and the deleted flag.
                        RecordBuilder rb = ProtoRecord.newBuilder();
                        rb.setId(fmtId);
                        rb.setKind(0);
                        rb.setDeleted(true);

                        byte[] buf = rb.b().toByteArray();
                        // Unlike write failures in the main loop, which report and return, an
                        // IOException here closes the cursor and propagates to the caller.
                        try {
                            os.write(DeviceUtil.intToBytes(buf.length));
                            os.write(buf);
                        } catch (IOException e) {
                            cursor.close();
                            throw e;
                        }
                        recordCount += 1;
                    }
                }
            }
            // purgeDeleted runs after the stubs are written and only when the backup was not
            // cancelled, so a cancelled run leaves the history's entries in place.
            storeHistory.purgeDeleted();
        }

        if (cancelled) {
            cursor.close();
            return;
        }

        cursor.close();
        reportProgress(3, "calendar.dat");
    }

    /**
     * Takes effect only for backup or restore calls made after it, since both read the flag at
     * their start.
     */
    public final void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    /**
     * Reads exactly size bytes in chunks of at most 8192, returning null if the stream ends first;
     * a size of 0 gives an empty array.
     */
    private static byte[] readRecord(InputStream is, int size) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, chunk.length));
        int remaining = size;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                return null;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public final int estimateRecordCount() {
        Cursor cursor = resolver.query(eventsUri, null, null, null, null);
        if (cursor == null) {
            cursor = resolver.query(altEventsUri, null, null, null, null);
        }

        int count = 0;
        if (cursor == null) {
            return count;
        }

        count = cursor.getCount();
        cursor.close();

        return count;
    }
}
