/*
 * Builds a FileList from tagged input. Every tag 10 reads one BoxInfo through a fresh
 * ConfigBuilder2 and appends it, so repeated tags accumulate in input order. b() freezes the list
 * as unmodifiable and releases the FileList, which leaves the builder empty.
 */
package uc.ucsafebox.net;

import java.util.ArrayList;
import java.util.Collections;

public final class FileListBuilder extends uc.b.a.b {
    FileList fileList;

    FileListBuilder() {}

    static FileListBuilder newBuilder() {
        FileListBuilder builder = new FileListBuilder();
        builder.fileList = new FileList();
        return builder;
    }

    @Override
    public final uc.b.a.b a(uc.b.a.g input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    ConfigBuilder2 b = ConfigBuilder2.access$000();
                    input.a(b);
                    BoxInfo entry = b.b();
                    if (entry == null) {
                        throw new NullPointerException();
                    }

                    // An empty list is swapped for a new ArrayList before the first add, so the
                    // add never targets an empty default list.
                    if (fileList.items.isEmpty()) {
                        fileList.items = new ArrayList();
                    }

                    fileList.items.add(entry);
                    break;
                default:
                    if (!input.b(tag))
                    	return this;
                    break;
            }
        }
    }

    @Override
    public final uc.b.a.h b() {
        // The shared empty list is left as it is. Any other list is wrapped so callers cannot
        // change it.
        if (fileList.items != Collections.EMPTY_LIST) {
            fileList.items = Collections.unmodifiableList(fileList.items);
        }
        FileList toReturn = fileList;
        fileList = null;
        return toReturn;
    }
}
