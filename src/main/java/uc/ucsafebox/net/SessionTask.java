/*
 * Builds a POST to URL 4 framed like BaseRequest.buildEntity with a session: the session id from
 * configure, an AES-encrypted MD5 and a one-byte body. configure must supply key_session_id first,
 * or createRequest returns null.
 */
package uc.ucsafebox.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.ByteArrayBuffer;

import uc.ucsafebox.util.AesCipher;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class SessionTask extends BaseRequest{	
	private String sessionId;
	
	@Override
	final HttpUriRequest createRequest() {
		HttpUriRequest req = null;
		String url = SafeboxClient.getUrlString(4);
		req = new HttpPost(url);
		req.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		
		// generate entity

		byte[] sessionid = null;
		if(sessionId != null) {
			try {
				sessionid = sessionId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		InputStream content = null; 
		HttpEntity entity = null;
		if(sessionid == null || sessionid.length == 0) {
			Logger.logError("Trying to make entity with null session id.");
			// Without a session id the whole request is null, not just its entity.
			req = null;
		} else {
			ByteArrayBuffer buffer = new ByteArrayBuffer(2 * 1024);
			int length = sessionid.length;
			buffer.append(DeviceUtil.intToBytes(length), 0, 4);
			buffer.append(sessionid, 0, length);
			// The body is a single zero byte, since new Java arrays are zero-filled. Its MD5 is
			// encrypted and sent ahead of it, and the frame ends with length 1 and that byte.
			byte[] json = new byte[1];
			byte[] md5 = DeviceUtil.md5(json, 0, 1);
			byte[] encrypted = AesCipher.getInstance().encrypt(md5);
			length = encrypted.length;
			buffer.append(DeviceUtil.intToBytes(length), 0, 4);
			buffer.append(encrypted, 0, length);
			buffer.append(DeviceUtil.intToBytes(1), 0, 4);
			buffer.append(json, 0, 1);
			content = new ByteArrayInputStream(buffer.toByteArray());
			entity = new InputStreamEntity(content, buffer.length());
			((HttpPost) req).setEntity(entity);
		}
		
		return req;
	}
	
	public void configure(Map params) {
		if(params.containsKey("key_session_id")) {
			sessionId = (String) params.get("key_session_id");
		} else {
			// A missing key clears any earlier id, so the next createRequest yields null.
			sessionId = null;
		}
	}
	

}
