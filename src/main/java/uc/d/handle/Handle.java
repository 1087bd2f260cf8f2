/*
 * Holds one mutable long value that code in the same package can read and write.
 */
package uc.d.handle;

final class Handle {

    long value;

    Handle(long value) {
        this.value = value;
    }

}
