/*
 * Fills a FlaggedListMessage either through the setters or by parsing input in a(), which sends
 * tag 10 to setName and tag 18 through a nested BoxInfoBuilder to addItem. b() freezes the item
 * list and hands the message over, leaving the builder without one.
 */
package uc.ucsafebox.net;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Parses the user's backed-up app list into a FlaggedListMessage: name #1 and one UpdateEntry per
 * field 2.
 */
public final class ItemListBuilder extends uc.b.a.b {
	/**
	 * Set only by newBuilder() and null after b(), so a setter called afterwards passes its null
	 * check and then throws NullPointerException.
	 */
	FlaggedListMessage message;

	ItemListBuilder() {
	}

	static ItemListBuilder newBuilder() {
		ItemListBuilder builder = new ItemListBuilder();
		builder.message = new FlaggedListMessage();
		return builder;
	}

	public final ItemListBuilder setName(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		FlaggedListMessage.markNameSet(message);
		message.name = value;
		return this;
	}

	public final ItemListBuilder addItem(UpdateEntry value) {
		if (value == null) {
			throw new NullPointerException();
		}
		// The starting list is immutable, so the first add swaps in an ArrayList.
		if (message.items.isEmpty()) {
			message.items = new ArrayList();
		}
		message.items.add(value);
		return this;
	}

	@Override
	public final uc.b.a.b a(uc.b.a.g input) {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			case 10:
				setName(input.d());
				break;
			case 18: {
				BoxInfoBuilder b = BoxInfoBuilder.newBuilder();
				input.a(b);
				addItem(b.b());
				break;
			}
			default:
				// An unknown tag goes to input.b; a false result ends parsing with the fields read
				// so far.
				if (!input.b(tag))
					return this;
				break;
			}
		}
	}

	@Override
	public final FlaggedListMessage b() {
		// Wrapping happens only if items were added; an untouched empty list is kept as it is.
		if (message.items != Collections.EMPTY_LIST) {
			message.items = Collections.unmodifiableList(message.items);
		}
		FlaggedListMessage result = message;
		message = null;
		return result;
	}
}
