/*
 * Holds one record for protobuf-style encoding, with fields numbered 1 to 30. Fields 11 and 15 to
 * 18 are repeated lists, and every other field is a single value paired with a has-flag.
 * RecordBuilder raises the flags through the static access$ setters, the package-private fields
 * hold the values, and the getters return them without checks. getSerializedSize walks the same
 * fields as writeTo, in the same order and under the same flags, and caches the total in
 * memoizedSize, so the record must be fully filled before the first size or write call.
 */
package uc.ucsafebox.history;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.proto.codec.ProtoBytes;
import uc.proto.codec.ProtoMessage;
import uc.proto.codec.ProtoOutput;

public final class ProtoRecord extends ProtoMessage {
    /**
     * Each has-flag decides whether its field is counted and written; once a flag is true the
     * field is sent even if its value is still the default.
     */
    boolean hasName;
    boolean hasAddress;
    boolean hasPhone;
    boolean hasEmail;
    boolean hasAge;
    boolean hasRank;
    boolean hasLevel;
    boolean hasEventId;
    boolean hasCode;
    boolean hasNote;
    boolean hasStamp;
    boolean hasId;
    boolean hasDeleted;
    boolean hasKind;
    boolean hasTitle;
    boolean hasLocation;
    boolean hasDescription;
    boolean hasStatus;
    boolean hasRecurrence;
    boolean hasStart;
    boolean hasEnd;
    boolean hasAllDay;
    boolean hasLabel;
    boolean hasDetail;
    boolean hasSummary;

    String id = "";
    int kind = 0;
    String title = "";
    String location = "";
    String description = "";
    int status = 0;
    /**
     * The defaults keep every field non-null (empty strings, zero, false, ProtoBytes.EMPTY,
     * immutable empty lists), so an untouched record sizes and encodes to zero bytes.
     */
    ProtoBytes recurrence = ProtoBytes.EMPTY;
    String start = "";
    String end = "";
    boolean allDay = false;
    /**
     * Element types follow the casts in writeTo and getSerializedSize: reminders holds Integer,
     * names and aliases String, entries ResultInfo, attendees SyncRecord. Any other element type
     * throws ClassCastException when the record is sized or written.
     */
    List reminders = Collections.emptyList();
    String label = "";
    String detail = "";
    String summary = "";
    List names = Collections.emptyList();
    List aliases = Collections.emptyList();
    List entries = Collections.emptyList();
    List attendees = Collections.emptyList();
    String name = "";
    String address = "";
    String phone = "";
    String email = "";
    int age = 0;
    int rank = 0;
    int level = 0;
    int eventId = 0;
    String code = "";
    String note = "";
    int stamp = 0;
    boolean deleted = false;
    /**
     * Stays -1 until getSerializedSize first runs and is never reset here, so a change made after
     * that leaves a stale size.
     */
    private int memoizedSize = -1;

    /**
     * Has-flag setters that RecordBuilder calls before it stores a field's value.
     */
    static void access$2700(ProtoRecord record) {
        // Only the flag is set; the matching field keeps its default until a value is stored, and
        // writeTo then emits that default.
        record.hasId = true;
    }

    static void access$3000(ProtoRecord record) {
        record.hasKind = true;
    }

    static void access$3300(ProtoRecord record) {
        record.hasTitle = true;
    }

    static void access$3500(ProtoRecord record) {
        record.hasLocation = true;
    }

    static void access$3700(ProtoRecord record) {
        record.hasDescription = true;
    }

    static void access$3900(ProtoRecord record) {
        record.hasStatus = true;
    }

    static void access$4100(ProtoRecord record) {
        record.hasRecurrence = true;
    }

    static void access$4300(ProtoRecord record) {
        record.hasStart = true;
    }

    static void access$4500(ProtoRecord record) {
        record.hasEnd = true;
    }

    static void access$4700(ProtoRecord record) {
        record.hasAllDay = true;
    }

    static void access$4900(ProtoRecord record) {
        record.hasLabel = true;
    }

    static void access$5000(ProtoRecord record) {
        record.hasDetail = true;
    }

    static void access$5100(ProtoRecord record) {
        record.hasSummary = true;
    }

    static void access$5200(ProtoRecord record) {
        record.hasName = true;
    }

    static void access$5300(ProtoRecord record) {
        record.hasAddress = true;
    }

    static void access$5400(ProtoRecord record) {
        record.hasPhone = true;
    }

    static void access$5500(ProtoRecord record) {
        record.hasEmail = true;
    }

    static void access$5600(ProtoRecord record) {
        record.hasAge = true;
    }

    static void access$5700(ProtoRecord record) {
        record.hasRank = true;
    }

    static void access$5800(ProtoRecord record) {
        record.hasLevel = true;
    }

    static void access$5900(ProtoRecord record) {
        record.hasEventId = true;
    }

    /**
     * The flags for fields 27 to 30 (code, note, stamp, deleted) follow the same pattern.
     */
    static void access$000(ProtoRecord record) {
        record.hasCode = true;
    }

    static void access$100(ProtoRecord record) {
        record.hasNote = true;
    }

    static void access$200(ProtoRecord record) {
        record.hasStamp = true;
    }

    static void access$300(ProtoRecord record) {
        record.hasDeleted = true;
    }

    public static RecordBuilder newBuilder() {
        // Delegates to RecordBuilder.access$000; the constructor is package-private, so outside
        // code builds records this way.
        return RecordBuilder.access$000();
    }

    public final List names() {
        // Returns the held list itself, not a copy; while it is still the default empty list it
        // cannot be modified.
        return names;
    }

    public final int nameCount() {
        // Counts list elements only, because repeated fields carry no has-flag.
        return names.size();
    }

    public final List aliases() {
        return aliases;
    }

    public final int aliasCount() {
        return aliases.size();
    }

    public final List entries() {
        return entries;
    }

    public final int entryCount() {
        return entries.size();
    }

    public final List attendees() {
        return attendees;
    }

    public final int attendeeCount() {
        return attendees.size();
    }

    public final boolean hasName() {
        return hasName;
    }

    public final String getName() {
        return name;
    }

    public final boolean hasAddress() {
        return hasAddress;
    }

    public final String getAddress() {
        return address;
    }

    public final boolean hasPhone() {
        return hasPhone;
    }

    public final String getPhone() {
        return phone;
    }

    public final boolean hasEmail() {
        return hasEmail;
    }

    public final String getEmail() {
        return email;
    }

    public final boolean hasAge() {
        return hasAge;
    }

    public final int getAge() {
        return age;
    }

    public final boolean hasRank() {
        return hasRank;
    }

    public final int getRank() {
        return rank;
    }

    public final boolean hasEventId() {
        return hasEventId;
    }

    public final int getEventId() {
        return eventId;
    }

    public final boolean hasCode() {
        return hasCode;
    }

    public final String getCode() {
        return code;
    }

    public final boolean hasNote() {
        return hasNote;
    }

    public final String getNote() {
        return note;
    }

    public final boolean isDeleted() {
        // No flag check: this returns false both when field 30 is unset and when it is set to
        // false, and no hasDeleted accessor is offered here.
        return deleted;
    }

    public final boolean hasIdAndKind() {
        // True only when fields 1 and 2 are both set; other fields may be absent.
        return hasId && hasKind;
    }

    /**
     * Reminder minutes are Integer values. An index outside 0 to getReminderCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public final int getReminder(int i) {
        return ((Integer) reminders.get(i)).intValue();
    }

    public final String getId() {
        return id;
    }

    @Override
    public final void writeTo(ProtoOutput output)
            throws IOException {
        // Fills memoizedSize before any byte is written; the returned size is not used here.
        getSerializedSize();
        // The writes below run in ascending field number, with each list at its own number,
        // matching the order of getSerializedSize.
        if (hasId) {
            output.writeString(1, id);
        }
        if (hasKind) {
            output.writeInt(2, kind);
        }
        if (hasTitle) {
            output.writeString(3, title);
        }
        if (hasLocation) {
            output.writeString(4, location);
        }
        if (hasDescription) {
            output.writeString(5, description);
        }
        if (hasStatus) {
            output.writeInt(6, status);
        }
        if (hasRecurrence) {
            output.writeBytes(7, recurrence);
        }
        if (hasStart) {
            output.writeString(8, start);
        }
        if (hasEnd) {
            output.writeString(9, end);
        }
        if (hasAllDay) {
            // allDay is written whenever its flag is set, so an explicit false still costs bytes.
            output.writeBool(10, allDay);
        }

        int value;
        // Each reminder goes out as its own field-11 int, one tag per element, in list order. The
        // loop update writes the value the body has just read, and an empty list writes nothing.
        for (Iterator valueIterator = reminders.iterator(); valueIterator.hasNext(); output.writeInt(11, value)) {
            value = ((Integer) valueIterator.next()).intValue();
        }

        if (hasLabel) {
            output.writeString(12, label);
        }
        if (hasDetail) {
            output.writeString(13, detail);
        }
        if (hasSummary) {
            output.writeString(14, summary);
        }

        // One string per element, each under its own field tag, in list order.
        Iterator nameIterator = names.iterator();
        while (nameIterator.hasNext()) {
            output.writeString(15, (String) nameIterator.next());
        }
        Iterator aliasIterator = aliases.iterator();
        while (aliasIterator.hasNext()) {
            output.writeString(16, (String) aliasIterator.next());
        }
        Iterator entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            // Each entry and attendee is written as a nested message under its field number, in
            // list order.
            output.writeMessage(17, (ResultInfo) entryIterator.next());
        }
        Iterator recordIterator = attendees.iterator();
        while (recordIterator.hasNext()) {
            output.writeMessage(18, (SyncRecord) recordIterator.next());
        }
        if (hasName) {
            output.writeString(19, name);
        }
        if (hasAddress) {
            output.writeString(20, address);
        }
        if (hasPhone) {
            output.writeString(21, phone);
        }
        if (hasEmail) {
            output.writeString(22, email);
        }
        if (hasAge) {
            output.writeInt(23, age);
        }
        if (hasRank) {
            output.writeInt(24, rank);
        }
        if (hasLevel) {
            output.writeInt(25, level);
        }
        if (hasEventId) {
            output.writeInt(26, eventId);
        }
        if (hasCode) {
            output.writeString(27, code);
        }
        if (hasNote) {
            output.writeString(28, note);
        }
        if (hasStamp) {
            output.writeInt(29, stamp);
        }
        if (hasDeleted) {
            output.writeBool(30, deleted);
        }
    }

    public final boolean hasLayer() {
        // hasLayer and getLayer read field 25, which is stored as level; hasStampValue likewise
        // reads the flag of field 29.
        return hasLevel;
    }

    /**
     * Field 25, filled by RecordBuilder.setLevel.
     */
    public final int getLayer() {
        return level;
    }

    public final boolean hasStampValue() {
        return hasStamp;
    }

    public final int getStamp() {
        return stamp;
    }

    public final boolean hasKind() {
        return hasKind;
    }

    /**
     * Elements of attendees are SyncRecord. An out-of-range index throws IndexOutOfBoundsException.
     */
    public final SyncRecord getAttendee(int i) {
        return (SyncRecord) attendees.get(i);
    }

    public final int getKind() {
        // Field 2 is encoded as an int; it reads 0 when unset.
        return kind;
    }

    @Override
    public final int getSerializedSize() {
        // i holds the running total. j first holds the cached value and is then reused as a
        // scratch sum for each repeated field.
        int i = 0;
        int j = memoizedSize;

        // Only the first call computes the size; later calls return the cached total even if
        // fields have changed since.
        if (j == -1) {
            // A plain assignment is enough here because i is still 0 when field 1 is counted
            // first.
            if (hasId) {
                i = ProtoOutput.computeStringSize(1, id);
            }
            if (hasKind) {
                i += ProtoOutput.computeIntSize(2, kind);
            }
            if (hasTitle) {
                i += ProtoOutput.computeStringSize(3, title);
            }
            if (hasLocation) {
                i += ProtoOutput.computeStringSize(4, location);
            }
            if (hasDescription) {
                i += ProtoOutput.computeStringSize(5, description);
            }
            if (hasStatus) {
                // Int fields use computeIntSize, which takes the value as well as the field
                // number, so their width can vary with the value.
                i += ProtoOutput.computeIntSize(6, status);
            }
            if (hasRecurrence) {
                // Bytes are sized from the ProtoBytes content. An unset recurrence is skipped by
                // the flag check, not because EMPTY is short.
                i += ProtoOutput.computeBytesSize(7, recurrence);
            }
            if (hasStart) {
                i += ProtoOutput.computeStringSize(8, start);
            }
            if (hasEnd) {
                i += ProtoOutput.computeStringSize(9, end);
            }
            if (hasAllDay) {
                // computeBoolSize takes only the field number, so a bool field's cost does not
                // depend on its value.
                i += ProtoOutput.computeBoolSize(10);
            }
            // j is cleared so that the reminder payload sum starts from zero.
            j = 0;

            Iterator valueIterator = reminders.iterator();
            while (valueIterator.hasNext()) {
                // Payload bytes only; the per-element tags are added below. For example, reminders [1,
                // 300] take 1 + 2 = 3 payload bytes plus 2 tag bytes, 5 in all.
                j += ProtoOutput.computeIntSizeNoTag(((Integer) valueIterator.next()).intValue());
            }

            // repeated fields: one tag byte per element for fields 11 and 15, two for field 16
            i = i + j + 1 * reminders.size();
            if (hasLabel) {
                i += ProtoOutput.computeStringSize(12, label);
            }
            if (hasDetail) {
                i += ProtoOutput.computeStringSize(13, detail);
            }
            if (hasSummary) {
                i += ProtoOutput.computeStringSize(14, summary);
            }
            j = 0;
            Iterator nameIterator = names.iterator();
            while (nameIterator.hasNext()) {
                j += ProtoOutput.computeStringSizeNoTag((String) nameIterator.next());
            }
            // Names add their payload bytes plus one tag byte each; for example, three names with
            // 12 payload bytes add 12 + 3 = 15.
            i = i + j + 1 * names.size();
            j = 0;
            Iterator aliasIterator = aliases.iterator();
            while (aliasIterator.hasNext()) {
                j += ProtoOutput.computeStringSizeNoTag((String) aliasIterator.next());
            }
            // Aliases pay two tag bytes each; for example, two aliases with 10 payload bytes add
            // 10 + 2 * 2 = 14.
            i += j + 2 * aliases.size();
            // Unlike the three loops above, no separate tag count is added for fields 17 and 18,
            // because computeMessageSize takes the field number itself.
            Iterator entryIterator = entries.iterator();
            while (entryIterator.hasNext()) {
                i += ProtoOutput.computeMessageSize(17, (ResultInfo) entryIterator.next());
            }
            Iterator recordIterator = attendees.iterator();
            while (recordIterator.hasNext()) {
                i += ProtoOutput.computeMessageSize(18, (SyncRecord) recordIterator.next());
            }
            if (hasName) {
                i += ProtoOutput.computeStringSize(19, name);
            }
            if (hasAddress) {
                i += ProtoOutput.computeStringSize(20, address);
            }
            if (hasPhone) {
                i += ProtoOutput.computeStringSize(21, phone);
            }
            if (hasEmail) {
                i += ProtoOutput.computeStringSize(22, email);
            }
            if (hasAge) {
                i += ProtoOutput.computeIntSize(23, age);
            }
            if (hasRank) {
                i += ProtoOutput.computeIntSize(24, rank);
            }
            if (hasLevel) {
                i += ProtoOutput.computeIntSize(25, level);
            }
            if (hasEventId) {
                i += ProtoOutput.computeIntSize(26, eventId);
            }
            if (hasCode) {
                i += ProtoOutput.computeStringSize(27, code);
            }
            if (hasNote) {
                i += ProtoOutput.computeStringSize(28, note);
            }
            if (hasStamp) {
                i += ProtoOutput.computeIntSize(29, stamp);
            }
            if (hasDeleted) {
                i += ProtoOutput.computeBoolSize(30);
            }
            // Caches the total, and copies it into j because j is what the method returns on both
            // paths.
            memoizedSize = i;
            j = i;
        }
        // On a cached call, j still holds the memoizedSize read at the start.
        return j;
    }

    public final boolean hasTitle() {
        return hasTitle;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean hasLocation() {
        return hasLocation;
    }

    public final String getLocation() {
        return location;
    }

    public final boolean hasDescription() {
        return hasDescription;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean hasStatus() {
        return hasStatus;
    }

    public final int getStatus() {
        return status;
    }

    public final boolean hasRecurrence() {
        return hasRecurrence;
    }

    /**
     * Returns the held ProtoBytes, which is ProtoBytes.EMPTY when never set.
     */
    public final ProtoBytes getRecurrence() {
        return recurrence;
    }

    public final boolean hasStart() {
        return hasStart;
    }

    public final String getStart() {
        return start;
    }

    public final boolean hasEnd() {
        return hasEnd;
    }

    public final String getEnd() {
        return end;
    }

    public final boolean hasAllDay() {
        return hasAllDay;
    }

    /**
     * Returns the field 10 value; hasAllDay tells whether it was set.
     */
    public final boolean isAllDay() {
        return allDay;
    }

    public final List getReminders() {
        // This is the same Integer list that writeTo emits as field 11, not a copy.
        return reminders;
    }

    public final int getReminderCount() {
        return reminders.size();
    }

    public final boolean hasDetail() {
        return hasDetail;
    }

    public final String getDetail() {
        return detail;
    }

    public final boolean hasSummary() {
        return hasSummary;
    }

    public final String getSummary() {
        return summary;
    }

    /**
     * A new record starts with every flag false and every field at its default; only this package
     * can create one, normally through newBuilder.
     */
    ProtoRecord() {
    }
}
