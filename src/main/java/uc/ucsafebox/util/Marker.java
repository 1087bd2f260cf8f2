/*
 * Empty interface that declares no members.
 */
package uc.ucsafebox.util;

public interface Marker {
}
