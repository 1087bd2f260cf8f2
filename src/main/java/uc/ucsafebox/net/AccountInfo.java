package uc.ucsafebox.net;

import java.io.IOException;

public final class AccountInfo extends uc.b.a.h {
	
	String account = "";
	String device = "";
	String token = "";
	boolean hasAccount;
	boolean hasDevice;
	boolean hasToken;
	AccountInfo() {}

	public static CredentialsBuilder getDefaultInstance() {
		return CredentialsBuilder.newBuilder();
	}
	
	static void setHasAccount(AccountInfo info) {
		info.hasAccount = true;
	}
	
	static void setHasDevice(AccountInfo info) {
		info.hasDevice = true;
	}
	
	static void setHasToken(AccountInfo info) {
		info.hasToken = true;
	}
	
	@Override
	public final void a(final uc.b.a.c c) throws IOException {
		d();
		if (hasAccount) {
			c.a(1, account);
		}
		if (hasDevice) {
			c.a(2, device);
		}
		if (hasToken) {
			c.a(3, token);
		}
	}

	private int cachedSize = -1;
	@Override
	public final int d() {
		int size = cachedSize;
		if (size != -1) return size;

		size = 0;
		if (hasAccount) {
			size += uc.b.a.c.b(1, account);
		}
		if (hasDevice) {
			size += uc.b.a.c.b(2, device);
		}
		if (hasToken) {
			size += uc.b.a.c.b(3, token);
		}
		cachedSize = size;
		return size;
	}
}
