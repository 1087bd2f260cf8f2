package uc.ucsafebox.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import uc.ucsafebox.net.VaultServer;

/**
 * Host stand-in: the phone's mobile network. Robolectric's network infos carry no type name, which
 * a phone's always do, so they answer "MOBILE" or "WIFI" (NamedNetworkInfo, registered in
 * src/test/resources/robolectric.properties, so that no info is ever without one, even between two
 * tests); the active one stays the mobile network (not Wi-Fi, with no APN info), on which the app
 * sends its requests through the proxy setting. That setting (http.proxyHost/http.proxyPort) points
 * at the replacement backup server, started here once per JVM.
 */
public final class MobileNetwork {

	private MobileNetwork() {
	}

	public static void prepare() {
		VaultServer.startOnce();
	}

	/** Robolectric's network info, with the type name a phone's has. */
	@Implements(NetworkInfo.class)
	public static class NamedNetworkInfo extends ShadowNetworkInfo {

		@Implementation
		protected String getTypeName() {
			return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		}
	}
}
