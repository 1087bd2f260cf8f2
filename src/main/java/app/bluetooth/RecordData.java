package app.bluetooth;

/**
 * OBEX 头集合. Values are kept by header id in the types RecordCodec reads and writes; the
 * connection id (203) and the authentication challenge (77) and response (78) have their own
 * fields.
 */
final class RecordData {
   byte[] connectionId;// 203 Connection Id
   byte[] authChallenge;// 77 Authenticate Challenge
   byte[] authResponse;// 78 Authenticate Response
   private Object[] values = new Object[256];

   Object get(int id) {
      return values[id & 255];
   }

   /**
    * A null value removes the header.
    */
   void set(int id, Object value) {
      values[id & 255] = value;
   }
}
