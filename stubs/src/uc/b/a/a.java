// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.b.a;

import com.google.protobuf.ByteString;

import uc.proto.codec.ProtoBytes;

/**
 * Immutable bytes field value.
 */
public class a implements ProtoBytes {

  /**
   * Default of every bytes field.
   */
  public static final a a = new a(ByteString.EMPTY);

  final ByteString bytes;

  a(ByteString bytes) {
    this.bytes = bytes;
  }

  /**
   * Copies the array, so later changes to it do not reach the value.
   */
  public static a a(byte[] data) {
    return new a(ByteString.copyFrom(data));
  }

  /**
   * Returns a fresh copy of the bytes.
   */
  public byte[] b() {
    return bytes.toByteArray();
  }

  @Override
  public byte[] toByteArray() {
    return b();
  }
}
