package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * A new version of an installed app, as the soft_new_version reply lists it: package name #1,
 * version name #2, enabled #3, level #4, size #5, download URL #6, flag #7, description #8 and
 * icon URL #9. ConfigBuilder2 fills it; only fields whose has-flag is set are sent.
 */
public final class BoxInfo extends h {

	String name = "";
	boolean hasName;

	String desc = "";
	boolean hasDesc;

	boolean enabled = false;
	boolean hasEnabled;

	boolean level = false;
	boolean hasLevel;

	int count = 0;
	boolean hasCount;

	String label = "";
	boolean hasLabel;

	boolean flag = false;
	boolean hasFlag;

	String extra = "";
	boolean hasExtra;

	String note = "";
	boolean hasNote;

	private int memoizedSize = -1;

	BoxInfo() {
	}

	static void access$000(BoxInfo info) {
		info.hasName = true;
	}

	static void access$400(BoxInfo info) {
		info.hasDesc = true;
	}

	static void access$700(BoxInfo info) {
		info.hasEnabled = true;
	}

	static void access$1000(BoxInfo info) {
		info.hasLevel = true;
	}

	static void access$1200(BoxInfo info) {
		info.hasCount = true;
	}

	static void access$1400(BoxInfo info) {
		info.hasLabel = true;
	}

	static void access$1500(BoxInfo info) {
		info.hasFlag = true;
	}

	static void access$1600(BoxInfo info) {
		info.hasExtra = true;
	}

	static void access$1700(BoxInfo info) {
		info.hasNote = true;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasName) {
			output.a(1, name);
		}
		if (hasDesc) {
			output.a(2, desc);
		}
		if (hasEnabled) {
			output.a(3, enabled);
		}
		if (hasLevel) {
			output.a(4, level);
		}
		if (hasCount) {
			output.a(5, count);
		}
		if (hasLabel) {
			output.a(6, label);
		}
		if (hasFlag) {
			output.a(7, flag);
		}
		if (hasExtra) {
			output.a(8, extra);
		}
		if (hasNote) {
			output.a(9, note);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (hasName) {
			size += c.b(1, name);
		}
		if (hasDesc) {
			size += c.b(2, desc);
		}
		if (hasEnabled) {
			size += c.a(3);
		}
		if (hasLevel) {
			size += c.a(4);
		}
		if (hasCount) {
			size += c.b(5, count);
		}
		if (hasLabel) {
			size += c.b(6, label);
		}
		if (hasFlag) {
			size += c.a(7);
		}
		if (hasExtra) {
			size += c.b(8, extra);
		}
		if (hasNote) {
			size += c.b(9, note);
		}
		memoizedSize = size;
		return size;
	}

	public final boolean hasName() {
		return hasName;
	}

	public final String getName() {
		return name;
	}

	public final boolean hasDesc() {
		return hasDesc;
	}

	public final String getDesc() {
		return desc;
	}

	public final boolean hasCount() {
		return hasCount;
	}

	public final int getCount() {
		return count;
	}

	public final boolean hasLabel() {
		return hasLabel;
	}

	public final String getLabel() {
		return label;
	}

	public final boolean hasExtra() {
		return hasExtra;
	}

	public final String getExtra() {
		return extra;
	}

	public final boolean hasNote() {
		return hasNote;
	}

	public final String getNote() {
		return note;
	}
}
