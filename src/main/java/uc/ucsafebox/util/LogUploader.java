/*
 * Uploads unsent operation history records to the server in one POST and marks them uploaded on
 * HTTP 200. It holds the shared database through AppState while it works and releases it in
 * finally. It reads and writes the last upload time in the "ucsafebox" preferences. An upload is
 * skipped when fewer than 10 records are pending, unless the count check is off or the last
 * success is more than 60 days old. The two setters must be called before uploadLogs to take
 * effect.
 */
package uc.ucsafebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.SafeboxClient;

public final class LogUploader implements SdkInfo {
	
	/**
	 * Cleared by disableCountCheck, so even one pending record is sent.
	 */
	private boolean countCheckEnabled = true;
	/**
	 * Milliseconds, used for both the connect and the read timeout; useShortTimeout lowers it.
	 */
	private int timeout = 50000;
	
	public final void disableCountCheck() {
		this.countCheckEnabled = false;
	}
	
	public final void uploadLogs(Context context) {
		final SharedPreferences pref = context.getSharedPreferences("ucsafebox", 
				Context.MODE_PRIVATE);
		
		long lastUploadTime = pref.getLong("last_upload_logs_time", 0);
		Date currentTime = new Date();
		// 60 * 24 * 3600 * 1000 ms is 60 days; with no stored time the default of 0 makes this
		// true.
		boolean forceUpload = currentTime.getTime() - lastUploadTime > 60 * 24 * 3600 * 1000L;
		
		try {
			if (!AppState.acquireDb(context)) {
				return;
			}
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
			AppState.releaseDb(context);
			return;
		}
		
		OperationHistoryTable table = new OperationHistoryTable();
		
		try {
			Cursor cursor = table.queryHistory(new String[] {
					"account_uid", 
					"ver", 
					"osid", 
					"op_type", 
					"op_time", 
					"op_duration", 
					"data_type", 
					"suid", 
					"data_src", 
					"data_dest", 
					"data_count", 
					"data_size", 
					"iap", 
					"sms_center", 
					"file_path", 
					"upload_flag", 
					"rowid"
			}, 
			"upload_flag=0", 
			null);
			
			if (cursor == null) {
				return;
			}
			
			int count = cursor.getCount();
			if (count == 0) {
				cursor.close();
				return;
			}
			
			// Example: 7 pending records with a success 3 days ago stay queued until 10
			// accumulate.
			if (this.countCheckEnabled && !forceUpload && count < 10) {
				cursor.close();
				return;
			}
			
			// writeRecords fills ids with each record's row id, so the same rows can be marked
			// after a successful send.
			int[] ids = new int[count];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			boolean success = OperationHistory.writeRecords(baos, cursor, ids);
			cursor.close();
			
			if (!success) {
				return;
			}
			
			byte[] records = baos.toByteArray(); 
			
			// Body layout: a 4-byte length from DeviceUtil.intToBytes, then the records; 120
			// record bytes give a 124-byte body.
			byte[] lengthPrefix = new byte[4];
			System.arraycopy(DeviceUtil.intToBytes(records.length), 
					0, lengthPrefix, 0, 4);
			
			int totalLength = records.length + lengthPrefix.length;
			
			byte[] uploadBuff = new byte[totalLength];
			System.arraycopy(lengthPrefix, 0, uploadBuff, 0, 4);
			System.arraycopy(records, 0, uploadBuff, 4, records.length);
			
			String url = SafeboxClient.getUrlString(64);
			HttpPost post = new HttpPost(url);
			InputStream content = new ByteArrayInputStream(uploadBuff);
			
		    InputStreamEntity streamEntity = new InputStreamEntity(content, uploadBuff.length);
		    post.setEntity(streamEntity);
		    
		    HttpClient httpClient = new DefaultHttpClient();
		    httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
			
			// Routes through the system default proxy when DeviceUtil reports it is needed, using
			// port 80 if none is set.
			if (DeviceUtil.needsWapProxy(AppState.appContext)) {
				String proxyDomain = Proxy.getDefaultHost();
				if (proxyDomain != null) {
					int proxyPort = Proxy.getDefaultPort();
					if (proxyPort <= 0) {
						proxyPort = 80;
					}
					HttpHost proxy = new HttpHost(proxyDomain, proxyPort);
					httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
			
		    HttpResponse response;
		    try {
		    	response = httpClient.execute(post);
		    } finally {
		    	// Shutting down in finally frees the client's connections whether execute returns
		    	// or throws.
		    	httpClient.getConnectionManager().shutdown();
		    }
			int status = response.getStatusLine().getStatusCode();
			
			// Only a 200 updates the upload time and marks the rows, so after a failed upload the
			// same records are sent again next time.
			if (status == 200) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("last_upload_logs_time", new Date().getTime());
				editor.commit();
				
				Logger.logInfo("Upload Logs Successed. Count=" + count);
				for (int rid : ids) {
					table.markUploaded(rid);
				}
				// The marks are committed together after every sent row is flagged.
				SafeBoxDatabase.getInstance().commitTransaction();
			} else {
				Logger.logError("Upload Logs Failed. StatusCode:" + response.getStatusLine().getStatusCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			AppState.releaseDb(context);
		}
	}
	
	public final void useShortTimeout() {
		this.timeout = 20000;
	}
	
}
