/*
 * Logs in in two phases tracked by mode. In mode 1 it downloads the server's public key with a GET
 * to URL 0 and caches it at AppState.certPath. In mode 2 it posts a login request to URL 2 whose
 * secrets are RSA-encrypted with that key. On success it stores the user name, session ticket and
 * token through SafeboxClient and LoginPrefs. setParams must run before the response arrives,
 * since a completed key download goes on to build the login request from the stored params.
 */
package uc.ucsafebox.net;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import uc.ucsafebox.util.AesCipher;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.HexUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.RsaEncryptor;

public final class LoginTask extends BaseRequest {
	private String token = null;		// response
	
	private Map params;
	private LoginRequest request = null;
	
	/**
	 * mode must keep no initializer: onInit sets it during the superclass constructor, and an
	 * initializer would then overwrite it.
	 */
	private int mode;		// get publickey & login
	@Override
	protected void onInit() {
		super.onInit();
		// try caching pubkey
		if(RsaEncryptor.getInstance().loadPublicKey(AppState.certPath)) {
			mode = 2;
		} else {
			mode = 1;
		}
	}
	
	private void applyParams(Map params) {
		AppInfoBuilder builder = AppInfoBuilder.create();
		AesCipher aes = AesCipher.getInstance();
		// The AES key and IV are read after initialize. The key travels RSA-encrypted while the IV
		// is sent as is, and the reply's token is later decrypted with this same AES instance.
		aes.initialize();
		byte[] key = AesCipher.getInstance().getKey();
		byte[] iv = AesCipher.getInstance().getIv();
		if (params.containsKey("uid")) {
			builder.setUid((String) params.get("uid"));
		}
		if (params.containsKey("pwd")) {
			builder.setPassword(
					uc.b.a.a.a(RsaEncryptor.getInstance().
							encrypt(((String) params.get("pwd")).getBytes()))
			);
		}
		if (params.containsKey("save_pwd")) {
			builder.setSavePassword(Boolean.valueOf(params.get("save_pwd").toString()));
		}
		if (params.containsKey("token")) {
			String token = (String) params.get("token");
			if (token != null) {
				builder.setTokenLogin(true);
				// The token is a hex string decoded to bytes before RSA encryption, the reverse of
				// how the reply's token is hex-encoded below.
				builder.setToken(uc.b.a.a.a(
						RsaEncryptor.getInstance().encrypt(HexUtil.fromHex(token))
						));
			}
		}
		builder.setEncryptedAesKey(uc.b.a.a.a(RsaEncryptor.getInstance().encrypt(key)));
		builder.setIv(uc.b.a.a.a(iv));
		
		RecordDetail config = AppState.getConfig();
		if (config != null) {
			builder.setConfig(config);
		}

		request = builder.b();
	}
	
	public void setParams(Map params) {
		this.params = params;
		if (mode == 2) {		// pubkey loaded
			if(RsaEncryptor.getInstance().loadPublicKey(AppState.certPath)) {
				applyParams(params);
			} else {
				mode = 1;
			}
		}
	}
	
	@Override
	final HttpUriRequest createRequest() {
		HttpUriRequest req = null;
		if (mode == 2) {		// pubkey loaded
			// The key is reloaded on each request; if loading fails, mode drops to 1 and the same
			// call builds the key-fetch GET instead.
			if(RsaEncryptor.getInstance().loadPublicKey(AppState.certPath)) {
				String url = SafeboxClient.getUrlString(2);
				req = new HttpPost(url);
				req.getParams().setBooleanParameter("http.protocol.expect-continue", false);
				if (request == null) {
					applyParams(params);
				}
				((HttpPost) req).setEntity(buildEntity(request.af(), false));
			} else {
				mode = 1;
			}
		}
		if (mode == 1) {
			String url = SafeboxClient.getUrlString(0);
			req = new HttpGet(url);
		}
		return req;
	}
	
	@Override
	final void onResponse(HttpResult result) {
		int status = result.status;
		int resultCode = result.resultCode;
		if (status != 200) {
			super.onResponse(result);
			return;
		}
		
		// In mode 1, a 200 reply with code 1 carries the key bytes. 202 tells the listener the key
		// is cached and the login request is built, while 201 means one of the steps failed.
		if (mode == 1) {
			if(resultCode == 1) {
				byte[] cert = result.body;
				if (cert != null && cert.length > 0) {
					// save as file
					try {
						AppState.initCertPath();
						FileOutputStream fos = new FileOutputStream(AppState.certPath);
						try {
							fos.write(cert);
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onStatus(201);
						return;
					}
					
					if (RsaEncryptor.getInstance().loadPublicKey(AppState.certPath)) {
						mode = 2;
						applyParams(params);
						listener.onStatus(202);
					} else {
						listener.onStatus(201);
					}
				} else {
					listener.onStatus(201);
				}
			} else {
				listener.onStatus(201);
			}
		} else {
			if(resultCode == 1) {
				Credential credential = null;
				try {
					if (result.body != null) {
						credential = (Credential) ItemBuilder.newBuilder().
								a(result.body).b();
					}
				} catch (uc.b.a.f e) {
					e.printStackTrace();
				}
				if (credential != null) {
					String lastUid;
					if (credential.hasUid()) {
						lastUid = credential.getUid();
						LoginPrefs.lastUid = lastUid;
					} else {
						// Without a uid in the reply, the last account name from LoginPrefs is
						// used.
						lastUid = LoginPrefs.lastAccount;
						LoginPrefs.lastUid = lastUid;
					}
					SafeboxClient.setUserName(lastUid);
					if(credential.hasSessionTicket()) {
						SafeboxClient.setSessionTicket(credential.getSessionTicket());
					} else {
						SafeboxClient.setSessionTicket((String) null);
					}
					if (credential.hasEncryptedToken()) {
						byte[] key = credential.getEncryptedToken().b();
						byte[] tokenBuf = AesCipher.getInstance().decrypt(key);
						token = tokenBuf == null ? null : HexUtil.toHex(tokenBuf);
						
						if (LoginPrefs.rememberPassword) {
							LoginPrefs.token = token;
						}
					} else {
						token = null;
					}
					LoginPrefs.save();
				} else {
					// An unparseable or empty body turns success into code 0 before the base
					// handler reports it.
					result.resultCode = 0;
				}
			} else if (resultCode == 50) {
				// invalidate pubkey
				File cert = new File(AppState.certPath);
				if (cert.exists()) {
					cert.delete();
				}
			}
			super.onResponse(result);
		}
	}
	
	public LoginTask() {}
}
