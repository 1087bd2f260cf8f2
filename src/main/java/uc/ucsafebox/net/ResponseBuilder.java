/*
 * Decodes a SafeBoxItem from tagged input. Tags 8, 24 and 48 read ints into id, priority and
 * count. Tags 18, 34, 42, 58, 66 and 74 read strings into title, content, tag, owner, remark and
 * source. Each case marks the field's has-flag and stores the value. Tags it does not handle go to
 * input.b(tag), and a false answer stops parsing. b() refuses to release an item that reports
 * itself incomplete.
 */
package uc.ucsafebox.net;

/**
 * Builder for {@link SafeBoxItem} messages.
 */
public final class ResponseBuilder extends uc.b.a.b {
    /**
     * Message under construction; it is null once b() has returned it.
     */
    SafeBoxItem item;

    ResponseBuilder() {}

    static ResponseBuilder newBuilder() {
        ResponseBuilder builder = new ResponseBuilder();
        builder.item = new SafeBoxItem();
        return builder;
    }

    @Override
    public final uc.b.a.b a(uc.b.a.g input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    int id = input.b();
                    SafeBoxItem.markIdSet(item);
                    item.id = id;
                    break;
                }
                // String fields reject null with NullPointerException before the has-flag is
                // marked. A failed read therefore leaves the item's earlier value and flag as they
                // were.
                case 18: {
                    String title = input.d();
                    if (title == null) {
                        throw new NullPointerException();
                    }
                    SafeBoxItem.markTitleSet(item);
                    item.title = title;
                    break;
                }
                case 24: {
                    int priority = input.b();
                    SafeBoxItem.markPrioritySet(item);
                    item.priority = priority;
                    break;
                }
                case 34: {
                    String content = input.d();
                    if (content == null) {
                        throw new NullPointerException();
                    }
                    SafeBoxItem.markContentSet(item);
                    item.content = content;
                    break;
                }
                case 42: {
                    // Named itemTag because a local called tag would clash with the int tag being
                    // switched on, and would not compile in this scope.
                    String itemTag = input.d();
                    if (itemTag == null) {
                        throw new NullPointerException();
                    }
                    SafeBoxItem.markTagSet(item);
                    item.tag = itemTag;
                    break;
                }
                case 48: {
                    int count = input.b();
                    SafeBoxItem.markCountSet(item);
                    item.count = count;
                    break;
                }
                case 58: {
                    String owner = input.d();
                    if (owner == null) {
                        throw new NullPointerException();
                    }
                    SafeBoxItem.markOwnerSet(item);
                    item.owner = owner;
                    break;
                }
                case 66: {
                    String remark = input.d();
                    if (remark == null) {
                        throw new NullPointerException();
                    }
                    SafeBoxItem.markRemarkSet(item);
                    item.remark = remark;
                    break;
                }
                case 74: {
                    String source = input.d();
                    if (source == null) {
                        throw new NullPointerException();
                    }
                    SafeBoxItem.markSourceSet(item);
                    item.source = source;
                    break;
                }
                default:
                    if (!input.b(tag))
                    	return this;
                    break;
            }
        }
    }

    @Override
    public final uc.b.a.h b() {
        // A null item passes this check and null is returned, so a second call to b() yields null
        // instead of throwing. The RuntimeException fires only for a held item whose isComplete()
        // is false.
        if ((item != null) && !item.isComplete()) {
            throw new RuntimeException("builder has not initialized");
        }
        SafeBoxItem toReturn = item;
        item = null;
        return toReturn;
    }
}
