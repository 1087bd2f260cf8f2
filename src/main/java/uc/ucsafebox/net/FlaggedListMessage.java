package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class FlaggedListMessage extends uc.b.a.h {
    boolean flag;
    String name = "";
    List items = Collections.emptyList();
    private int memoizedSize = -1;

    FlaggedListMessage() {}

    static void markFlagSet(FlaggedListMessage message) {
        message.flag = true;
    }

    @Override
    public final void a(uc.b.a.c output) throws IOException {
        d();
        if (flag) {
            output.a(1, name);
        }

        for (UpdateEntry i : (List<UpdateEntry>)items) {
            output.a(2, i);
        }
    }

    public final boolean hasFlag() {
        return flag;
    }

    public final String getName() {
        return name;
    }

    public final List getItems() {
        return items;
    }

    @Override
    public final int d() {
        int size = memoizedSize;
        if (size == -1) {
            size = 0;
            if (flag) {
                size += uc.b.a.c.b(1, name);
            }
            for (UpdateEntry i : (List<UpdateEntry>)items) {
                size += uc.b.a.c.b(2, i);
            }
            memoizedSize = size;
            return size;
        }
        return size;
    }
}
