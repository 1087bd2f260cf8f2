/*
 * Runs a two-step exchange with the Safebox server. In WAITING_CERT, createRequest issues a GET to
 * URL 0, and onResponse writes the returned certificate to AppState.certPath, loads it and
 * switches to READY. In READY, createRequest POSTs the Message2 built by storeCredentials to URL
 * 1, and onResponse reads a SyncReply to update LoginPrefs, SafeboxClient and accountPageUrl.
 * onInit picks the starting state from whether the public key loads, and setParams must supply the
 * params map before credentials are built.
 */
package uc.ucsafebox.net;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import uc.b.a.a;
import uc.b.a.f;
import uc.ucsafebox.util.AesCipher;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.HexUtil;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.util.RsaEncryptor;

public final class SyncTask extends BaseRequest {
	/**
	 * The field is static, so one value is shared by every SyncTask; only a reply with result code
	 * 1 and a message sets it.
	 */
	static public String accountPageUrl = null;

	/*** instance fields ***************************************************************************/

	private Message2 registerMessage = null;

	// states:
	private static final int WAITING_CERT = 1;
	private static final int READY = 2;
	/**
	 * Hex text of the decrypted token from the last result-code-1 reply, or null when that reply
	 * had no token or decryption gave null.
	 */
	private String loginToken = null;

	/**
	 * The state is 0 until onInit runs; in that state createRequest matches neither branch and
	 * returns null.
	 */
	private int state;

	private Credential session = null;
	/**
	 * The keys read are set_password, save_password, imei, imsi and verify. All of these except
	 * save_password are cast to String, so a value of another type throws ClassCastException.
	 */
	private Map params;

	/*** methods ***********************************************************************************/

	public SyncTask() {
		super();
	}

	/**
	 * Load credentials into Safebox request.
	 * 
	 * @param params
	 *            name/value pairs posted in the request.
	 */
	private void storeCredentials(Map params) {
		ProfileBuilder builder = ProfileBuilder.access$000();

		File certFile = new File(AppState.certPath);
		// Without a readable certificate file, registerMessage is left as it was.
		if (!certFile.exists() || !certFile.canRead()) {
			return;
		}
 
		final RsaEncryptor encryptor = RsaEncryptor.getInstance();
		encryptor.loadPublicKey(AppState.certPath);
    
		final AesCipher cipher = AesCipher.getInstance();
		cipher.initialize();

		// The key and IV are read after initialize(), from the same cipher that encrypts imei,
		// imsi and verify below.
		final byte[] aesKey = cipher.getKey();
		final byte[] aesIv = cipher.getIv();

		if (params.containsKey("set_password")) {
			final byte[] encryptPassword = encryptor.encrypt(((String) params.get("set_password")).getBytes());
			builder.setPassword(a.a(encryptPassword));
		}
		if (params.containsKey("save_password")) {
			// Boolean.valueOf yields true only for the text "true" in any letter case; anything
			// else stores false.
			builder.setSavePassword(Boolean.valueOf(params.get("save_password").toString()).booleanValue());
		}
		if (params.containsKey("imei")) {
			builder.setImei(a.a(cipher.encrypt(((String) params.get("imei")) .getBytes())));
		}
		if (params.containsKey("imsi")) {
			builder.setImsi(a.a(cipher.encrypt(((String) params.get("imsi")).getBytes())));
		}
		// The AES key is always sent RSA-encrypted and the IV as is, even when no optional params
		// are present.
		builder.setEncryptedData(a.a(encryptor.encrypt(aesKey)));
		builder.setIv(a.a(aesIv));
		if (params.containsKey("verify")) {
			byte[] data = ((String)params.get("verify")).getBytes();
			builder.setVerify(a.a(cipher.encrypt(DeviceUtil.md5(data, 0, data.length))));
		}

		registerMessage = builder.b();
	}

	/**
	 * Create the request type GET if cert needed, or POST otherwise.
	 */
	@Override
	final HttpUriRequest createRequest() {
		HttpUriRequest httpRequest = null;

		if (state == READY) {
			final RsaEncryptor encryptor = RsaEncryptor.getInstance();
			if (encryptor.loadPublicKey(AppState.certPath)) {
				HttpEntity requestData = null;

				// The message is built here only when setParams or onResponse has not already
				// built it.
				if (registerMessage == null) {
					storeCredentials(params);
				}
				requestData = super.buildEntity(registerMessage.af(), false);

				final String url = SafeboxClient.getUrlString(1);
				HttpPost registerRequest = new HttpPost(url);
				// Turns off Expect: 100-continue, so the body is sent without waiting for an
				// interim reply.
				registerRequest.getParams().setBooleanParameter("http.protocol.expect-continue", false);
				registerRequest.setEntity(requestData);

				httpRequest = registerRequest;
			}
			else {
				state = WAITING_CERT; // no certificate yet, fetch it first.
			}
		}
		// This branch is also reached in the same call when the READY branch has just fallen back,
		// so a key that fails to load turns into a certificate GET right away.
		if (state == WAITING_CERT) { // if cert is needed
			final String url = SafeboxClient.getUrlString(0);
			HttpGet certRequest = new HttpGet(url);
			httpRequest = certRequest;
		}

		return httpRequest;
	}

  public final void setParams(Map params) {
    this.params = params;

    // Outside READY only params is stored; the message is built later, once a certificate arrives
    // in onResponse.
    if(state == READY) {
      // cert exists?
      final RsaEncryptor encryptor = RsaEncryptor.getInstance();

      if (encryptor.loadPublicKey(AppState.certPath)) {
        storeCredentials(params);
      } else {
        state = WAITING_CERT; // no certificate yet, fetch it first.
      }
    }
  }

	@Override
	final void onResponse(HttpResult result) {
		final int httpStatus = result.status;
		final int resultCode = result.resultCode;

		// A non-200 status goes to the base handler without any change of state.
		if (httpStatus != HttpURLConnection.HTTP_OK) {
			super.onResponse(result);
			return;
		}

		if (state == WAITING_CERT) {
			// Only result code 1 with a non-empty body is saved; every other outcome reports 201.
			if (resultCode == 1) {
				// save cert to a file
				final byte[] cert = result.body;
				if (cert != null && cert.length > 0) {
					try {
						AppState.initCertPath();

						FileOutputStream fstr = new FileOutputStream(AppState.certPath);
						try {
							fstr.write(cert);
						} finally {
							fstr.close();
						}
					} catch (Exception ex) {
						// A failed write reports 201 and skips the load check below.
						ex.printStackTrace();
						listener.onStatus(201);
						return;
					}

					// Loading the written file shows whether it can be used. Success moves to
					// READY, builds the message from params and reports 202; failure reports 201
					// and leaves the state at WAITING_CERT.
					if (RsaEncryptor.getInstance().loadPublicKey(AppState.certPath)) {
						state = READY;
						storeCredentials(params);

						listener.onStatus(202);
					}
					else {
						listener.onStatus(201);
					}
				}
				else {
					listener.onStatus(201);
				}
			}
			else {
				listener.onStatus(201);
			}
		}
		else {
			SyncReply response = null;
			boolean needsSave = false;

			// Codes 1 and 51 both parse the body, but only 1 updates the user name, session
			// ticket, login token and account page URL.
			if (resultCode == 1 || resultCode == 51) {
				try {
					// keeps the catch below valid for the parse exception
					if (false) {
						throw (f) null;
					}
					// A null body leaves response null, and the else branch below then sets result
					// code 0.
					if(result.body != null) {
						response = (SyncReply) ResponseBuilder2.access$000().a(result.body).b();
					}
				} catch (f e) {
					result.resultCode = -3;
					e.printStackTrace();
				}

				if (response != null) {
					if (response.getHasUid()) {
						String account = response.getUid();
						LoginPrefs.lastAccount = account;
						// The uid is kept as both last account and last uid for codes 1 and 51,
						// but it becomes the user name only for code 1.
						LoginPrefs.lastUid = account;
						if(resultCode == 1) {
							SafeboxClient.setUserName(account);
						}
						needsSave = true;
					}

					if (resultCode == 1 && response.getHasData()) {
						Credential data = response.getData();
						if (data.hasSessionTicket()) {
							SafeboxClient.setSessionTicket(data.getSessionTicket());
						}
						if (data.hasEncryptedToken()) {
							byte[] temp = data.getEncryptedToken().b();
							byte[] key = AesCipher.getInstance().decrypt(temp);
							loginToken = key == null ? null : HexUtil.toHex(key);
							// Prefs need saving if a uid arrived or the password is remembered,
							// but the token itself is stored only in the second case.
							needsSave = needsSave || LoginPrefs.rememberPassword;
							if (LoginPrefs.rememberPassword) {
								LoginPrefs.token = loginToken;
							}
						}
						else {
							// A reply without a key clears any login token cached earlier.
							loginToken = null;
						}
					}

					if (resultCode == 1 && response.getHasMessage()) {
						accountPageUrl = response.getMessage();
					}

					if (needsSave) {
						LoginPrefs.save();
					}
				} else {
					// This also runs after a parse failure, so the -3 set in the catch is replaced
					// with 0 before the base handler sees the result.
					result.resultCode = 0;
				}
			}
			else if (resultCode == 50) {
				// delete cert.
				File certFile = new File(AppState.certPath);
				// Deleting the file does not change state here; the later loadPublicKey checks in
				// onInit and createRequest switch to WAITING_CERT when the key fails to load.
				if (certFile.exists()) {
					certFile.delete();
				}
			}
			super.onResponse(result);
		}
	}

	@Override
	protected final void onInit() {
		super.onInit();
		// cert exists?
		final RsaEncryptor encryptor = RsaEncryptor.getInstance();

		// If the key loads, the task can post at once; otherwise it starts by fetching a
		// certificate.
		if (!encryptor.loadPublicKey(AppState.certPath)) {
			state = WAITING_CERT;
		}
		else {
			state = READY;
		}
	}
}
