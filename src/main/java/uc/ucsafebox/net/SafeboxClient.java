/*
 * Sends requests to the backup server through one shared client. enqueueRequest hands only the
 * latest request to a daemon RequestWorker thread under the worker's lock, aborting any HTTP
 * request in flight. parseResponse turns an HTTP reply into an HttpResult. onResult then updates
 * login state and posts the result to a ResponseHandler on the main Looper, which calls the
 * request's onResponse. Login state lives in static fields shared by the whole process, and the
 * HTTP client is created lazily by initHttpClient.
 */
package uc.ucsafebox.net;

import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import uc.ucsafebox.util.AesCipher;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class SafeboxClient
{
    /**
     * Current user name.
     */
    public static String userName;
    /**
     * Cleared together with userName by clearSession; isLoggedIn needs both to be non-empty.
     */
    public static String sessionTicket;

    /**
     * Created when the class loads, and its constructor starts the worker thread.
     */
    private static SafeboxClient INSTANCE = new SafeboxClient();

    private Handler handler = new ResponseHandler(this, Looper.getMainLooper());
    private RequestWorker communicateThread;
    /**
     * volatile so that writes made under different locks are seen by other threads.
     */
    volatile boolean requestPending = false;
    HttpClient httpClient;
    HttpUriRequest currentRequest;
    /**
     * Latest request handed to the worker. A new enqueueRequest replaces it, and cancelIfCurrent
     * compares against it by identity.
     */
    BaseRequest queuedRequest;

    /**
     * Maps a request type code to its endpoint URL; for example, 48 gives the soft_list_promoted
     * path that SoftListPromotedTask uses. Any unlisted code throws RuntimeException.
     */
    public static String getUrlString(int type) {
        String typeString = null;
        switch (type)
        {
        case 0:
            typeString = "http://vault.example:80/backup/2/get_pubkey";
            break;
        case 16:
            typeString = "http://vault.example:80/backup/2/upload";
            break;
        case 17:
            typeString = "http://vault.example:80/backup/2/download";
            break;
        case 80:
            typeString = "http://vault.example:80/backup/2/delete";
            break;
        case 32:
            typeString = "http://vault.example:80/backup/2/logs_upload";
            break;
        case 1:
        	typeString = "http://vault.example:80/backup/2/register";
        	break;
        case 2:
        	typeString = "http://vault.example:80/backup/2/login";
        	break;
        case 3:
        	typeString = "http://vault.example:80/backup/2/check_login";
        	break;
        case 4:
        	typeString = "http://vault.example:80/backup/2/logout";
        	break;
        case 50:
        	typeString = "http://vault.example:80/backup/2/soft_list_download";
        	break;
        case 49:
        	typeString = "http://vault.example:80/backup/2/soft_list_upload";
        	break;
        case 52:
        	typeString = "http://vault.example:80/backup/2/soft_new_version";
        	break;
        case 51:
        	typeString = "http://vault.example:80/backup/2/soft_pack_byuid";
        	break;
        case 64:
        	typeString = "http://vault.example:80/backup/2/logs_upload";
        	break;
        case 48:
        	typeString = "http://vault.example:80/backup/2/soft_list_promoted";
        	break;
        default:
            throw new RuntimeException("Unkown protocol type for UcbackupServer.getUrlString request: " + type);
        }

        return typeString;
    }

    /**
     * 把http回包里的数据转化成HttpResult，包括解析返回码。
     * @param response http pack
     * @return HttpResult
     */
    public static HttpResult parseResponse(HttpResponse response) {
        HttpResult result = new HttpResult();
        result.status = response.getStatusLine().getStatusCode();
        Logger.logInfo("=====RESPONSE CODE : " + result.status + " ======");

        // Only a 200 reply is decoded. For other statuses only status is filled in here, and the
        // rest of the HttpResult keeps its defaults.
        if (result.status == HttpStatus.SC_OK) {
            // A Content-Length of zero or less, including -1 for an unknown length, skips reading.
            // Read errors are only printed. Both cases leave dataArray null and the result
            // undecoded.
            int length = (int) response.getEntity().getContentLength();
            byte[] dataArray = null;
            if (length > 0) {
                try {
                    dataArray = readEntity(response.getEntity().getContent(), length);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataArray != null && dataArray.length >= 4) {
                // Uses the number of bytes actually read, which can be fewer than Content-Length
                // if the stream ended early.
                length = dataArray.length;

                int offset = 0;
                int headLen, bodyLen, md5Len;
                byte[] headArray;

                headLen = DeviceUtil.readIntAt(dataArray, offset); // 0 ~ 3 headerSize
                offset += 4;

                // a header has to be present
                if (headLen > 0 && headLen <= length - offset) {
                    // when only head (without md5) and body
                    if (offset + headLen == length) {
                        // Short form: the header runs to the end of the data. Its first byte is
                        // the result code and the rest is the body. Example: headLen 3 with 7
                        // bytes total gives 4 + 3 == 7, so byte 4 is resultCode and bytes 5 and 6
                        // become a 2-byte body. With headLen 1 the body stays null.
                        if (headLen > 0) { // 4~4+headLen is error code
                            result.resultCode = dataArray[offset];
                            offset += 1;
                            if (headLen > 1) { //followed error message
                                result.body = new byte[headLen-1];
                                System.arraycopy(dataArray, offset, result.body, 0, headLen-1);
                            }
                        }
                    } else {
                        // the head holds the checksum of the body
                        headArray = new byte[headLen];
                        // Long form: the header holds the expected check value, followed by a
                        // 4-byte body length and then the body.
                        System.arraycopy(dataArray, offset, headArray, 0, headLen);
                        offset += headLen;

                        bodyLen = DeviceUtil.readIntAt(dataArray, offset); // 4 bytes bodySize
                        offset += 4;

                        // The body must be non-empty and end exactly at the end of the data, or
                        // nothing is decoded. Example: headLen 16 and bodyLen 2000 need 4 + 16 + 4
                        // + 2000 = 2024 bytes, and only the first 1024 body bytes are checked.
                        if (offset + bodyLen == length && bodyLen > 0) {
                            md5Len = bodyLen > 1024 ? 1024 : bodyLen;
                            // The header must equal AesCipher's encrypt of DeviceUtil.md5 over
                            // those bytes. A mismatch sets resultCode to -4 and leaves the body
                            // null.
                            if (!Arrays.equals(AesCipher.getInstance().encrypt(DeviceUtil.md5(dataArray, offset, md5Len)), headArray)) {
                                result.resultCode = -4; // client 主动标记的MD5校验失败
                            } else {
                                // As in the short form, the first body byte is the result code and
                                // the other bodyLen - 1 bytes are the body.
                                result.resultCode = dataArray[offset];
                                offset += 1;
                                if (bodyLen > 1) {
                                    result.body = new byte[bodyLen-1];
                                    System.arraycopy(dataArray, offset, result.body, 0, bodyLen-1);
                                }
                            }
                        }
                    }
                }
            }
        }

        Logger.logInfo("===== response parsed , resultCode: " + result.resultCode + ", content length " +
                (result.body == null ? 0 : result.body.length));

        return result;
    }

    /**
     * Reads at most length bytes in 8192-byte chunks and stops early at end of stream, so the
     * result may be shorter than length. The output buffer starts at min(length, 8192), so small
     * replies are not over-allocated.
     */
    private static byte[] readEntity(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SafeboxClient getInstance() {
        return INSTANCE;
    }

    public static void setUserName(String name) {
    	userName = name;
    }
    
    public static void clearSession() {
        userName = null;
        sessionTicket = null;
    }

    public static void setSessionTicket(String ticket) {
        sessionTicket = ticket;
    }

    public static String getUserName() {
        return userName;
    }

    /**
     * Lets same-package code drop the client, so the next initHttpClient builds a new one.
     */
    static void clearHttpClient(SafeboxClient client) {
        client.httpClient = null;
    }

    public static String getSessionTicket() {
        return sessionTicket;
    }

    static void clearRequestPending(SafeboxClient client) {
        client.requestPending = false;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a session needs both a non-empty user name
     * and a non-empty ticket.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(sessionTicket);
    }

    private SafeboxClient() {
        startCommunicateThread();
    }

    /**
     * Call startCommunicateThread to start new communicate thread if not started.
     */
    private void startCommunicateThread() {
        // Creates and starts the worker only once. As a daemon it does not keep the process alive.
        // requestPending is reset before start, so no stale flag carries over to the new worker.
        if (communicateThread == null) {
            communicateThread = new RequestWorker(this);
            communicateThread.setDaemon(true);
            communicateThread.setName("=== Communicate Thread ===");
            requestPending = false;
            communicateThread.start();
        }
    }

    /**
     * 根据返回码清理登录状态，并把结果交由handler处理。
     * @param result HttpResult
     * @param request BaseRequest
     */
    public final void onResult(HttpResult result, BaseRequest request) {
        // Result codes are inspected only for HTTP 200. Code 2 ends the session. Code 10 also ends
        // it and deletes the file at AppState.certPath when that file exists.
        if (result.status == HttpStatus.SC_OK) {
            if (result.resultCode == 2) {
                clearSession();
            } else if (result.resultCode == 10) {
                clearSession();
                File cert = new File(AppState.certPath);

                if (cert.exists()) {
                    cert.delete();
                }
            }
        }

        // 在主UI线程里，交由handler来处理
        if (handler != null)
            handler.obtainMessage(
                    0
                    , new TaskContext(SafeboxClient.this,
                            result, request))
                    .sendToTarget();
    }

    /**
     * Cancel request if it is the current request.
     * @param request request to cancel
     */
    final synchronized void cancelIfCurrent(BaseRequest request) {
        // Compares by identity, so a request that was replaced by a newer one is not aborted.
        if (queuedRequest == request) {
            abortCurrentRequest();
        }
    }
    
    /**
     * 把一个请求放到请求队列里，并开始做准备。
     * @param request BaseRequest
     */
    public final synchronized void enqueueRequest(BaseRequest request) {
        // Recreates the worker if needed. It then clears the queued request and aborts any
        // in-flight HTTP request before the new one is stored, so only the latest request is kept.
        startCommunicateThread();

        queuedRequest = null;

        abortCurrentRequest();

        // The request and the flag are set, and notify is called, while holding the worker's lock.
        // Calling notify outside that monitor would throw IllegalMonitorStateException.
        synchronized (communicateThread.lock) {
            queuedRequest = request;
            requestPending = true;
            communicateThread.lock.notify();
        }
    }

    /**
     * Initiate s httpclient for service.
     */
    public final synchronized void initHttpClient() {
        // Built once and reused; both the connect and read timeouts are 50000 ms.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
            // setup socket timeout
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 50000);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 50000);

            // setup proxy in wap status
            boolean useProxy = DeviceUtil.needsWapProxy(AppState.appContext);
            // The proxy comes from the system default. With no host, no proxy is set. A port of
            // zero or less, such as the -1 returned when none is configured, falls back to 80.
            if (useProxy) {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (host != null) {
                    if (port <= 0) {
                        port = 80;
                    }

                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host,port));
                }
            }
        }
    }

    public final synchronized void abortCurrentRequest() {
        // Aborts only a request that is not already aborted, and also clears queuedRequest.
        if (currentRequest != null && !currentRequest.isAborted()) {
            queuedRequest = null;
            currentRequest.abort();
        }
    }
}
