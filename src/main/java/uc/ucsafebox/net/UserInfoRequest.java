package uc.ucsafebox.net;

import android.text.TextUtils;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;

/**
 * Asks soft_pack_byuid for the download of one backed-up app: a Report of uid, ua, imei, client
 * config and title (the package). The reply is a RecordRef of the APK URL #1 and an UpdateEntry #2
 * whose size is the file size.
 */
public final class UserInfoRequest extends BaseRequest {
	private Report params;
	private String downloadUrl;
	private UpdateEntry appEntry;

	public UserInfoRequest() {
		super();
	}

	/**
	 * Takes "imei", "ua", "uid" and "title"; an absent or empty value is left unset.
	 */
	public final void setParams(Map map) {
		DetailBuilder builder = DetailBuilder.newBuilder();
		String uid = (String) map.get("uid");
		String ua = (String) map.get("ua");
		String imei = (String) map.get("imei");
		String title = (String) map.get("title");
		if (!TextUtils.isEmpty(uid)) {
			builder.setId(uid);
		}
		if (!TextUtils.isEmpty(ua)) {
			builder.setUa(ua);
		}
		if (!TextUtils.isEmpty(imei)) {
			builder.setImei(imei);
		}
		RecordDetail config = AppState.getConfig();
		if (config != null) {
			builder.setConfig(config);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		params = builder.b();
	}

	@Override
	final HttpUriRequest createRequest() {
		if (params == null) {
			throw new RuntimeException("Call setParams before");
		}
		HttpPost httppost = new HttpPost(SafeboxClient.getUrlString(51));
		httppost.setEntity(buildEntity(params.af(), false));
		return httppost;
	}

	@Override
	final void onResponse(HttpResult httpresult) {
		if (httpresult.status == HttpStatus.SC_OK) {
			int code = httpresult.resultCode;
			if (code == 1 && httpresult.body != null) {
				try {
					RecordRef ref = (RecordRef) EntryBuilder.newBuilder().a(httpresult.body).b();
					if (ref.hasDownloadUrl()) {
						downloadUrl = ref.getDownloadUrl();
					}
					if (ref.hasEntry()) {
						appEntry = ref.getEntry();
					}
				} catch (uc.b.a.f e) {
					code = 0;
					Logger.logError(e.getMessage());
				}
			}
			if (listener != null) {
				listener.onStatus(code);
			}
		} else {
			super.onResponse(httpresult);
		}
	}

	/**
	 * The APK URL, or null until a reply carries one.
	 */
	public final String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * The app entry of the reply; its size is the file size.
	 */
	public final UpdateEntry getAppEntry() {
		return appEntry;
	}
}
