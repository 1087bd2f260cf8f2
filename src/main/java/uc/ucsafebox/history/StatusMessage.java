/*
 * Holds a three-field message: an int id (field 1), a string code (field 2) and a string message
 * (field 3). It is encoded through ProtoOutput with the same scheme as InfoMessage, so only fields
 * whose has-flag is set are counted and written. getSerializedSize computes the total once into
 * cachedSize, and writeTo calls it first and then writes the fields in number order. Instances
 * come from within the package or from the ItemInfoBuilder that factory returns.
 */
package uc.ucsafebox.history;

import java.io.IOException;

import uc.proto.codec.ProtoMessage;
import uc.proto.codec.ProtoOutput;

public final class StatusMessage extends ProtoMessage {

    boolean hasId;
    boolean hasCode;
    boolean hasMessage;
    int id = 0;
    String code = "";
    String message = "";
    /**
     * -1 means not computed yet. It is never reset here, so set the fields before the first size
     * or write call.
     */
    private int cachedSize = -1;

    public static ItemInfoBuilder factory() {
        return ItemInfoBuilder.access$000();
    }

    public final int getId() {
        return id;
    }


    @Override
    public final void writeTo(ProtoOutput output)
            throws IOException {
        getSerializedSize();

        if (hasId) {
            output.writeInt(1, id);
        }
        if (hasCode) {
            output.writeString(2, code);
        }
        if (hasMessage) {
            output.writeString(3, message);
        }
    }


    public final boolean hasCode() {
        return hasCode;
    }

    public final String getCode() {
        return code;
    }


    @Override
    public final int getSerializedSize() {
        int i = cachedSize;

        if (i == -1) {
            i = 0;
            if (hasId) {
                i = ProtoOutput.computeIntSize(1, id) + 0;
            }
            if (hasCode) {
                i += ProtoOutput.computeStringSize(2, code);
            }
            if (hasMessage) {
                i += ProtoOutput.computeStringSize(3, message);
            }
            cachedSize = i;
        }
        return i;
    }

    public final boolean hasMessage() {
        return hasMessage;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Message (field 3) is optional; only id and code must be set.
     */
    public final boolean hasIdAndCode() {
        return hasId && hasCode;
    }

    StatusMessage() {
    }
}
