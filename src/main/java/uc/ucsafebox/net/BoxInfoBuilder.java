/*
 * Fills one UpdateEntry from the named setters or from tagged fields read in a(g), then hands it
 * over once through b() or buildPartial(). String setters refuse null before marking the field
 * present. setSize and setEnabled take primitives and have no such check.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an UpdateEntry. The setter names follow the app list item they fill: key #1 (the suid),
 * title #2, versionName #3, iconUrl #4, size #5 (file size), pubTime #6, enabled the expiry flag
 * #7, description #8 and thumbnailUrl #9.
 */
public final class BoxInfoBuilder extends b {

	/**
	 * Null after buildPartial(); setters called after that fail on the null entry.
	 */
	UpdateEntry entry;

	BoxInfoBuilder() {
	}

	static BoxInfoBuilder newBuilder() {
		BoxInfoBuilder builder = new BoxInfoBuilder();
		builder.entry = new UpdateEntry();
		return builder;
	}

	public final BoxInfoBuilder setKey(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$000(entry);
		entry.key = value;
		return this;
	}

	public final BoxInfoBuilder setTitle(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$400(entry);
		entry.title = value;
		return this;
	}

	public final BoxInfoBuilder setVersionName(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$600(entry);
		entry.versionName = value;
		return this;
	}

	public final BoxInfoBuilder setIconUrl(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$800(entry);
		entry.iconUrl = value;
		return this;
	}

	public final BoxInfoBuilder setSize(int value) {
		UpdateEntry.access$1000(entry);
		entry.size = value;
		return this;
	}

	public final BoxInfoBuilder setPubTime(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$1200(entry);
		entry.pubTime = value;
		return this;
	}

	public final BoxInfoBuilder setEnabled(boolean value) {
		UpdateEntry.access$1400(entry);
		entry.expiry = value;
		return this;
	}

	public final BoxInfoBuilder setDescription(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$1600(entry);
		entry.description = value;
		return this;
	}

	public final BoxInfoBuilder setThumbnailUrl(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		UpdateEntry.access$1700(entry);
		entry.thumbnailUrl = value;
		return this;
	}

	/**
	 * UpdateEntry has no required field, so this hands over the entry just as b() does.
	 */
	public final UpdateEntry buildPartial() {
		// Clearing the field makes the builder single use; a second call returns null.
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
			// Tags are the field number times 8 plus the wire type. 40 and 56 are fields 5 and 7
			// as varints; the others are length-delimited strings, for example 74 for field 9.
			switch (tag) {
			case 0:
				return this;
			// Any other tag goes to input.b(tag), and a false result ends the parse with what was
			// read so far.
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10:
				setKey(input.d());
				break;
			case 18:
				setTitle(input.d());
				break;
			case 26:
				setVersionName(input.d());
				break;
			case 34:
				setIconUrl(input.d());
				break;
			case 40:
				setSize(input.b());
				break;
			case 50:
				setPubTime(input.d());
				break;
			case 56:
				setEnabled(input.c());
				break;
			case 66:
				setDescription(input.d());
				break;
			case 74:
				setThumbnailUrl(input.d());
				break;
			}
		}
	}
}
