/*
 * Base for server requests: a subclass builds its HTTP request in createRequest, and onResponse
 * turns an HttpResult into a status for the StatusListener. buildEntity frames a serialized body,
 * optionally prefixed by the session ticket and an AES-encrypted MD5 of the body.
 */
package uc.ucsafebox.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.ByteArrayBuffer;

import uc.ucsafebox.util.AesCipher;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public abstract class BaseRequest {
	protected StatusListener listener = null;
	
	abstract HttpUriRequest createRequest();
	
	protected void onInit() {
		
	}
	
	public BaseRequest() {
		// onInit runs from this constructor, before the subclass's field initializers, so any
		// field it sets must have no initializer of its own.
		onInit();
	}
	
	public final void setListener(StatusListener listener) {
		this.listener = listener;
	}
	
	public final void cancel() {
		SafeboxClient.getInstance().cancelIfCurrent(this);
	}
	
	void onResponse(HttpResult result) {
		if (listener != null) {
			if (result.status == 200) {
				listener.onStatus(result.resultCode);
			} else {
				int status = result.status;
				// Non-200 statuses are negated so listeners see HTTP failures as negative values,
				// e.g. 404 is reported as -404; a zero or negative status passes unchanged.
				if (status > 0) {
					status = 0 - status; 
				}
				listener.onStatus(status);
			}
		}
	}
	
	static HttpEntity buildEntity(byte[] source, boolean withSession) {
		HttpEntity entity = null;
		if(source == null || source.length == 0) {
			Logger.logError("Trying to make entity with null pb data.");
		} else {
			InputStream content = null;
			byte[] sessionid = null;
			if(withSession) {
				String session = SafeboxClient.getSessionTicket();
				if (session != null) {
					try {
						sessionid = session.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// With withSession set, a missing or empty ticket yields a null entity instead of
				// a body without the session prefix.
				if(sessionid == null || sessionid.length == 0) {
					Logger.logError("Trying to make entity with null session id.");
					return null;
				}
			}
			ByteArrayBuffer buffer = new ByteArrayBuffer(2 * 1024);
			if(sessionid != null) {
				int length = sessionid.length;
				buffer.append(DeviceUtil.intToBytes(length), 0, 4);
				buffer.append(sessionid, 0, length);
				// Only the first 1024 bytes are hashed: a 3000-byte body has its MD5 taken over
				// bytes 0 to 1023, a 200-byte body over all 200.
				int md5len = source.length > 1024 ? 1024 : source.length;
				byte[] encrypted = AesCipher.getInstance().encrypt(DeviceUtil.md5(source, 0, md5len));
				length = encrypted.length;
				buffer.append(DeviceUtil.intToBytes(length), 0, 4);
				buffer.append(encrypted, 0, length);
			}
			// Each section is a four-byte length followed by its bytes; the buffer grows past its
			// 2 KB start as needed.
			int length = source.length;
			buffer.append(DeviceUtil.intToBytes(length), 0, 4);
			buffer.append(source, 0, length);
			content = new ByteArrayInputStream(buffer.toByteArray());
			entity = new InputStreamEntity(content, buffer.length());
		}
		return entity;
	}
}
