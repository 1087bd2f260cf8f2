/*
 * Requests the promoted software list. initParams builds a Header from optional ua and imei
 * entries plus the app config, and createRequest posts that header to endpoint type 48. onResponse
 * parses a successful reply into the result list and a Header2 detail, then reports a status code
 * to the listener. initParams must run before createRequest.
 */
package uc.ucsafebox.net;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;

/**
 * 获取安全箱推荐列表
 *
 */
public final class SoftListPromotedTask extends BaseRequest {
	private Header header;
	private Header2 detail;
	private List resultList;

	public SoftListPromotedTask() {
		super();
	}

	@Override
	final HttpUriRequest createRequest() {
		if (header == null)
			throw new RuntimeException("Call initParams before");

		HttpPost request = new HttpPost(SafeboxClient
				.getUrlString(48));
		request.setEntity(buildEntity(header.af(), false));

		return request;
	}

	public final void initParams(Map params) {
		String ua = null;
		String imei = null;

		// Values must be Strings or the cast throws. Absent or empty values leave the matching
		// header field unset.
		if (params.containsKey("ua")) {
			ua = (String) params.get("ua");
		}

		if (params.containsKey("imei")) {
			imei = (String) params.get("imei");
		}

		HeaderBuilder headerBuilder = HeaderBuilder.access$000();

		if (!TextUtils.isEmpty(ua)) {
			headerBuilder.setUa(ua);
		}

		if (!TextUtils.isEmpty(imei)) {
			headerBuilder.setImei(imei);
		}

		RecordDetail config = AppState.getConfig();

		if (config != null) {
			headerBuilder.setConfig(config);
		}

		header = headerBuilder.b();
	}

	@Override
	final void onResponse(HttpResult response) {
		if (response.status == HttpStatus.SC_OK) {
			int code = response.resultCode;
			// Only code 1 with a body is parsed; a parse error is logged and reported as code 0.
			// Other codes reach the listener unchanged. resultList stays null until a parse
			// succeeds.
			if (code == 1) {
				if (null != response.body) {
					ListResponseBuilder replyBuilder = ListResponseBuilder.newBuilder();

					try {
						UpdateResponse reply = (UpdateResponse) replyBuilder.a(response.body).b();

						if (reply.hasDetailValue()) {
							this.detail = reply.getDetail();
						}

						resultList = reply.getItems();
					} catch (uc.b.a.f e) {
						code = 0;
						Logger.logError(e.getMessage());
					}
				}
			}
			listener.onStatus(code);
		} else {
			super.onResponse(response);
		}
	}

	public final List getResultList() {
		return resultList;
	}
}
