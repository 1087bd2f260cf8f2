// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.b.a;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

/**
 * Writes fields in the protobuf wire format. Static methods give the encoded size of a field.
 */
public class c {

  private final CodedOutputStream out;

  c(byte[] buffer) {
    out = CodedOutputStream.newInstance(buffer);
  }

  /**
   * Throws if the buffer was not filled exactly, which means a d() did not match its a(c).
   */
  void checkFull() {
    out.checkNoSpaceLeft();
  }

  public void a(int field, String value) throws IOException {
    out.writeString(field, value);
  }

  /**
   * Negative values take ten bytes.
   */
  public void a(int field, int value) throws IOException {
    out.writeInt32(field, value);
  }

  public void a(int field, a value) throws IOException {
    out.writeBytes(field, value.bytes);
  }

  public void a(int field, boolean value) throws IOException {
    out.writeBool(field, value);
  }

  /**
   * Writes the length d() and then the message's own fields.
   */
  public void a(int field, h message) throws IOException {
    out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
    out.writeUInt32NoTag(message.d());
    message.a(this);
  }

  public static int b(int field, String value) {
    return CodedOutputStream.computeStringSize(field, value);
  }

  public static int b(int field, int value) {
    return CodedOutputStream.computeInt32Size(field, value);
  }

  public static int b(int field, a value) {
    return CodedOutputStream.computeBytesSize(field, value.bytes);
  }

  public static int b(int field, h message) {
    int size = message.d();
    return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
  }

  /**
   * Size of a bool field, which does not depend on its value.
   */
  public static int a(int field) {
    return CodedOutputStream.computeBoolSize(field, false);
  }

  public static int a(String value) {
    return CodedOutputStream.computeStringSizeNoTag(value);
  }

  public static int b(int value) {
    return CodedOutputStream.computeInt32SizeNoTag(value);
  }
}
