package uc.ucsafebox.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.net.VaultServer;

/**
 * Host stand-in: the phone's mobile network. Robolectric's network infos carry no type name, which
 * a phone's always do, so they get "MOBILE" and "WIFI"; the active one stays the mobile network
 * (not Wi-Fi, with no APN info), on which the app sends its requests through the proxy setting.
 * That setting (http.proxyHost/http.proxyPort) points at the replacement backup server, started here
 * once per JVM.
 */
public final class MobileNetwork {

	private MobileNetwork() {
	}

	public static void prepare() {
		VaultServer.startOnce();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			name(ni);
		}
		name(cm.getActiveNetworkInfo());
	}

	private static void name(NetworkInfo ni) {
		if (ni != null) {
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}
}
