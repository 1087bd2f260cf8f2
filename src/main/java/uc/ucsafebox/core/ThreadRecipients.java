/*
 * Holds one thread's recipient addresses and their parallel display names.
 */
package uc.ucsafebox.core;

final class ThreadRecipients {
    String[] addresses;
    String[] names;
}
