package uc.ucsafebox.history;

import java.io.IOException;

import uc.proto.wire.BaseMessage;
import uc.proto.wire.CodedOutput;

/**
 * Message with optional fields 1 to 3. Strings default to "", so the has-flags tell unset apart
 * from empty.
 */
public final class SimpleHeader extends BaseMessage {

    SimpleHeader() {
        this((byte) 0);
    }

    private SimpleHeader(byte noInit) {
    }
    int type_ = 0;
    boolean hasType;
    public final boolean hasType() {
        return hasType;
    }
    public final int getType() {
        return type_;
    }
    String accountUid_ = "";
    boolean hasAccountUid;
    public final boolean hasAccountUid() {
        return hasAccountUid;
    }
    public final String getAccountUid() {
        return accountUid_;
    }
    String suid_ = "";
    boolean hasSuid;
    public final boolean hasSuid() {
        return hasSuid;
    }
    public final String getSuid() {
        return suid_;
    }

    /**
     * -1 means not yet computed. It is never reset, so fields must be set before the first size or
     * write call.
     */
    private int memoizedSize = -1;

    static void setHasType(SimpleHeader message) {
        message.hasType = true;
    }

    static void setHasAccountUid(SimpleHeader message) {
        message.hasAccountUid = true;
    }

    static void setHasSuid(SimpleHeader message) {
        message.hasSuid = true;
    }

    public static ProfileBuilder newBuilder() {
        return ProfileBuilder.access$000();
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
      memoizedSize = size;
      return size;
    }

    /**
     * Reads the same flag as hasAccountUid().
     */
    public final boolean isAccountUidFlagSet() {
        return hasAccountUid;
    }
   }
