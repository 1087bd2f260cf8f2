/*
 * Holds up to three optional string fields and serializes them through the uc.b.a writer; each
 * has-flag, set through the static setters, decides whether its field is written and counted.
 */
package uc.ucsafebox.net;

import java.io.IOException;

public final class AccountInfo extends uc.b.a.h {
	
	String suid = "";
	String versionCode = "";
	String title = "";
	boolean hasSuid;
	boolean hasVersionCode;
	boolean hasTitle;
	AccountInfo() {}

	/**
	 * Returns a new empty CredentialsBuilder rather than a shared AccountInfo instance.
	 */
	public static CredentialsBuilder getDefaultInstance() {
		return CredentialsBuilder.newBuilder();
	}
	
	static void setHasSuid(AccountInfo info) {
		info.hasSuid = true;
	}
	
	static void setHasVersionCode(AccountInfo info) {
		info.hasVersionCode = true;
	}
	
	static void setHasTitle(AccountInfo info) {
		info.hasTitle = true;
	}
	
	@Override
	public final void a(final uc.b.a.c c) throws IOException {
		d();
		if (hasSuid) {
			c.a(1, suid);
		}
		if (hasVersionCode) {
			c.a(2, versionCode);
		}
		if (hasTitle) {
			c.a(3, title);
		}
	}

	private int cachedSize = -1;
	@Override
	public final int d() {
		// -1 marks the size as not yet computed; once stored, the cached size is returned without
		// looking at the flags again, so a flag set after the first call is not counted.
		int size = cachedSize;
		if (size != -1) return size;

		size = 0;
		if (hasSuid) {
			size += uc.b.a.c.b(1, suid);
		}
		if (hasVersionCode) {
			size += uc.b.a.c.b(2, versionCode);
		}
		if (hasTitle) {
			size += uc.b.a.c.b(3, title);
		}
		cachedSize = size;
		return size;
	}
}
