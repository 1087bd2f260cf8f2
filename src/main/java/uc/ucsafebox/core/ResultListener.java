/*
 * Declares a single callback that takes an int code and an object.
 */
package uc.ucsafebox.core;

public interface ResultListener {
    abstract void onResult(int code, Object object);
}
