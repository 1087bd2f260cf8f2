/*
 * Asks a dispatch server where the update service is, then queries that service and keeps its
 * answer in updateType, updateMessage and updateUrl. requestUpgrade sends both POSTs on one
 * HttpClient. The first reply is split into length-prefixed strings, and the string after the
 * marker record is taken as the service URL. The second request body is the 16-byte requestHeader
 * followed by a serialized request message, and the reply must begin with expectedHeader before
 * the rest is parsed. The getters and isUpgradeAvailable read what the last requestUpgrade left,
 * and a failed run can leave earlier values in place.
 */
package uc.ucsafebox.net;

import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class UpgradeChecker
{
  /**
   * Sent in front of the serialized message in the second POST; filled in the static block.
   */
  private static final byte[] requestHeader;
  /**
   * The first 16 bytes of the second reply must equal this array, or requestUpgrade returns false.
   */
  private static final byte[] expectedHeader;
  /**
   * The last value passed to requestUpgrade. It is sent as the check mode, and only 0 and 1 lead
   * to a request.
   */
  private int mode = 0;
  /**
   * Starts at 2, so isUpgradeAvailable is false until a parsed reply sets it to 1.
   */
  private int updateType = 2;
  private String updateUrl = "";
  private String updateMessage = "";

  // Splits the data into strings, each preceded by a two-byte big-endian length; null if the data is malformed
  private static ArrayList parseRecords(byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte = new byte[2];
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    // An empty array skips the loop and gives an empty list, not null.
    while (i < paramArrayOfByte.length)
      if (i + 2 > paramArrayOfByte.length)
      {
        localArrayList = null;
        break;
      }
      else
      {
        System.arraycopy(paramArrayOfByte, i, arrayOfByte, 0, 2);
        int j = 8;
        // Example: the length bytes 0x00 0x05 give k = (0 << 8) + 5 = 5, so the next five bytes
        // become one string.
        int k = ((arrayOfByte[0] & 0xFF) << j) + (arrayOfByte[1] & 0xFF);
        i += 2;
        // A length running past the end makes the whole result null, and the records already read
        // are dropped.
        if (i + k > paramArrayOfByte.length)
        {
          localArrayList = null;
          break;
        }
        else
        {
          // Decoded with the platform default charset.
          String str = new String(paramArrayOfByte, i, k);
          localArrayList.add(str);
          i += k;
        }
      }
    return localArrayList;
  }

  public final String getUpdateMessage()
  {
    // Replaces a stored null with the empty string, so this getter never returns null.
    if (this.updateMessage == null)
      this.updateMessage = "";
    return this.updateMessage;
  }

  public final boolean requestUpgrade(int paramInt)
  {
    this.mode = paramInt;
    boolean bool;
    // Any mode other than 0 or 1 returns false at once with no network call, although mode keeps
    // the value.
    if ((this.mode != 0) && (this.mode != 1))
    {
      bool = false;
    }
    else
    {
      HttpClient localHttpClient = null;
      try
      {
        HttpPost localHttpPost1 = new HttpPost("http://update-dispatch.example");
        byte[] arrayOfByte1 = "<assign product=\"UCSafeBox\"/>".getBytes();
        ByteArrayInputStream localByteArrayInputStream1 = new ByteArrayInputStream(arrayOfByte1);
        InputStreamEntity localInputStreamEntity1 = new InputStreamEntity(localByteArrayInputStream1, arrayOfByte1.length);
        localHttpPost1.setEntity(localInputStreamEntity1);
        localHttpClient = new DefaultHttpClient();
        // Both the connect and socket timeouts are 50000 ms, or 50 seconds.
        int j = 50000;
        localHttpClient.getParams().setIntParameter("http.connection.timeout", j);
        int k = 50000;
        localHttpClient.getParams().setIntParameter("http.socket.timeout", k);
        // When DeviceUtil asks for a proxy and the system has a default host, that host is used,
        // with port 80 when the reported port is 0 or negative.
        boolean bool1 = DeviceUtil.needsWapProxy(AppState.appContext);
        if (bool1)
        {
          String str1 = Proxy.getDefaultHost();
          if (str1 != null)
          {
            int m = Proxy.getDefaultPort();
            if (m <= 0)
              m = 80;
            HttpHost localHttpHost1 = new HttpHost(str1, m);
            localHttpClient.getParams().setParameter("http.route.default-proxy", localHttpHost1);
          }
        }
        HttpResponse localHttpResponse1 = localHttpClient.execute(localHttpPost1);
        // The buffer size comes from Content-Length. A reply without one reports -1, the
        // allocation throws, and the catch below returns false.
        int n = (int)localHttpResponse1.getEntity().getContentLength();
        byte[] arrayOfByte2 = new byte[n];
        DeviceUtil.readFully(localHttpResponse1.getEntity().getContent(), arrayOfByte2, n);
        // Releases the connection, which the second request of this client needs.
        localHttpResponse1.getEntity().consumeContent();
        Logger.logInfo("Get Upgrade Content :" + new String(arrayOfByte2));
        // parseRecords gives null for a malformed body. lastIndexOf then throws, and the catch
        // returns false.
        ArrayList localArrayList1 = parseRecords(arrayOfByte2);
        String str7 = "UPD_SVR_URL".toString();
        // The last occurrence of the marker is used, and it must not be the final record. Example:
        // records [marker, url] give i2 = 0 and size 2, and since 0 < 1, url is taken.
        int i2 = localArrayList1.lastIndexOf(str7);
        if ((i2 != -1) && (i2 < -1 + localArrayList1.size()))
        {
          String str9 = (String)localArrayList1.get(i2 + 1);
          boolean bool3 = TextUtils.isEmpty(str9);
          if (bool3)
          {
            Logger.logError("upgradeUrl is empty");
            bool = false;
          }
          else
          {
            str9 = str9 + "?dataver=pb&from=pb_query";
            Logger.logInfo("upgradeUrl :" + str9);
            HttpPost localHttpPost2 = new HttpPost(str9);
            byte[] arrayOfByte3 = requestHeader;
            // The request message carries a profile of fixed client values, a record with the
            // device IMEI and model, this call's mode and a label.
            SyncResultBuilder localSyncResultBuilder = SyncResultBuilder.access$000();
            ProfileInfoBuilder localProfileInfoBuilder = ProfileInfoBuilder.access$000();
            localProfileInfoBuilder.setUserId("");
            localProfileInfoBuilder.setToken("");
            localProfileInfoBuilder.setClientVersion("2.1.1.1");
            localProfileInfoBuilder.setBid("32115");
            localProfileInfoBuilder.setPfid("145");
            localProfileInfoBuilder.setEmail("");
            localProfileInfoBuilder.setCity("");
            localProfileInfoBuilder.setDeviceId("3.1");
            localProfileInfoBuilder.setLanguage("zh-cn");
            localProfileInfoBuilder.setProduct("ucsafebox");
            localSyncResultBuilder.setInfo(localProfileInfoBuilder.b());
            RecordBuilder localRecordBuilder = RecordBuilder.newBuilder();
            localRecordBuilder.setImei(DeviceUtil.getImei());
            localRecordBuilder.setModel(Build.MODEL);
            localSyncResultBuilder.setStats(localRecordBuilder.b());
            localSyncResultBuilder.setCheckMode(this.mode);
            localSyncResultBuilder.setLabel("ucsafebox");
            byte[] arrayOfByte4 = localSyncResultBuilder.b().af();
            // The body is requestHeader then the message bytes; a 40-byte message gives a 56-byte
            // body.
            byte[] arrayOfByte5 = new byte[arrayOfByte3.length + arrayOfByte4.length];
            System.arraycopy(arrayOfByte3, 0, arrayOfByte5, 0, arrayOfByte3.length);
            System.arraycopy(arrayOfByte4, 0, arrayOfByte5, arrayOfByte3.length, arrayOfByte4.length);
            ByteArrayInputStream localByteArrayInputStream2 = new ByteArrayInputStream(arrayOfByte5);
            InputStreamEntity localInputStreamEntity2 = new InputStreamEntity(localByteArrayInputStream2, arrayOfByte5.length);
            localHttpPost2.setEntity(localInputStreamEntity2);
            HttpEntity localHttpEntity3 = localHttpClient.execute(localHttpPost2).getEntity();
            int i9 = (int)localHttpEntity3.getContentLength();
            byte[] arrayOfByte7 = new byte[i9];
            DeviceUtil.readFully(localHttpEntity3.getContent(), arrayOfByte7, i9);
            localHttpEntity3.consumeContent();
            byte[] localObject3 = new byte[16];
            // A reply shorter than 16 bytes, or one whose first 16 bytes differ from
            // expectedHeader, returns false and leaves every field unchanged.
            if (arrayOfByte7.length < 16)
            {
              bool = false;
            }
            else
            {
              System.arraycopy(arrayOfByte7, 0, localObject3, 0, 16);
              boolean bool4 = Arrays.equals(localObject3, expectedHeader);
              if (!bool4)
              {
                bool = false;
              }
              else
              {
                // Everything after the 16-byte header is parsed by ResponseBuilder and cast to
                // SafeBoxItem.
                byte[] arrayOfByte10 = new byte[arrayOfByte7.length - 16];
                System.arraycopy(arrayOfByte7, 16, arrayOfByte10, 0, arrayOfByte7.length - 16);
                SafeBoxItem localSwitchConfig2 = (SafeBoxItem)ResponseBuilder.newBuilder().a(arrayOfByte10).b();
                // Only flagged values overwrite updateType and updateMessage; unflagged ones keep
                // earlier values.
                if (localSwitchConfig2.hasId())
                  this.updateType = localSwitchConfig2.getId();
                if (localSwitchConfig2.hasTitle())
                  this.updateMessage = localSwitchConfig2.getTitle();
                String str8 = "";
                int i19;
                if (localSwitchConfig2.hasPriority())
                  i19 = localSwitchConfig2.getPriority();
                else
                  i19 = 0;
                if (localSwitchConfig2.hasContent())
                  str8 = localSwitchConfig2.getContent();
                String str10;
                if (localSwitchConfig2.hasTag())
                  str10 = localSwitchConfig2.getTag();
                else
                  str10 = "";
                // Priority picks the source of the URL, and an absent priority counts as 0.
                // Priority 0 takes content, priority 1 takes tag, and any other value returns
                // false. When the chosen string is empty, the call still returns true but leaves
                // updateUrl as it was.
                if ((i19 != 0) && (i19 != 1))
                {
                  bool = false;
                }
                else if ((i19 == 0) && (!TextUtils.isEmpty(str8)))
                {
                  this.updateUrl = str8;
                  bool = true;
                }
                else if ((i19 == 1) && (!TextUtils.isEmpty(str10)))
                {
                  this.updateUrl = str10;
                  bool = true;
                }
                else
                {
                  bool = true;
                }
              }
            }
          }
        }
        else
        {
          Logger.logError("Can't find UPD_SVR_URL");
          bool = false;
        }
      }
      catch (Exception localException)
      {
        // Any exception, from the network or from parsing, is logged by its message only and gives
        // false.
        Logger.logError("" + localException.getMessage());
        bool = false;
      }
      finally
      {
        // Once created, the client is shut down on every path, releasing its connections.
        if (localHttpClient != null)
          localHttpClient.getConnectionManager().shutdown();
      }
    }
    return bool;
  }

  public final String getUpdateUrl()
  {
    return this.updateUrl;
  }

  public final boolean isUpgradeAvailable()
  {
    // Only an updateType of exactly 1 from the reply counts; the default of 2 and any other value
    // do not.
    return this.updateType == 1;
  }

  /**
   * Both arrays are 16 bytes long, and every byte not assigned here stays 0.
   */
  static
  {
    byte[] arrayOfByte1 = new byte[16];
    arrayOfByte1[0] = 95;
    arrayOfByte1[3] = -50;
    requestHeader = arrayOfByte1;
    byte[] arrayOfByte2 = new byte[16];
    arrayOfByte2[0] = 96;
    arrayOfByte2[3] = -48;
    expectedHeader = arrayOfByte2;
  }
}
