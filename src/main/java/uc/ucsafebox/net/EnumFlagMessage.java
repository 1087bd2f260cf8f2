/*
 * Holds one optional enum-like value. It is written as field 1 only when hasType is set, and its
 * encoded size is computed once and cached.
 */
package uc.ucsafebox.net;

import java.io.IOException;

/**
 * 	message带有option 的 hasType
 */
public final class EnumFlagMessage extends uc.b.a.h {
    boolean hasType;
    uc.b.a.a type;
    /**
     * -1 means the size is not yet computed. a() calls d() first, so the cache is filled before
     * anything is written.
     */
    private int memoizedSize = -1;

    EnumFlagMessage() {
        type = uc.b.a.a.a;
    }

    static void markTypeSet(EnumFlagMessage message) {
        message.hasType = true;
    }

    @Override
    public final void a(uc.b.a.c output) throws IOException {
        d();
        if (hasType) {
            output.a(1, type);
        }
    }

    public final boolean hasType() {
        return hasType;
    }

    public final uc.b.a.a getType() {
        return type;
    }

    @Override
    public final int d() {
        int size = memoizedSize;
        if (size == -1) {
            size = 0;
            if (hasType) {
                size += uc.b.a.c.b(1, type);
            }
            memoizedSize = size;
        }
        return size;
    }
}
