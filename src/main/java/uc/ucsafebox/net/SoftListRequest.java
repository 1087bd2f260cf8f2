package uc.ucsafebox.net;

import android.text.TextUtils;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Uploads the user's app list (soft_list_upload) in the session frame: an ItemList of the osid #1
 * and one UpdateEntry per app #2. The listener gets the result code.
 */
public final class SoftListRequest extends BaseRequest {
	private ItemList params;

	public SoftListRequest() {
		super();
	}

	/**
	 * Takes "osid" (String) and "softlist" (UpdateEntry[]); null entries are skipped.
	 */
	public final void setParams(Map map) {
		String osid = (String) map.get("osid");
		UpdateEntry[] softs = (UpdateEntry[]) map.get("softlist");
		BatchBuilder builder = BatchBuilder.access$000();
		if (!TextUtils.isEmpty(osid)) {
			builder.setOsid(osid);
		}
		if (softs != null) {
			for (UpdateEntry entry : softs) {
				if (entry != null) {
					builder.addItem(entry);
				}
			}
		}
		params = builder.b();
	}

	@Override
	final HttpUriRequest createRequest() {
		if (params == null) {
			throw new RuntimeException("Call setParams before");
		}
		HttpPost httppost = new HttpPost(SafeboxClient.getUrlString(49));
		httppost.setEntity(buildEntity(params.af(), true));
		return httppost;
	}
}
