/*
 * The builder holds one BackupItemList and changes it in place: the setters, and the parser a(g)
 * that calls the same setters, write fields and set their presence flags. b() and build() hand out
 * that message and clear the field. Every setter and getter therefore works only before build.
 */
package uc.ucsafebox.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a BackupItemList, one organization of a contact (ContactInfo field 18): type (1),
 * company (2), custom label (3), titles (4, repeated) and the data5, data6, data7, data8, data10
 * and data9 columns (5 to 10). setType, setCompany and setLabel fill fields 1 to 3
 * and addTitle adds a title. ContactSync uses the one-letter names: a(int), a(String) and b(String)
 * for fields 1 to 3, c(String) adds a title, d(String) to i(String) fill fields 5 to 10.
 */
public final class HistoryGroupBuilder extends b {

	BackupItemList message;

	HistoryGroupBuilder() {
	}

	static HistoryGroupBuilder create() {
		HistoryGroupBuilder builder = new HistoryGroupBuilder();
		builder.message = new BackupItemList();
		return builder;
	}

	@Override
	public final b a(g input) {
		while (true) {
			// Each tag is the field number shifted left three bits, OR the wire type: 8 is field 1
			// as varint (1<<3|0), 18 is field 2 length-delimited (2<<3|2) and 82 is field 10
			// (10<<3|2). A tag of 0 ends the loop.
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
			default:
				// For a tag not listed, parsing stops when input.b returns false; fields read up
				// to then stay in the message.
				if (!input.b(tag)) {
					return this;
				}
				break;
			}
		}
	}

	/**
	 * Hands out the message once, its title list made read-only; the builder is empty afterwards.
	 */
	@Override
	public final BackupItemList b() {
		// Type and company must both be set before building, or a RuntimeException is thrown;
		// label, titles and fields 5 to 10 are optional.
		if (message != null && !message.hasTypeAndCompany()) {
			throw new RuntimeException("builder has not initialized");
		}
		// The shared empty list is compared by identity and left as is; a list filled by c() is
		// wrapped so the handed-out message cannot be changed through it.
		if (message.titles_ != Collections.EMPTY_LIST) {
			message.titles_ = Collections.unmodifiableList(message.titles_);
		}
		BackupItemList result = message;
		// With the field cleared, the builder cannot be reused.
		message = null;
		return result;
	}

	@Override
	public final BackupItemList build() {
		return b();
	}

	public final HistoryGroupBuilder a(int type) {
		// The presence flag is set next to the value; these setters never clear it.
		BackupItemList.setHasType(message);
		message.type_ = type;
		return this;
	}

	public final HistoryGroupBuilder a(String company) {
		// Null is rejected before the flag is set, so the message stays unchanged.
		if (company == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasCompany(message);
		message.company_ = company;
		return this;
	}

	public final HistoryGroupBuilder b(String label) {
		if (label == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasLabel(message);
		message.label_ = label;
		return this;
	}

	/**
	 * Adds one title.
	 */
	public final HistoryGroupBuilder c(String title) {
		if (title == null) {
			throw new NullPointerException();
		}
		// The first title replaces the default empty list with a new ArrayList; later titles
		// append to it, so c("A") then c("B") gives [A, B].
		if (message.titles_.isEmpty()) {
			message.titles_ = new ArrayList();
		}
		message.titles_.add(title);
		return this;
	}

	/**
	 * Fills field 5 (tag 42); e to i fill fields 6 to 10 in the same way, each rejecting null
	 * before it sets the flag.
	 */
	public final HistoryGroupBuilder d(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasDepartment(message);
		message.department_ = value;
		return this;
	}

	public final HistoryGroupBuilder e(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasJobDescription(message);
		message.jobDescription_ = value;
		return this;
	}

	public final HistoryGroupBuilder f(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasSymbol(message);
		message.symbol_ = value;
		return this;
	}

	public final HistoryGroupBuilder g(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasPhoneticName(message);
		message.phoneticName_ = value;
		return this;
	}

	public final HistoryGroupBuilder h(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasPhoneticNameStyle(message);
		message.phoneticNameStyle_ = value;
		return this;
	}

	public final HistoryGroupBuilder i(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		BackupItemList.setHasOfficeLocation(message);
		message.officeLocation_ = value;
		return this;
	}

	/**
	 * The named setters delegate to the one-letter methods, so both naming schemes share one path
	 * and the same null checks.
	 */
	public final HistoryGroupBuilder setType(int type) {
		return a(type);
	}

	public final HistoryGroupBuilder setCompany(String company) {
		return a(company);
	}

	/**
	 * Fills the custom label (field 3).
	 */
	public final HistoryGroupBuilder setLabel(String label) {
		return b(label);
	}

	public final HistoryGroupBuilder addTitle(String title) {
		return c(title);
	}

	/**
	 * The getters read the message under construction, so they must be called before build clears
	 * it.
	 */
	public final int getType() {
		return message.getType();
	}

	public final String getCompany() {
		return message.getCompany();
	}

	public final boolean hasLabel() {
		return message.hasLabel();
	}

	public final String getLabel() {
		return message.getLabel();
	}

	/**
	 * Wrapping again keeps callers from adding titles through the builder's view, which bypasses
	 * c().
	 */
	public final List getTitleList() {
		return Collections.unmodifiableList(message.getTitleList());
	}

	public final int getTitleCount() {
		return message.getTitleCount();
	}

	// Getters under the names ContactSync uses.

	public final int c() {
		// Overloads differ by arity: c() reads the type, while c(String) adds a title; d() to i()
		// likewise read what the one-argument forms write.
		return message.getType();
	}

	public final String d() {
		return message.getCompany();
	}

	public final boolean e() {
		return message.hasLabel();
	}

	public final String f() {
		return message.getLabel();
	}

	public final List g() {
		return getTitleList();
	}

	public final int h() {
		return message.getTitleCount();
	}

	/**
	 * From here on the has/get pairs cover fields 5 to 10 in the order d(String) to i(String) set
	 * them.
	 */
	public final boolean i() {
		return message.hasDepartment();
	}

	public final String j() {
		return message.getDepartment();
	}

	public final boolean k() {
		return message.hasJobDescription();
	}

	public final String l() {
		return message.getJobDescription();
	}

	public final boolean m() {
		return message.hasSymbol();
	}

	public final String n() {
		return message.getSymbol();
	}

	public final boolean o() {
		return message.hasPhoneticName();
	}

	public final String p() {
		return message.getPhoneticName();
	}

	public final boolean q() {
		return message.hasPhoneticNameStyle();
	}

	public final String r() {
		return message.getPhoneticNameStyle();
	}

	public final boolean s() {
		return message.hasOfficeLocation();
	}

	public final String t() {
		return message.getOfficeLocation();
	}
}
