// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.base.data;

import uc.b.a.a;

public final class ByteData {

  public static a copyFrom(byte[] data) {
    return a.a(data);
  }
}
