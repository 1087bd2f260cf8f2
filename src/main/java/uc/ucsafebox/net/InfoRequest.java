/*
 * Sends an HTTP POST to the URL SafeboxClient gives for code 80. The body holds a single value:
 * the integer taken from the "info" parameter, turned into bytes by DeviceUtil.intToBytes.
 * parseParams has to run before createRequest for the map value to be used.
 */
package uc.ucsafebox.net;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import uc.b.a.a;
import uc.ucsafebox.util.DeviceUtil;

public final class InfoRequest extends BaseRequest {

	public InfoRequest() {
		super();
	}

	public final void parseParams(Map map) {
		// A missing "info" key gives 0. A value that is present but not an Integer throws
		// ClassCastException at the cast.
		if (map.containsKey("info"))
			deleteKinds = (((Integer) map.get("info")).intValue());
		else
			deleteKinds = 0;
	}

	@Override
	final HttpUriRequest createRequest() {
		// Unlike OsidRequest, there is no guard here, so without parseParams deleteKinds is 0.
		ValueBuilder valuebuilder = ValueBuilder.access$000();
		valuebuilder.setValue(a.a(DeviceUtil
				.intToBytes(deleteKinds)));
		HttpPost httppost = new HttpPost(
				SafeboxClient
						.getUrlString(DELETE_REQUEST));
		httppost.setEntity(buildEntity(
				valuebuilder.b().af(), true));
		return httppost;
	}

	private static final int DELETE_REQUEST = 80;
	private int deleteKinds;
}
