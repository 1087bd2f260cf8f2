/*
 * Has only a private constructor, so code outside the class cannot create instances.
 */
package uc.ucsafebox.net;

public final class Util {
	private Util() { }
}
