/*
 * Holds an int and two strings, each with a has-flag, and serializes the flagged ones as fields 1
 * to 3 through CodedOutput. The static setHas helpers only raise flags. getSerializedSize sums the
 * sizes of flagged fields once and caches the total, and writeTo makes sure that cache is filled
 * before writing. newBuilder obtains a ProfileBuilder through its access$000 helper.
 */
package uc.ucsafebox.history;

import java.io.IOException;

import uc.proto.wire.BaseMessage;
import uc.proto.wire.CodedOutput;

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
    String address_ = "";
    boolean hasAddress;
    public final boolean hasAddress() {
        return hasAddress;
    }
    public final String getAddress() {
        return address_;
    }
    String label_ = "";
    boolean hasLabel;
    public final boolean hasLabel() {
        return hasLabel;
    }
    public final String getLabel() {
        return label_;
    }

    /**
     * -1 until the first getSerializedSize call; after that the cached value is returned even if
     * fields change.
     */
    private int memoizedSize = -1;

    static void setHasType(SimpleHeader message) {
        message.hasType = true;
    }

    static void setHasAddress(SimpleHeader message) {
        message.hasAddress = true;
    }

    static void setHasLabel(SimpleHeader message) {
        message.hasLabel = true;
    }

    public static ProfileBuilder newBuilder() {
        return ProfileBuilder.access$000();
    }

    @Override
    public final void writeTo(CodedOutput output)
                        throws IOException {
      // Fills the size cache; the returned value itself is not used here.
      getSerializedSize();
      if (hasType) {
        output.writeInt(1, type_);
      }
      if (hasAddress) {
        output.writeString(2, address_);
      }
      if (hasLabel) {
        output.writeString(3, label_);
      }
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // An unflagged field adds nothing, so a message with no flags sizes to 0 and writeTo emits
      // no bytes.
      if (hasType) {
        size += CodedOutput.computeIntSize(1, type_);
      }
      if (hasAddress) {
        size += CodedOutput.computeStringSize(2, address_);
      }
      if (hasLabel) {
        size += CodedOutput.computeStringSize(3, label_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Reads the same flag as hasAddress().
     */
    public final boolean isAddressFlagSet() {
        return hasAddress;
    }
   }
