package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class Profile extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasClientInfo)
			codedoutputstream.a(1, clientInfo);
		if (hasDevice)
			codedoutputstream.a(2, device);
		if (hasCheckMode)
			codedoutputstream.a(3, checkMode);
		if (hasLevel)
			codedoutputstream.a(4, level);
		if (hasName)
			codedoutputstream.a(5, name);
		if (hasLabel)
			codedoutputstream.a(6, label);
	}

	public final boolean hasClientInfo() {
		return hasClientInfo;
	}

	public final ProfileInfo getClientInfo() {
		return clientInfo;
	}

	public final boolean hasDevice() {
		return hasDevice;
	}

	/**
	 * clientInfo and device are left null, so their getters return null until they are set.
	 */
	Profile() {
		checkMode = 0;
		level = 0;
		name = "";
		label = "";
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasClientInfo)
				i += c.b(1, clientInfo);
			if (hasDevice)
				i += c.b(2, device);
			if (hasCheckMode)
				i += c.b(3, checkMode);
			if (hasLevel)
				i += c.b(4, level);
			if (hasName)
				i += c.b(5, name);
			if (hasLabel)
				i += c.b(6, label);
			memoizedSerializedSize = i;
		}
		return i;
	}

	public final Stats getDevice() {
		return device;
	}

	/**
	 * hasClientInfo is checked before clientInfo.isComplete(), so an unset null clientInfo is never
	 * dereferenced. Fields 3 to 6 are not required.
	 */
	public final boolean isReady() {
		return hasClientInfo && hasDevice && clientInfo.isComplete();
	}

	boolean hasClientInfo;
	ProfileInfo clientInfo;
	boolean hasDevice;
	Stats device;
	boolean hasCheckMode;
	int checkMode;
	boolean hasLevel;
	int level;
	boolean hasName;
	String name;
	boolean hasLabel;
	String label;
	private int memoizedSerializedSize;

}
