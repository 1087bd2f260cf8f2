/*
 * Holds five optional fields (three ints, a string and a byte value) and serializes those whose
 * has-flag is set, in field order 1 to 5; d computes the serialized size once and caches it.
 */
package uc.ucsafebox.net;

import java.io.IOException;

public final class ConfigMessage extends uc.b.a.h {

	boolean hasOffset;
	int offset = 0;
	boolean hasSize;
	int size = 0;
	boolean hasName;
	String name = "";
	boolean hasDataKinds;
	int dataKinds = 0;
	boolean hasPayload;
	uc.b.a.a payload = uc.b.a.a.a;
	ConfigMessage() {}
	
	static void setHasOffset(ConfigMessage message) {
		message.hasOffset = true;
	}
	
	static void setHasSize(ConfigMessage message) {
		message.hasSize = true;
	}
	
	static void setHasName(ConfigMessage message) {
		message.hasName = true;
	}
	
	static void setHasDataKinds(ConfigMessage message) {
		message.hasDataKinds = true;
	}
	
	static void setHasPayload(ConfigMessage message) {
		message.hasPayload = true;
	}
	
	@Override
	public final void a(uc.b.a.c output) throws IOException {
		d();
		if (hasOffset) {
			output.a(1, offset);
		}
		if (hasSize) {
			output.a(2, size);
		}
		if (hasName) {
			output.a(3, name);
		}
		if (hasDataKinds) {
			output.a(4, dataKinds);
		}
		if (hasPayload) {
			output.a(5, payload);
		}
	}
	
	private int cachedSize = -1;
	@Override
	public final int d() {
		int size = cachedSize;
		// -1 means not computed; after the first call the cached total is returned even if flags
		// change later.
		if (size != -1) return size;
		
		size = 0;
		if (hasOffset) {
			size += uc.b.a.c.b(1, offset);
		}
		if (hasSize) {
			// this.size is needed because the local size shadows the field here.
			size += uc.b.a.c.b(2, this.size);
		}
		if (hasName) {
			size += uc.b.a.c.b(3, name);
		}
		if (hasDataKinds) {
			size += uc.b.a.c.b(4, dataKinds);
		}
		if (hasPayload) {
			size += uc.b.a.c.b(5, payload);
		}
		
		cachedSize = size;
		return size;
	}
}
