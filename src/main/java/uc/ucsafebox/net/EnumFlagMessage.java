package uc.ucsafebox.net;

import java.io.IOException;

/**
 * 	message带有option 的 hasFlag
 */
public final class EnumFlagMessage extends uc.b.a.h {
    boolean flag;
    uc.b.a.a type;
    private int memoizedSize = -1;

    EnumFlagMessage() {
        type = uc.b.a.a.a;
    }

    static void markFlagSet(EnumFlagMessage message) {
        message.flag = true;
    }

    @Override
    public final void a(uc.b.a.c output) throws IOException {
        d();
        if (flag) {
            output.a(1, type);
        }
    }

    public final boolean hasFlag() {
        return flag;
    }

    public final uc.b.a.a getType() {
        return type;
    }

    @Override
    public final int d() {
        int size = memoizedSize;
        if (size == -1) {
            size = 0;
            if (flag) {
                size += uc.b.a.c.b(1, type);
            }
            memoizedSize = size;
        }
        return size;
    }
}
