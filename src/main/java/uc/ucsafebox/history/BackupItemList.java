/*
 * Holds a record of one int and nine string fields, one of them a repeated title list, and
 * serializes it through CodedOutput as fields 1 to 10 in that order. Each single field pairs a
 * value with a has-flag that the static setHas helpers raise. Only flagged fields are sized and
 * written, while every title is emitted without a flag. getSerializedSize computes the byte count
 * once and caches it in memoizedSize, and writeTo calls it before writing. New instances are
 * obtained through newBuilder, which delegates to HistoryGroupBuilder.create.
 */
package uc.ucsafebox.history;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import uc.proto.wire.BaseMessage;
import uc.proto.wire.CodedOutput;

public final class BackupItemList extends BaseMessage {

    /**
     * The byte-taking constructor does no work, so every field keeps its declared default: zero,
     * empty string, flag false and the shared empty title list.
     */
    BackupItemList() {
      this((byte) 0);
    }

    private BackupItemList(byte noInit) {}
    int type_ = 0;
    boolean hasType;
    public final boolean hasType() { return hasType; }
    public final int getType() { return type_; }
    String company_ = "";
    boolean hasCompany;
    public final boolean hasCompany() { return hasCompany; }
    public final String getCompany() { return company_; }
    String label_ = "";
    boolean hasLabel;
    public final boolean hasLabel() { return hasLabel; }
    public final String getLabel() { return label_; }
    /**
     * Starts as the shared immutable empty list. getTitle casts each element to String.
     */
    List titles_ =
      Collections.emptyList();
    public final List getTitleList() {
      return titles_;
    }
    public final int getTitleCount() { return titles_.size(); }
    public final String getTitle(int index) {
      return (String)titles_.get(index);
    }
    String department_ = "";
    boolean hasDepartment;
    public final boolean hasDepartment() { return hasDepartment; }
    public final String getDepartment() { return department_; }

    String jobDescription_ = "";
    boolean hasJobDescription;
    public final boolean hasJobDescription() { return hasJobDescription; }
    public final String getJobDescription() { return jobDescription_; }

    String symbol_ = "";
    boolean hasSymbol;
    public final boolean hasSymbol() { return hasSymbol; }
    public final String getSymbol() { return symbol_; }

    String phoneticName_ = "";
    boolean hasPhoneticName;
    public final boolean hasPhoneticName() { return hasPhoneticName; }
    public final String getPhoneticName() { return phoneticName_; }

    String phoneticNameStyle_ = "";
    boolean hasPhoneticNameStyle;
    public final boolean hasPhoneticNameStyle() { return hasPhoneticNameStyle; }
    public final String getPhoneticNameStyle() { return phoneticNameStyle_; }

    String officeLocation_ = "";
    boolean hasOfficeLocation;
    public final boolean hasOfficeLocation() { return hasOfficeLocation; }
    public final String getOfficeLocation() { return officeLocation_; }

    /**
     * True only when fields 1 and 2 both have their flags raised; the empty-string and zero
     * defaults do not count as set.
     */
    public final boolean hasTypeAndCompany() {
      return hasType && hasCompany;
    }
    /**
     * -1 means not yet computed. Any other value is returned as-is by getSerializedSize, so it
     * reflects the fields as they were at the first call.
     */
    private int memoizedSize = -1;

    /**
     * These helpers raise a has-flag without touching the value, so a field whose flag is true is
     * serialized even if its value stays at the default.
     */
    static void setHasType(BackupItemList message) {
      message.hasType = true;
    }

    static void setHasCompany(BackupItemList message) {
      message.hasCompany = true;
    }

    static void setHasLabel(BackupItemList message) {
      message.hasLabel = true;
    }

    static void setHasDepartment(BackupItemList message) {
      message.hasDepartment = true;
    }

    static void setHasJobDescription(BackupItemList message) {
      message.hasJobDescription = true;
    }

    static void setHasSymbol(BackupItemList message) {
      message.hasSymbol = true;
    }

    static void setHasPhoneticName(BackupItemList message) {
      message.hasPhoneticName = true;
    }

    static void setHasPhoneticNameStyle(BackupItemList message) {
      message.hasPhoneticNameStyle = true;
    }

    static void setHasOfficeLocation(BackupItemList message) {
      message.hasOfficeLocation = true;
    }

    public static HistoryGroupBuilder newBuilder() {
      return HistoryGroupBuilder.create();
    }

    @Override
    public final void writeTo(CodedOutput output)
                        throws IOException {
      // Called only to fill memoizedSize; the returned size is discarded.
      getSerializedSize();
      if (hasType) {
        output.writeInt(1, type_);
      }
      if (hasCompany) {
        output.writeString(2, company_);
      }
      if (hasLabel) {
        output.writeString(3, label_);
      }
      // Repeated field 4 has no presence flag: each title is written under field 4 in list order,
      // and an empty list writes nothing. The unchecked cast relies on every element being a
      // String.
      for (String element : (List<String>) titles_) {
        output.writeString(4, element);
      }
      if (hasDepartment) {
        output.writeString(5, department_);
      }
      if (hasJobDescription) {
          output.writeString(6, jobDescription_);
      }
      if (hasSymbol) {
          output.writeString(7, symbol_);
      }
      if (hasPhoneticName) {
          output.writeString(8, phoneticName_);
      }
      if (hasPhoneticNameStyle) {
          output.writeString(9, phoneticNameStyle_);
      }
      if (hasOfficeLocation) {
          output.writeString(10, officeLocation_);
      }
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (hasType) {
        size += CodedOutput.computeIntSize(1, type_);
      }
      if (hasCompany) {
        size += CodedOutput.computeStringSize(2, company_);
      }
      if (hasLabel) {
        size += CodedOutput.computeStringSize(3, label_);
      }
      {
        // Titles are sized as each encoded string without its tag, plus one tag byte per title.
        // Field 4 with the length-delimited wire type gives tag (4 << 3) | 2 = 34, which fits in
        // one byte. For example, two 3-byte titles, each with a 1-byte length prefix, give
        // dataSize 8 plus 2 tag bytes, 10 in total.
        int dataSize = 0;
        for (String element : (List<String>) titles_) {
          dataSize += CodedOutput.computeStringSizeNoTag(element);
        }
        size += dataSize;
        size += 1 * titles_.size();
      }
      if (hasDepartment) {
         size += CodedOutput.computeStringSize(5, department_);
      }
      if (hasJobDescription) {
          size += CodedOutput.computeStringSize(6, jobDescription_);
       }
      if (hasSymbol) {
          size += CodedOutput.computeStringSize(7, symbol_);
       }
      if (hasPhoneticName) {
          size += CodedOutput.computeStringSize(8, phoneticName_);
       }
      if (hasPhoneticNameStyle) {
          size += CodedOutput.computeStringSize(9, phoneticNameStyle_);
       }
      if (hasOfficeLocation) {
          size += CodedOutput.computeStringSize(10, officeLocation_);
       }
      // Cached so that later calls, including the one inside writeTo, reuse the total without
      // recomputing it.
      memoizedSize = size;
      return size;
    }
  }
