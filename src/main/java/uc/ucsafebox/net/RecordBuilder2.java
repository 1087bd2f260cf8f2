/*
 * Reads tagged values from a uc.b.a input into a Preference: tag 8 sets offset, 16 totalSize, 26
 * text and 34 the data bytes, and text and data reject null. A zero tag ends the input, and
 * unknown tags are skipped until skipping fails. b hands the message out once, leaving the builder
 * empty.
 */
package uc.ucsafebox.net;

public final class RecordBuilder2 extends uc.b.a.b {

	Preference message;
	
	static RecordBuilder2 create() {
		RecordBuilder2 builder = new RecordBuilder2();
		builder.message = new Preference();
		return builder;
	}
	RecordBuilder2() {}
	
	@Override
	public final uc.b.a.b a(uc.b.a.g input) {
		while(true) {
			int field = input.a();
			switch (field) {
				case 0: return this;
				case 8: {
					int offset = input.b();
					Preference.setHasOffset(message);
					message.offset = offset;
					break;
				}
				case 16: {
					int value = input.b();
					Preference.setHasTotalSize(message);
					message.totalSize = value;
					break;
				}
				case 26: {
					String value = input.d();
					if (value == null) {
						throw new NullPointerException();
					}
					Preference.setHasText(message);
					message.text = value;
					break;
				}
				case 34: {
					uc.b.a.a value = input.e();
					if (value == null) {
						throw new NullPointerException();
					}
					Preference.setHasData(message);
					message.data = value;
					break;
				}
				default: {
					if (!input.b(field)) {
						return this;
					}
				}
			    break;
			}
		}
	}
	
	@Override
	public final uc.b.a.h b() {
		Preference result = message;
		message = null;
		return result;
	}

}
