package uc.ucsafebox.core;

/**
 * One restorable entry's name and id, bound to the BookmarkSource that owns it.
 */
final class RestoreItem {
    private BookmarkSource owner;
    public String name;
    public int id;
    
    RestoreItem(BookmarkSource owner) {
        this.owner = owner;
    }
}
