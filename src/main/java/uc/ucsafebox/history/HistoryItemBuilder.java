/*
 * Collects the fields of one HistoryItem, either from setters or by reading tagged fields in a(g),
 * and hands the finished message out once through b() or build(). All setters and getters work on
 * the single message made in create(), so none of them may be used after b() has cleared it. Field
 * 1 maps to a(int), and fields 2 to 10 map in order to a(String) through i(String).
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a HistoryItem through setType, setFormattedAddress and setLabel.
 * ContactSync fills every field through the one-letter setters: a(int) the type,
 * a(String) to i(String) fields 2 to 10 in order.
 */
public final class HistoryItemBuilder extends b {

	/**
	 * Null once b() has run; every setter and getter then throws NullPointerException when it
	 * dereferences it.
	 */
	HistoryItem message;

	HistoryItemBuilder() {
	}

	/**
	 * The only place a message is created, so a builder made with the package-private constructor
	 * alone has a null message.
	 */
	static HistoryItemBuilder create() {
		HistoryItemBuilder builder = new HistoryItemBuilder();
		builder.message = new HistoryItem();
		return builder;
	}

	@Override
	public final b a(g input) {
		// Reads tags until case 0 or until input.b(tag) returns false. Each tag value is the field
		// number times 8 plus the wire type, so 8 is field 1 as a varint and 82 is field 10 as a
		// length-delimited string.
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			case 8:
				a(input.b());
				break;
			case 18:
				a(input.d());
				break;
			case 26:
				b(input.d());
				break;
			case 34:
				c(input.d());
				break;
			case 42:
				d(input.d());
				break;
			case 50:
				e(input.d());
				break;
			case 58:
				f(input.d());
				break;
			case 66:
				g(input.d());
				break;
			case 74:
				h(input.d());
				break;
			case 82:
				i(input.d());
				break;
			// Tags this builder does not know go to input.b(tag), and the loop goes on only while
			// that returns true.
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			}
		}
	}

	/**
	 * Hands out the message once; the builder is empty afterwards.
	 */
	@Override
	public final HistoryItem b() {
		// Throws when the type (field 1) was never set. A second call finds message null, skips
		// the check and returns null.
		if (message != null && !message.hasRequiredFields()) {
			throw new RuntimeException("builder has not initialized");
		}
		HistoryItem result = message;
		message = null;
		return result;
	}

	@Override
	public final HistoryItem build() {
		return b();
	}

	public final HistoryItemBuilder a(int type) {
		message.hasType = true;
		message.type = type;
		return this;
	}

	/**
	 * A null string is refused before the has-flag is set, so a failed call leaves the field
	 * unchanged; a(int) needs no such check because an int cannot be null.
	 */
	public final HistoryItemBuilder a(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasFormattedAddress = true;
		message.formattedAddress = value;
		return this;
	}

	public final HistoryItemBuilder b(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasLabel = true;
		message.label = value;
		return this;
	}

	public final HistoryItemBuilder c(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasStreet = true;
		message.street = value;
		return this;
	}

	public final HistoryItemBuilder d(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasPoBox = true;
		message.poBox = value;
		return this;
	}

	public final HistoryItemBuilder e(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasNeighborhood = true;
		message.neighborhood = value;
		return this;
	}

	public final HistoryItemBuilder f(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasCity = true;
		message.city = value;
		return this;
	}

	public final HistoryItemBuilder g(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasRegion = true;
		message.region = value;
		return this;
	}

	public final HistoryItemBuilder h(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasCountry = true;
		message.country = value;
		return this;
	}

	public final HistoryItemBuilder i(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		message.hasPostcode = true;
		message.postcode = value;
		return this;
	}

	/**
	 * setType, setFormattedAddress and setLabel only forward to a(int), a(String) and b(String).
	 */
	public final HistoryItemBuilder setType(int type) {
		return a(type);
	}

	public final HistoryItemBuilder setFormattedAddress(String formatted) {
		return a(formatted);
	}

	/**
	 * Fills the custom label (field 3).
	 */
	public final HistoryItemBuilder setLabel(String label) {
		return b(label);
	}

	/**
	 * Reads through to the live message, so these getters see every setter call made so far.
	 */
	public final int getType() {
		return message.getType();
	}

	public final String getFormattedAddress() {
		return message.getFormattedAddress();
	}

	public final boolean hasLabel() {
		return message.hasLabel();
	}

	// Getters under the names ContactSync uses: c() is the type, then has/get pairs per field.

	public final int c() {
		return message.getType();
	}

	public final boolean d() {
		return message.hasFormattedAddress();
	}

	public final String e() {
		return message.getFormattedAddress();
	}

	public final boolean f() {
		return message.hasLabel();
	}

	public final String g() {
		return message.getLabel();
	}

	public final boolean h() {
		return message.hasStreet();
	}

	public final String i() {
		return message.getStreet();
	}

	public final boolean j() {
		return message.hasPoBox();
	}

	public final String k() {
		return message.getPoBox();
	}

	public final boolean l() {
		return message.hasNeighborhood();
	}

	public final String m() {
		return message.getNeighborhood();
	}

	public final boolean n() {
		return message.hasCity();
	}

	public final String o() {
		return message.getCity();
	}

	public final boolean p() {
		return message.hasRegion();
	}

	public final String q() {
		return message.getRegion();
	}

	public final boolean r() {
		return message.hasCountry();
	}

	public final String s() {
		return message.getCountry();
	}

	public final boolean t() {
		return message.hasPostcode();
	}

	public final String u() {
		return message.getPostcode();
	}
}
