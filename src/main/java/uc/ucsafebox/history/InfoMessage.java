/*
 * Holds a small message of an int id (field 1) and two strings, version (field 2) and info (field
 * 3), and encodes it through ProtoOutput. A field is counted and written only when its has-flag is
 * set, so an unset field is left out rather than sent as its default. getSerializedSize sums the
 * encoded sizes once into cachedSize, and writeTo calls it first and then writes the set fields in
 * field-number order.
 */
package uc.ucsafebox.history;

import java.io.IOException;

import uc.proto.codec.ProtoMessage;
import uc.proto.codec.ProtoOutput;

public final class InfoMessage extends ProtoMessage {

    boolean hasId;
    boolean hasVersion;
    boolean hasInfo;
    int id = 0;
    String version = "";
    String info = "";
    /**
     * -1 means not computed yet, and no encoded size is negative. Nothing here resets it, so
     * fields must be final before the first size or write call.
     */
    private int cachedSize = -1;

    public static ConfigBuilder factory() {
        return ConfigBuilder.create();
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
        if (hasVersion) {
            output.writeString(2, version);
        }
        if (hasInfo) {
            output.writeString(3, info);
        }
    }


    public final boolean hasVersion() {
        return hasVersion;
    }

    public final String getVersion() {
        return version;
    }


    @Override
    public final int getSerializedSize() {
        int i = cachedSize;

        if (i == -1) {
            i = 0;
            if (hasId) {
                i = ProtoOutput.computeIntSize(1, id) + 0;
            }
            if (hasVersion) {
                i += ProtoOutput.computeStringSize(2, version);
            }
            if (hasInfo) {
                i += ProtoOutput.computeStringSize(3, info);
            }
            cachedSize = i;
        }
        return i;
    }

    public final boolean hasInfo() {
        return hasInfo;
    }

    public final String getInfo() {
        return info;
    }

    /**
     * Info is optional here; only id and version must be set.
     */
    public final boolean hasIdAndVersion() {
        return hasId && hasVersion;
    }

    InfoMessage() {
    }
}
