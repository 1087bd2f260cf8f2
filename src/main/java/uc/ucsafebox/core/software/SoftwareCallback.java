/*
 * Receives event codes with their payloads, such as the what and obj that ForwardingHandler passes
 * on.
 */
package uc.ucsafebox.core.software;

public interface SoftwareCallback {
    void onEvent(int eventType, Object param);
}
