/*
 * Mutable pair of int positions, both zero when created.
 */
package uc.ucsafebox.core;

public final class Span {

    public int start;
    public int end;
	
	public Span() {
		start = 0;
		end = 0;
	}
}
