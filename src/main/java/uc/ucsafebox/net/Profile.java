package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class Profile extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasAccount)
			codedoutputstream.a(1, account);
		if (hasDevice)
			codedoutputstream.a(2, device);
		if (hasCount)
			codedoutputstream.a(3, count);
		if (hasLevel)
			codedoutputstream.a(4, level);
		if (hasName)
			codedoutputstream.a(5, name);
		if (hasLabel)
			codedoutputstream.a(6, label);
	}

	public final boolean hasAccount() {
		return hasAccount;
	}

	public final ProfileInfo getAccount() {
		return account;
	}

	public final boolean hasDevice() {
		return hasDevice;
	}

	/**
	 * account and device are left null, so their getters return null until they are set.
	 */
	Profile() {
		count = 0;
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
			if (hasAccount)
				i += c.b(1, account);
			if (hasDevice)
				i += c.b(2, device);
			if (hasCount)
				i += c.b(3, count);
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
	 * hasAccount is checked before account.isComplete(), so an unset null account is never
	 * dereferenced. Fields 3 to 6 are not required.
	 */
	public final boolean isReady() {
		return hasAccount && hasDevice && account.isComplete();
	}

	boolean hasAccount;
	ProfileInfo account;
	boolean hasDevice;
	Stats device;
	boolean hasCount;
	int count;
	boolean hasLevel;
	int level;
	boolean hasName;
	String name;
	boolean hasLabel;
	String label;
	private int memoizedSerializedSize;

}
