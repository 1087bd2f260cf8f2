/*
 * Requests a list from the server. configure turns a map holding a user agent, an AccountInfo
 * array and the stored config into a record list. createRequest posts that list to URL 52 without
 * a session, and onResponse parses a FileList on success and reports the result code to the
 * listener. configure must run before createRequest, which otherwise throws.
 */
package uc.ucsafebox.net;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import uc.ucsafebox.util.AppState;

public final class AppListTask extends BaseRequest{	
	private RecordList params;
	private List list;
	
	@Override
	final HttpUriRequest createRequest() {
		if (params == null) {
			throw new RuntimeException("Call initParams before");
		}

		HttpUriRequest req = null;
		String url = SafeboxClient.getUrlString(52);
		req = new HttpPost(url);
		((HttpPost) req).setEntity(buildEntity(params.af(), false));
		
		return req;
	}
	
	@Override
	final void onResponse(HttpResult result) {
		int status = result.status;
		int resultCode = result.resultCode;
		// Non-200 replies go to the base handler, which reports the HTTP status negated.
		if (status != 200) {
			super.onResponse(result);
			return;
		}
		
		if(resultCode == 1 && result.body != null) {
			try {
				list = ((FileList) FileListBuilder.newBuilder().a(result.body).b()).getItems();
			} catch (uc.b.a.f e) {
				// An unparseable body is reported as result code 0, and list keeps its previous
				// value.
				resultCode = 0;
			}
		}
		
		listener.onStatus(resultCode);
	}
	
	public void configure(Map params) {
		String ua = (String) params.get("ua");
		// softlist must hold an AccountInfo array; null entries are skipped, and a missing array
		// adds no entries.
		AccountInfo[] apps = (AccountInfo[]) params.get("softlist");
		RecordListBuilder listBuilder = RecordListBuilder.newBuilder();
		
		if (!TextUtils.isEmpty(ua)) {
			listBuilder.setUa(ua);
		}

		if (apps != null) {
			for (AccountInfo app : apps) {
				if (app != null) {
					listBuilder.addEntry(app);
				}
			}
		}
		
		RecordDetail config = AppState.getConfig();
		if (config != null) {
			listBuilder.setConfig(config);
		}
		
		this.params = listBuilder.b();
	}
	
	public List getList() {
		return list;
	}

}
