package uc.ucsafebox.history;

/**
 * Has no members and cannot be instantiated or subclassed.
 */
public final class Constants {
    /**
     * Private constructor to prevent instantiability.
     */
    private Constants() {
    }
}
