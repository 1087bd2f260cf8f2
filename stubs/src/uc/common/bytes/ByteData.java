// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.common.bytes;

import uc.b.a.a;

public final class ByteData {

  public static a fromBytes(byte[] data) {
    return a.a(data);
  }
}
