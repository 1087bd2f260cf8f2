/*
 * Parses a two-field message into a fresh ResultInfo. Tag 8 (field 1, varint) fills id and tag 18
 * (field 2, length-delimited) fills name. access$000 creates the builder, and b() hands the object
 * over and clears the reference. Parsing stops at tag 0 or when b(i) returns false.
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class ItemBuilder extends b {

	ResultInfo item;

	ItemBuilder() {
	}

	static ItemBuilder access$000() {
		ItemBuilder builder = new ItemBuilder();
		builder.item = new ResultInfo();
		return builder;
	}

	@Override
	public final b a(g codedinputbytebuffernano) {
		do {
			int i = codedinputbytebuffernano.a();
			switch (i) {
			case 0:
				return this;
			case 8:
				int id = codedinputbytebuffernano.b();
				ResultInfo.access$000(item);
				item.id = id;
				break;

			case 18:
				String name = codedinputbytebuffernano.d();
				if (name == null) {
					throw new NullPointerException();
				}
				ResultInfo.access$300(item);
				item.name = name;
				break;

			default:
				if (!codedinputbytebuffernano.b(i)) {
					return this;
				}
				break;
			}
		} while (true);
	}

	@Override
	public final ResultInfo b() {
		ResultInfo result = item;
		item = null;
		return result;
	}
}
