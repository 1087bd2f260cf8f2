package app.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 发送文件线程: pushes one file over an RFCOMM socket with OBEX Object Push (CONNECT, PUT,
 * DISCONNECT) and reports through BluetoothManager.sendStatus: 32 connected, 33 with the bytes of
 * each acknowledged body packet, 48 finished; 2 cannot connect, 3 send error, 4 bad response, 5
 * aborted.
 */
final class TransferThread extends Thread {
   private static final int OBEX_CONNECT = 0x80;
   private static final int OBEX_DISCONNECT = 0x81;
   private static final int OBEX_PUT = 0x02;
   private static final int OBEX_PUT_FINAL = 0x82;
   private static final int RESPONSE_CONTINUE = 0x90;
   private static final int RESPONSE_SUCCESS = 0xA0;
   private static final int HEADER_BODY = 0x48;
   private static final int HEADER_END_OF_BODY = 0x49;
   private static final int MAX_PACKET = 0x2000;// 本端可接收的最大包长

   private BluetoothSocket socket;
   private File file;
   private volatile boolean cancelled = false;
   private int maxPacket = MAX_PACKET;
   private RecordData session = new RecordData();

   TransferThread(BluetoothSocket socket, File file) {
      this.socket = socket;
      this.file = file;
   }

   String getDeviceAddress() {
      return socket.getRemoteDevice() == null ? null : socket.getRemoteDevice().getAddress();
   }

   /**
    * 取消发送: closing the socket ends a blocked read or write, and the thread reports 5.
    */
   void cancel() {
      cancelled = true;
      try {
         socket.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void run() {
      int status = 48;
      try {
         socket.connect();
      } catch (IOException e) {
         e.printStackTrace();
         status = cancelled ? 5 : 2;
      }

      if (status == 48) {
         FileInputStream fis = null;
         try {
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            fis = new FileInputStream(file);
            status = push(in, out, fis);
            if (status == 48) {
               disconnect(in, out);
            }
         } catch (IOException e) {
            e.printStackTrace();
            status = cancelled ? 5 : 3;
         } finally {
            if (fis != null) {
               try {
                  fis.close();
               } catch (IOException e) {
               }
            }
         }
      }

      try {
         socket.close();
      } catch (IOException e) {
      }

      if (BluetoothManager.transferThread == this) {
         BluetoothManager.transferring = false;
      }
      BluetoothManager.sendStatus(status, 0);
   }

   /**
    * OBEX CONNECT then PUT of the whole file. Returns 48 when the peer accepted the file, 4 when it
    * answered with an unexpected code and 5 when cancelled.
    */
   private int push(DataInputStream in, OutputStream out, InputStream fis) throws IOException {
      // CONNECT: version 1.0, no flags, our maximum packet length
      out.write(new byte[] { (byte) OBEX_CONNECT, 0, 7, 0x10, 0, (byte) (MAX_PACKET >> 8), (byte) MAX_PACKET });
      out.flush();
      byte[] response = readResponse(in);
      if ((response[0] & 255) != RESPONSE_SUCCESS || response.length < 7) {
         return 4;
      }
      int peerMax = ((response[5] & 255) << 8) | (response[6] & 255);
      if (peerMax >= 255 && peerMax < maxPacket) {
         maxPacket = peerMax;
      }
      if (!decodeHeaders(session, response, 7)) {
         return 4;
      }
      BluetoothManager.sendStatus(32, 0);

      // PUT: Connection Id, Name and Length in the first packet, then Body packets; the last one
      // is a final PUT with End of Body.
      RecordData record = new RecordData();
      record.connectionId = session.connectionId;
      record.set(1, file.getName());
      record.set(195, Long.valueOf(file.length()));
      byte[] headers = RecordCodec.encode(record, true);
      long remaining = file.length();
      boolean last = false;
      byte[] buffer = new byte[maxPacket];
      while (!last) {
         if (cancelled) {
            return 5;
         }
         int room = Math.max(0, maxPacket - 6 - headers.length);
         int count = (int) Math.min(room, remaining);
         int read = 0;
         while (read < count) {
            int n = fis.read(buffer, read, count - read);
            if (n < 0) {
               throw new IOException("file shorter than its length");
            }
            read += n;
         }
         remaining -= count;
         last = remaining <= 0;

         int length = 3 + headers.length + 3 + count;
         out.write(new byte[] { (byte) (last ? OBEX_PUT_FINAL : OBEX_PUT), (byte) (length >> 8), (byte) length });
         out.write(headers);
         out.write(new byte[] { (byte) (last ? HEADER_END_OF_BODY : HEADER_BODY), (byte) ((count + 3) >> 8), (byte) (count + 3) });
         out.write(buffer, 0, count);
         out.flush();
         headers = new byte[0];

         response = readResponse(in);
         int code = response[0] & 255;
         if (code != (last ? RESPONSE_SUCCESS : RESPONSE_CONTINUE) || !decodeHeaders(new RecordData(), response, 3)) {
            return 4;
         }
         if (count > 0) {
            BluetoothManager.sendStatus(33, count);
         }
      }
      return 48;
   }

   /**
    * OBEX DISCONNECT; the file has arrived already, so a failure here is ignored.
    */
   private void disconnect(DataInputStream in, OutputStream out) {
      try {
         RecordData record = new RecordData();
         record.connectionId = session.connectionId;
         byte[] headers = RecordCodec.encode(record, true);
         int length = 3 + headers.length;
         out.write(new byte[] { (byte) OBEX_DISCONNECT, (byte) (length >> 8), (byte) length });
         out.write(headers);
         out.flush();
         readResponse(in);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads one response packet: code, two-byte length (counting these three bytes), then the
    * rest.
    */
   private static byte[] readResponse(DataInputStream in) throws IOException {
      byte[] head = new byte[3];
      in.readFully(head);
      int length = ((head[1] & 255) << 8) | (head[2] & 255);
      if (length < 3) {
         throw new IOException("bad OBEX packet length");
      }
      byte[] packet = new byte[length];
      System.arraycopy(head, 0, packet, 0, 3);
      in.readFully(packet, 3, length - 3);
      return packet;
   }

   /**
    * Decodes the headers that follow offset into record; false when they are malformed.
    */
   private static boolean decodeHeaders(RecordData record, byte[] packet, int offset) {
      byte[] headers = new byte[packet.length - offset];
      System.arraycopy(packet, offset, headers, 0, headers.length);
      try {
         RecordCodec.decode(record, headers);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }
}
