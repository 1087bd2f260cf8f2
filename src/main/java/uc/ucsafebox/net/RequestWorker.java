/*
 * A background thread that serves one queued request of its SafeboxClient at a time. When
 * requestPending is set, it clears the flag, builds the HTTP request from queuedRequest and
 * executes it with up to three tries. It then reports an HttpResult through onResult, and the HTTP
 * client is shut down afterwards. It shares requestPending, queuedRequest, currentRequest and
 * httpClient with the owner, and currentRequest is written under the owner's monitor. Between
 * requests the thread waits on lock, so new work is only picked up once lock is notified or the
 * wait otherwise returns.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;

final class RequestWorker extends Thread
{
  private SafeboxClient owner;
  /**
   * Checked at the top of each pass; volatile so a write from another thread is seen there.
   */
  private volatile boolean running = true;
  /**
   * Monitor the thread waits on when no request is pending.
   */
  Object lock = new Object();

  RequestWorker(SafeboxClient paramSafeboxClient)
  {
    this(paramSafeboxClient, (byte)0);
  }

  private RequestWorker(SafeboxClient paramSafeboxClient, byte paramByte)
  {
    this.owner = paramSafeboxClient;
  }

  @Override
  public final void run()
  {
    while (true)
    {
      if (!this.running)
        return;
      if (this.owner.requestPending)
      {
        BaseRequest localBaseRequest = null;
        try
        {
          // Cleared before the request is read, so a request flagged while this one runs sets it
          // again and is served on the next pass.
          SafeboxClient.clearRequestPending(this.owner);
          if (this.owner.queuedRequest != null)
          {
            localBaseRequest = this.owner.queuedRequest;
            this.owner.initHttpClient();
            HttpUriRequest localHttpUriRequest = localBaseRequest.createRequest();
            synchronized (this.owner)
            {
              this.owner.currentRequest = localHttpUriRequest;
            }
            // The RuntimeException is not caught by the handlers below. The finally block still
            // shuts the client down and clears currentRequest, then the exception leaves run().
            if (localHttpUriRequest == null)
            {
              String str = this.owner.queuedRequest.getClass().toString();
              throw new RuntimeException("PD(" + str + ") has generated a null request.");
            }
            int j = 0;
            while (true)
            {
              HttpResponse localHttpResponse;
              // An abort seen before a try skips executing, and the check below then ends the
              // request without a result.
              if (!this.owner.currentRequest.isAborted())
              {
                int k = j + 1;
                if (j < 3)
                {
                  try
                  {
                    localHttpResponse = this.owner.httpClient.execute(localHttpUriRequest);
                  }
                  catch (NullPointerException localNullPointerException)
                  {
                    // retried up to three attempts in total
                    j = k;
                    continue;
                  }
                }
                else
                {
                  localHttpResponse = null;
                }
              }
              else
              {
                localHttpResponse = null;
              }
              // An aborted request reports nothing, whether the abort came before or during the
              // tries.
              if (this.owner.currentRequest.isAborted())
                break;
              // Null here means all tries failed or none ran. It is reported as status -1, the
              // same code the IOException handler uses.
              if (localHttpResponse == null)
              {
                HttpResult localHttpResult3 = new HttpResult();
                localHttpResult3.status = -1;
                this.owner.onResult(localHttpResult3, localBaseRequest);
                break;
              }
              HttpResult localHttpResult1 = SafeboxClient.parseResponse(localHttpResponse);
              this.owner.onResult(localHttpResult1, localBaseRequest);
              break;
            }
          }
        }
        catch (ClientProtocolException localClientProtocolException)
        {
          // Status -2 is used for a protocol error and -1 for an I/O error. Neither is reported
          // once the request has been aborted.
          localClientProtocolException.printStackTrace();
          if (!this.owner.currentRequest.isAborted())
          {
            HttpResult localHttpResult2 = new HttpResult();
            localHttpResult2.status = -2;
            this.owner.onResult(localHttpResult2, localBaseRequest);
          }
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          if (!this.owner.currentRequest.isAborted())
          {
            HttpResult localHttpResult4 = new HttpResult();
            localHttpResult4.status = -1;
            this.owner.onResult(localHttpResult4, localBaseRequest);
          }
        }
        finally
        {
          // The client is shut down and cleared after every request, so initHttpClient runs again
          // for the next one.
          if (this.owner.httpClient != null)
          {
            this.owner.httpClient.getConnectionManager().shutdown();
            SafeboxClient.clearHttpClient(this.owner);
          }
          synchronized (this.owner)
          {
            this.owner.currentRequest = null;
          }
        }
      }
      // requestPending is re-read under lock before waiting, so a request flagged during the last
      // one skips the wait.
      synchronized (this.lock)
      {
        try
        {
          if (!this.owner.requestPending)
            this.lock.wait();
        }
        catch (InterruptedException localInterruptedException)
        {
          // An interrupt only prints its trace; the loop goes on and checks running again.
          localInterruptedException.printStackTrace();
        }
      }
    }
  }
}
