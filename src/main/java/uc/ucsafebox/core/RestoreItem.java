package uc.ucsafebox.core;

/**
 * One restorable entry's name and size, bound to the BookmarkSource that owns it.
 */
final class RestoreItem {
    private BookmarkSource owner;
    public String name;
    public int size;
    
    RestoreItem(BookmarkSource owner) {
        this.owner = owner;
    }
}
