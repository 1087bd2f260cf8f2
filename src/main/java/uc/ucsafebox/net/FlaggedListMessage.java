/*
 * Message with an optional name (field 1) and a list of UpdateEntry items, each written as field 2
 * in list order. d() sums the same fields and caches the total.
 */
package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class FlaggedListMessage extends uc.b.a.h {
    boolean hasName;
    String name = "";
    /**
     * Must hold only UpdateEntry objects, since both a() and d() cast each element to that type.
     */
    List items = Collections.emptyList();
    private int memoizedSize = -1;

    FlaggedListMessage() {}

    static void markNameSet(FlaggedListMessage message) {
        message.hasName = true;
    }

    @Override
    public final void a(uc.b.a.c output) throws IOException {
        // Fills the size cache before any field is written.
        d();
        if (hasName) {
            output.a(1, name);
        }

        for (UpdateEntry i : (List<UpdateEntry>)items) {
            output.a(2, i);
        }
    }

    public final boolean hasName() {
        return hasName;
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
            if (hasName) {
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
