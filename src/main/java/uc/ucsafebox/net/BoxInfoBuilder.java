package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an UpdateEntry. The setter names follow the app list item they fill: name is the package
 * (key #1), desc the value #2, label the mode #3, tag the alias #4, count the version #5, note the
 * signature #6, enabled the expiry flag #7, extra the owner #8 and title the note #9.
 */
public final class BoxInfoBuilder extends b {

	UpdateEntry entry;

	BoxInfoBuilder() {
	}

	static BoxInfoBuilder newBuilder() {
		BoxInfoBuilder builder = new BoxInfoBuilder();
		builder.entry = new UpdateEntry();
		return builder;
	}

	public final BoxInfoBuilder setName(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$000(entry);
		entry.key = value;
		return this;
	}

	public final BoxInfoBuilder setDesc(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$400(entry);
		entry.value = value;
		return this;
	}

	public final BoxInfoBuilder setLabel(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$600(entry);
		entry.mode = value;
		return this;
	}

	public final BoxInfoBuilder setTag(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$800(entry);
		entry.alias = value;
		return this;
	}

	public final BoxInfoBuilder setCount(int value) {
		UpdateEntry.access$1000(entry);
		entry.version = value;
		return this;
	}

	public final BoxInfoBuilder setNote(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$1200(entry);
		entry.signature = value;
		return this;
	}

	public final BoxInfoBuilder setEnabled(boolean value) {
		UpdateEntry.access$1400(entry);
		entry.expiry = value;
		return this;
	}

	public final BoxInfoBuilder setExtra(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$1600(entry);
		entry.owner = value;
		return this;
	}

	public final BoxInfoBuilder setTitle(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$1700(entry);
		entry.note = value;
		return this;
	}

	/**
	 * UpdateEntry has no required field, so this hands over the entry just as b() does.
	 */
	public final UpdateEntry buildPartial() {
		UpdateEntry result = entry;
		entry = null;
		return result;
	}

	@Override
	public final UpdateEntry b() {
		return buildPartial();
	}

	@Override
	public final b a(g input) {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setName(input.d());
				break;
			case 18:
				setDesc(input.d());
				break;
			case 26:
				setLabel(input.d());
				break;
			case 34:
				setTag(input.d());
				break;
			case 40:
				setCount(input.b());
				break;
			case 50:
				setNote(input.d());
				break;
			case 56:
				setEnabled(input.c());
				break;
			case 66:
				setExtra(input.d());
				break;
			case 74:
				setTitle(input.d());
				break;
			}
		}
	}
}
