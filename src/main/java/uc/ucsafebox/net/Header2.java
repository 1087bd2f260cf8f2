/*
 * Holds three int fields, each with a has-flag set through the static access methods. a(c) calls
 * d() to cache the size, then writes only the flagged fields in field-number order.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Detail of the promoted-app list reply: id #1, size #2 and kind #3, all ints. LimitsBuilder fills
 * it; only fields whose has-flag is set are sent.
 */
public final class Header2 extends h {

	int id = 0;
	boolean hasId;

	int size = 0;
	boolean hasSize;

	int kind = 0;
	boolean hasKind;

	/**
	 * -1 until d() first runs; the total is then reused, so later field changes are not reflected.
	 */
	private int memoizedSize = -1;

	Header2() {
	}

	static void access$000(Header2 header) {
		header.hasId = true;
	}

	static void access$200(Header2 header) {
		header.hasSize = true;
	}

	static void access$400(Header2 header) {
		header.hasKind = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasId) {
			output.a(1, id);
		}
		if (hasSize) {
			output.a(2, size);
		}
		if (hasKind) {
			output.a(3, kind);
		}
	}

	@Override
	public final int d() {
		int result = memoizedSize;
		if (result != -1) return result;

		// Sums one term per flagged field; with no flags set the size is 0.
		result = 0;
		if (hasId) {
			result += c.b(1, id);
		}
		if (hasSize) {
			result += c.b(2, size);
		}
		if (hasKind) {
			result += c.b(3, kind);
		}
		memoizedSize = result;
		return result;
	}

	public final boolean hasId() {
		return hasId;
	}

	public final int getId() {
		return id;
	}

	public final boolean hasSize() {
		return hasSize;
	}

	public final int getSize() {
		return size;
	}

	public final boolean hasKind() {
		return hasKind;
	}

	public final int getKind() {
		return kind;
	}
}
