/*
 * Keeps the last login account, uid, token and remember-password choice in static fields and
 * mirrors them in the app's private preferences.
 */
package uc.ucsafebox.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs
{
	public static boolean rememberPassword;
	public static String lastAccount;
	public static String lastUid;
	public static String token;
	
	/**
	 * AppState reuses these keys for the same fields in its saved Bundle.
	 */
	static String savePasswdKey = "save_passwd";
	static String lastAccountKey = "last_login_account";
	static String lastUidKey = "last_login_uid";
	static String tokenKey = "token";
	
	private static Context context;
	
	/**
	 * load must run first, because this uses the context that load stores.
	 */
	public static void save() {
		SharedPreferences setting  = context.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = setting.edit();
		e.putBoolean(savePasswdKey, rememberPassword);
		e.putString(lastAccountKey, lastAccount);
		e.putString(lastUidKey, lastUid);
		e.putString(tokenKey, token);
		e.commit();
	}
	
	public static void load(Context context) {
		LoginPrefs.context = context;
		SharedPreferences setting = LoginPrefs.context.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
		// A value that was never saved reads back as false or null.
		rememberPassword = setting.getBoolean(savePasswdKey, false);
		lastAccount = setting.getString(lastAccountKey, null);
		lastUid = setting.getString(lastUidKey, null);
		token = setting.getString(tokenKey, null);
	}
	
	//清除token和Uid并保存
	public static void clear() {
		// The account name and remember-password choice are kept; only the token and uid are
		// cleared before writing back.
		token = null;
		lastUid = null;
		save();
	}
}
