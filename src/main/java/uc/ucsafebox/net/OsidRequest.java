/*
 * Asks the server for an item list. initParams wraps the optional "osid" into a Token,
 * createRequest POSTs that Token to the URL for code 50, and onResponse parses the reply and
 * stores its name as token and its items. The listener always hears a result code. It gets 0 when
 * the body does not parse, and any status other than 200 goes to BaseRequest's handling.
 * initParams has to come before createRequest.
 */
package uc.ucsafebox.net;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import uc.ucsafebox.util.Logger;

public final class OsidRequest extends BaseRequest {

	public OsidRequest() {
		super();
	}

	/**
	 * A missing or empty "osid" leaves the osid unset rather than sending an empty value.
	 */
	public final void initParams(Map map) {
		String osid = (String) map.get("osid");
		LoginRequestBuilder builder = LoginRequestBuilder
				.create();
		if (!TextUtils.isEmpty(osid))
			builder.setOsid(osid);
		params = builder.b();
	}

	@Override
	final HttpUriRequest createRequest() {
		// params is set only by initParams, so this guard turns a wrong call order into a clear
		// error.
		if (params == null) {
			throw new RuntimeException("Call initParams before");
		} else {
			HttpPost httppost = new HttpPost(
					SafeboxClient.getUrlString(50));
			httppost.setEntity(buildEntity(params.af(),
					true));
			return httppost;
		}
	}

	@Override
	final void onResponse(HttpResult httpresult) {
		if (httpresult.status == HttpStatus.SC_OK) {
			int code = httpresult.resultCode;
			// Only result code 1 with a body present leads to parsing. Any other code is passed to
			// the listener unchanged and leaves token and items as they were.
			if (code == 1 && httpresult.body != null) {
				ItemListBuilder replyBuilder = ItemListBuilder
						.newBuilder();
				try {
					FlaggedListMessage reply = (FlaggedListMessage) replyBuilder
							.a(httpresult.body).b();
					// token changes only when the name is present; otherwise the earlier value
					// stays.
					if (reply.hasName())
						token = reply.getName();
					items = reply.getItems();
				} catch (uc.b.a.f e) {
					// A parse failure is reported as code 0, and items keeps its earlier value.
					code = 0;
					Logger.logError(e.getMessage());
				}
			}
			listener.onStatus(code);
		} else {
			super.onResponse(httpresult);
		}
	}

	/**
	 * Returns null until a response has been parsed successfully.
	 */
	public final List getItems() {
		return items;
	}

	private Token params;
	private String token;
	private List items;
}
