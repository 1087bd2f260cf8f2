package uc.ucsafebox.history;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import uc.proto.wire.BaseMessage;
import uc.proto.wire.CodedOutput;

/**
 * Message with optional fields 1 to 10. Field 4 is a repeated string list. Strings default to "",
 * so the has-flags tell unset apart from empty.
 */
public final class BackupItemList extends BaseMessage {

    BackupItemList() {
      this((byte) 0);
    }

    private BackupItemList(byte noInit) {}
    int type_ = 0;
    boolean hasType;
    public final boolean hasType() { return hasType; }
    public final int getType() { return type_; }
    String accountUid_ = "";
    boolean hasAccountUid;
    public final boolean hasAccountUid() { return hasAccountUid; }
    public final String getAccountUid() { return accountUid_; }
    String suid_ = "";
    boolean hasSuid;
    public final boolean hasSuid() { return hasSuid; }
    public final String getSuid() { return suid_; }
    /**
     * Starts as the shared immutable empty list. getItem casts each element to String.
     */
    List items_ =
      Collections.emptyList();
    public final List getItemList() {
      return items_;
    }
    public final int getItemCount() { return items_.size(); }
    public final String getItem(int index) {
      return (String)items_.get(index);
    }
    String filePath_ = "";
    boolean hasFilePath;
    public final boolean hasFilePath() { return hasFilePath; }
    public final String getFilePath() { return filePath_; }

    String smsCenter_ = "";
    boolean hasSmsCenter;
    public final boolean hasSmsCenter() { return hasSmsCenter; }
    public final String getSmsCenter() { return smsCenter_; }

    String iap_ = "";
    boolean hasIap;
    public final boolean hasIap() { return hasIap; }
    public final String getIap() { return iap_; }

    String imei_ = "";
    boolean hasImei;
    public final boolean hasImei() { return hasImei; }
    public final String getImei() { return imei_; }

    String userAgent_ = "";
    boolean hasUserAgent;
    public final boolean hasUserAgent() { return hasUserAgent; }
    public final String getUserAgent() { return userAgent_; }

    String version_ = "";
    boolean hasVersion;
    public final boolean hasVersion() { return hasVersion; }
    public final String getVersion() { return version_; }

    /**
     * True only when both field 1 and field 2 were set.
     */
    public final boolean hasTypeAndAccount() {
      return hasType && hasAccountUid;
    }
    /**
     * -1 means not yet computed. It is never reset, so all fields must be set before the first
     * size or write call.
     */
    private int memoizedSize = -1;

    static void setHasType(BackupItemList message) {
      message.hasType = true;
    }

    static void setHasAccountUid(BackupItemList message) {
      message.hasAccountUid = true;
    }

    static void setHasSuid(BackupItemList message) {
      message.hasSuid = true;
    }

    static void setHasFilePath(BackupItemList message) {
      message.hasFilePath = true;
    }

    static void setHasSmsCenter(BackupItemList message) {
      message.hasSmsCenter = true;
    }

    static void setHasIap(BackupItemList message) {
      message.hasIap = true;
    }

    static void setHasImei(BackupItemList message) {
      message.hasImei = true;
    }

    static void setHasUserAgent(BackupItemList message) {
      message.hasUserAgent = true;
    }

    static void setHasVersion(BackupItemList message) {
      message.hasVersion = true;
    }

    public static HistoryGroupBuilder newBuilder() {
      return HistoryGroupBuilder.create();
    }

    @Override
    public final void writeTo(CodedOutput output)
                        throws IOException {
      // Fills memoizedSize, so later size queries return the cached value.
      getSerializedSize();
      if (hasType) {
        output.writeInt(1, type_);
      }
      if (hasAccountUid) {
        output.writeString(2, accountUid_);
      }
      if (hasSuid) {
        output.writeString(3, suid_);
      }
      // Each item is written with field number 4. An empty list writes nothing.
      for (String element : (List<String>) items_) {
        output.writeString(4, element);
      }
      if (hasFilePath) {
        output.writeString(5, filePath_);
      }
      if (hasSmsCenter) {
          output.writeString(6, smsCenter_);
      }
      if (hasIap) {
          output.writeString(7, iap_);
      }
      if (hasImei) {
          output.writeString(8, imei_);
      }
      if (hasUserAgent) {
          output.writeString(9, userAgent_);
      }
      if (hasVersion) {
          output.writeString(10, version_);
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
      if (hasAccountUid) {
        size += CodedOutput.computeStringSize(2, accountUid_);
      }
      if (hasSuid) {
        size += CodedOutput.computeStringSize(3, suid_);
      }
      {
        int dataSize = 0;
        for (String element : (List<String>) items_) {
          dataSize += CodedOutput.computeStringSizeNoTag(element);
        }
        size += dataSize;
        // Adds one tag byte per item, since field 4's tag (34) fits in one byte. Three items add
        // 3.
        size += 1 * items_.size();
      }
      if (hasFilePath) {
         size += CodedOutput.computeStringSize(5, filePath_);
      }
      if (hasSmsCenter) {
          size += CodedOutput.computeStringSize(6, smsCenter_);
       }
      if (hasIap) {
          size += CodedOutput.computeStringSize(7, iap_);
       }
      if (hasImei) {
          size += CodedOutput.computeStringSize(8, imei_);
       }
      if (hasUserAgent) {
          size += CodedOutput.computeStringSize(9, userAgent_);
       }
      if (hasVersion) {
          size += CodedOutput.computeStringSize(10, version_);
       }
      memoizedSize = size;
      return size;
    }
  }
