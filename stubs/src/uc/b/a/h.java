// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.b.a;

import java.io.IOException;

/**
 * Base of every message. Subclasses write their fields in a(c) and report the encoded size in d().
 */
public abstract class h {

  public abstract void a(c output) throws IOException;

  public abstract int d();

  /**
   * Encodes the message into an array of exactly d() bytes.
   */
  public byte[] af() {
    byte[] result = new byte[d()];
    try {
      c output = new c(result);
      a(output);
      output.checkFull();
    } catch (IOException e) {
      // Writing into an array of the right size does not fail.
      throw new RuntimeException("writing a message to a byte array failed", e);
    }
    return result;
  }

  public byte[] toByteArray() {
    return af();
  }

  public int getSerializedSize() {
    return d();
  }
}
