package uc.ucsafebox.history;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.proto.codec.ProtoBytes;
import uc.proto.codec.ProtoMessage;
import uc.proto.codec.ProtoOutput;

/**
 * Message with thirty fields numbered 1 to 30. A scalar field is written only when its has-flag is
 * set. A repeated field is written once per element. Fields are package-private, so code in this
 * package fills them before the first serialization.
 */
public final class ProtoRecord extends ProtoMessage {
    boolean hasName;
    boolean hasAddress;
    boolean hasPhone;
    boolean hasEmail;
    boolean hasAge;
    boolean hasRank;
    boolean hasLevel;
    boolean hasScore;
    boolean hasCode;
    boolean hasNote;
    boolean hasStamp;
    boolean hasId;
    boolean hasFlag;
    boolean hasKind;
    boolean hasTag;
    boolean hasSource;
    boolean hasTarget;
    boolean hasMode;
    boolean hasType;
    boolean hasTitle;
    boolean hasUrl;
    boolean hasPath;
    boolean hasLabel;
    boolean hasDetail;
    boolean hasSummary;

    /**
     * Getters return these defaults for unset fields. The has-flags, not these values, decide
     * whether a field is written.
     */
    String id = "";
    int kind = 0;
    String tag = "";
    String source = "";
    String target = "";
    int mode = 0;
    ProtoBytes type = ProtoBytes.EMPTY;
    String title = "";
    String url = "";
    boolean path = false;
    /**
     * Lists start as the shared immutable empty list. Code that fills them must assign a new list,
     * because adding to this one throws UnsupportedOperationException.
     */
    List items = Collections.emptyList();
    String label = "";
    String detail = "";
    String summary = "";
    List names = Collections.emptyList();
    List aliases = Collections.emptyList();
    List entries = Collections.emptyList();
    List records = Collections.emptyList();
    String name = "";
    String address = "";
    String phone = "";
    String email = "";
    int age = 0;
    int rank = 0;
    int level = 0;
    int score = 0;
    String code = "";
    String note = "";
    int stamp = 0;
    boolean flag = false;
    /**
     * -1 means the size has not been computed yet. It is never reset, so fields must not change
     * after the first size call.
     */
    private int memoizedSize = -1;

    /**
     * Has-flag setters that RecordBuilder calls before it stores a field's value.
     */
    static void access$2700(ProtoRecord record) {
        record.hasId = true;
    }

    static void access$3000(ProtoRecord record) {
        record.hasKind = true;
    }

    static void access$3300(ProtoRecord record) {
        record.hasTag = true;
    }

    static void access$3500(ProtoRecord record) {
        record.hasSource = true;
    }

    static void access$3700(ProtoRecord record) {
        record.hasTarget = true;
    }

    static void access$3900(ProtoRecord record) {
        record.hasMode = true;
    }

    static void access$4100(ProtoRecord record) {
        record.hasType = true;
    }

    static void access$4300(ProtoRecord record) {
        record.hasTitle = true;
    }

    static void access$4500(ProtoRecord record) {
        record.hasUrl = true;
    }

    static void access$4700(ProtoRecord record) {
        record.hasPath = true;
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
        record.hasScore = true;
    }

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
        record.hasFlag = true;
    }

    public static RecordBuilder newBuilder() {
        return RecordBuilder.access$000();
    }

    public final List names() {
        return names;
    }

    public final int nameCount() {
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

    public final List records() {
        return records;
    }

    public final int recordCount() {
        return records.size();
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

    public final boolean hasScore() {
        return hasScore;
    }

    public final int getScore() {
        return score;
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

    public final boolean hasFlag() {
        return flag;
    }

    /**
     * True only when both field 1 and field 2 are marked set.
     */
    public final boolean hasIdAndKind() {
        return hasId && hasKind;
    }

    /**
     * Items hold Integer values. An index outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public final int getValueAt(int i) {
        return ((Integer) items.get(i)).intValue();
    }

    public final String getId() {
        return id;
    }

    @Override
    public final void writeTo(ProtoOutput output)
            throws IOException {
        // Computes and caches the size before any bytes are written.
        getSerializedSize();
        // Fields are written in ascending field number. getSerializedSize adds them in the same
        // order and must count exactly what is written here.
        if (hasId) {
            output.writeString(1, id);
        }
        if (hasKind) {
            output.writeInt(2, kind);
        }
        if (hasTag) {
            output.writeString(3, tag);
        }
        if (hasSource) {
            output.writeString(4, source);
        }
        if (hasTarget) {
            output.writeString(5, target);
        }
        if (hasMode) {
            output.writeInt(6, mode);
        }
        if (hasType) {
            output.writeBytes(7, type);
        }
        if (hasTitle) {
            output.writeString(8, title);
        }
        if (hasUrl) {
            output.writeString(9, url);
        }
        if (hasPath) {
            output.writeBool(10, path);
        }

        int value;
        // The update clause runs after the body, so each element is read and then written as its
        // own field 11 entry. An empty list writes nothing.
        for (Iterator valueIterator = items.iterator(); valueIterator.hasNext(); output.writeInt(11, value)) {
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

        // Each string becomes its own tagged entry, empty strings included. An empty list writes
        // nothing.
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
            // Elements must be ResultInfo; any other type throws ClassCastException.
            output.writeMessage(17, (ResultInfo) entryIterator.next());
        }
        Iterator recordIterator = records.iterator();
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
        if (hasScore) {
            output.writeInt(26, score);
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
        if (hasFlag) {
            output.writeBool(30, flag);
        }
    }

    public final boolean hasLayer() {
        return hasLevel;
    }

    /**
     * Field 25, filled by RecordBuilder.setHeight.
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
     * Elements of records are SyncRecord. An out-of-range index throws IndexOutOfBoundsException.
     */
    public final SyncRecord getItemAt(int i) {
        return (SyncRecord) records.get(i);
    }

    public final int getKind() {
        return kind;
    }

    @Override
    public final int getSerializedSize() {
        // i accumulates the total. j holds the cached value, then each list's payload sum, then
        // the result.
        int i = 0;
        int j = memoizedSize;

        if (j == -1) {
            if (hasId) {
                // Plain assignment is enough because i is still 0 here.
                i = ProtoOutput.computeStringSize(1, id);
            }
            if (hasKind) {
                i += ProtoOutput.computeIntSize(2, kind);
            }
            if (hasTag) {
                i += ProtoOutput.computeStringSize(3, tag);
            }
            if (hasSource) {
                i += ProtoOutput.computeStringSize(4, source);
            }
            if (hasTarget) {
                i += ProtoOutput.computeStringSize(5, target);
            }
            if (hasMode) {
                i += ProtoOutput.computeIntSize(6, mode);
            }
            if (hasType) {
                i += ProtoOutput.computeBytesSize(7, type);
            }
            if (hasTitle) {
                i += ProtoOutput.computeStringSize(8, title);
            }
            if (hasUrl) {
                i += ProtoOutput.computeStringSize(9, url);
            }
            if (hasPath) {
                // A bool always takes one payload byte, so only the field number is needed.
                i += ProtoOutput.computeBoolSize(10);
            }
            j = 0;

            Iterator valueIterator = items.iterator();
            while (valueIterator.hasNext()) {
                // Payload bytes only; the per-element tags are added below. For example, items [1,
                // 300] take 1 + 2 = 3 payload bytes plus 2 tag bytes, 5 in all.
                j += ProtoOutput.computeIntSizeNoTag(((Integer) valueIterator.next()).intValue());
            }

            // repeated fields: one tag byte per element for fields 11 and 15, two for field 16
            i = i + j + 1 * items.size();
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
            // For example, names ["ab"] cost 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
            i = i + j + 1 * names.size();
            j = 0;
            Iterator aliasIterator = aliases.iterator();
            while (aliasIterator.hasNext()) {
                j += ProtoOutput.computeStringSizeNoTag((String) aliasIterator.next());
            }
            i += j + 2 * aliases.size();
            Iterator entryIterator = entries.iterator();
            while (entryIterator.hasNext()) {
                // The message size includes its tag and length prefix.
                i += ProtoOutput.computeMessageSize(17, (ResultInfo) entryIterator.next());
            }
            Iterator recordIterator = records.iterator();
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
            if (hasScore) {
                i += ProtoOutput.computeIntSize(26, score);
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
            if (hasFlag) {
                i += ProtoOutput.computeBoolSize(30);
            }
            // The size is cached even when it is 0 for an empty message, so later calls skip the
            // recomputation.
            memoizedSize = i;
            j = i;
        }
        return j;
    }

    public final boolean hasTag() {
        return hasTag;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean hasSource() {
        return hasSource;
    }

    public final String getSource() {
        return source;
    }

    public final boolean hasTarget() {
        return hasTarget;
    }

    public final String getTarget() {
        return target;
    }

    public final boolean hasMode() {
        return hasMode;
    }

    public final int getMode() {
        return mode;
    }

    public final boolean hasType() {
        return hasType;
    }

    public final ProtoBytes getType() {
        return type;
    }

    public final boolean hasTitle() {
        return hasTitle;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean hasUrl() {
        return hasUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean hasPath() {
        return hasPath;
    }

    /**
     * Returns the field 10 value; hasPath tells whether it was set.
     */
    public final boolean isSet() {
        return path;
    }

    public final List getItems() {
        return items;
    }

    public final int getItemCount() {
        return items.size();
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
     * Not constructible outside this package; newBuilder is the public entry point.
     */
    ProtoRecord() {
    }
}
