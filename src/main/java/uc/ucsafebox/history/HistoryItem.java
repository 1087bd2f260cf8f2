package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * One postal address of a contact, ContactInfo field 17: int type (1) and the strings
 * formatted address (2), custom label (3), street (4), post office box (5), neighborhood (6),
 * city (7), region (8), country (9) and postcode (10). Each field is written only when its
 * has-flag is set. HistoryItemBuilder fills it.
 */
public final class HistoryItem extends h {

	int type = 0;
	boolean hasType;
	String formattedAddress = "";
	boolean hasFormattedAddress;
	String label = "";
	boolean hasLabel;
	String street = "";
	boolean hasStreet;
	String poBox = "";
	boolean hasPoBox;
	String neighborhood = "";
	boolean hasNeighborhood;
	String city = "";
	boolean hasCity;
	String region = "";
	boolean hasRegion;
	String country = "";
	boolean hasCountry;
	String postcode = "";
	boolean hasPostcode;
	/**
	 * -1 until d() first runs; fields must not change after that.
	 */
	private int cachedSize = -1;

	HistoryItem() {
	}

	public static HistoryItemBuilder newBuilder() {
		return HistoryItemBuilder.create();
	}

	/**
	 * An address needs its type.
	 */
	public final boolean hasRequiredFields() {
		return hasType;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasType) {
			output.a(1, type);
		}
		if (hasFormattedAddress) {
			output.a(2, formattedAddress);
		}
		if (hasLabel) {
			output.a(3, label);
		}
		if (hasStreet) {
			output.a(4, street);
		}
		if (hasPoBox) {
			output.a(5, poBox);
		}
		if (hasNeighborhood) {
			output.a(6, neighborhood);
		}
		if (hasCity) {
			output.a(7, city);
		}
		if (hasRegion) {
			output.a(8, region);
		}
		if (hasCountry) {
			output.a(9, country);
		}
		if (hasPostcode) {
			output.a(10, postcode);
		}
	}

	@Override
	public final int d() {
		int size = cachedSize;
		if (size == -1) {
			size = 0;
			if (hasType) {
				size += c.b(1, type);
			}
			if (hasFormattedAddress) {
				size += c.b(2, formattedAddress);
			}
			if (hasLabel) {
				size += c.b(3, label);
			}
			if (hasStreet) {
				size += c.b(4, street);
			}
			if (hasPoBox) {
				size += c.b(5, poBox);
			}
			if (hasNeighborhood) {
				size += c.b(6, neighborhood);
			}
			if (hasCity) {
				size += c.b(7, city);
			}
			if (hasRegion) {
				size += c.b(8, region);
			}
			if (hasCountry) {
				size += c.b(9, country);
			}
			if (hasPostcode) {
				size += c.b(10, postcode);
			}
			cachedSize = size;
		}
		return size;
	}

	public final boolean hasType() {
		return hasType;
	}

	/**
	 * The address type.
	 */
	public final int getType() {
		return type;
	}

	public final boolean hasFormattedAddress() {
		return hasFormattedAddress;
	}

	/**
	 * The formatted address (data1).
	 */
	public final String getFormattedAddress() {
		return formattedAddress;
	}

	public final boolean hasLabel() {
		return hasLabel;
	}

	/**
	 * The custom label (data3).
	 */
	public final String getLabel() {
		return label;
	}

	public final boolean hasStreet() {
		return hasStreet;
	}

	/**
	 * The street (data4).
	 */
	public final String getStreet() {
		return street;
	}

	public final boolean hasPoBox() {
		return hasPoBox;
	}

	/**
	 * The post office box (data5).
	 */
	public final String getPoBox() {
		return poBox;
	}

	public final boolean hasNeighborhood() {
		return hasNeighborhood;
	}

	/**
	 * The neighborhood (data6).
	 */
	public final String getNeighborhood() {
		return neighborhood;
	}

	public final boolean hasCity() {
		return hasCity;
	}

	/**
	 * The city (data7).
	 */
	public final String getCity() {
		return city;
	}

	public final boolean hasRegion() {
		return hasRegion;
	}

	/**
	 * The region (data8).
	 */
	public final String getRegion() {
		return region;
	}

	public final boolean hasCountry() {
		return hasCountry;
	}

	/**
	 * The country (data10).
	 */
	public final String getCountry() {
		return country;
	}

	public final boolean hasPostcode() {
		return hasPostcode;
	}

	/**
	 * The postcode (data9).
	 */
	public final String getPostcode() {
		return postcode;
	}
}
