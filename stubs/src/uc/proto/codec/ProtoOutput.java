// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.proto.codec;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Readable names over uc.b.a.c.
 */
public final class ProtoOutput {

  private final c out;

  ProtoOutput(c out) {
    this.out = out;
  }

  private static a toValue(ProtoBytes value) {
    return value instanceof a ? (a) value : a.a(value.toByteArray());
  }

  public void writeString(int field, String value) throws IOException {
    out.a(field, value);
  }

  public void writeInt(int field, int value) throws IOException {
    out.a(field, value);
  }

  public void writeBool(int field, boolean value) throws IOException {
    out.a(field, value);
  }

  public void writeBytes(int field, ProtoBytes value) throws IOException {
    out.a(field, toValue(value));
  }

  public void writeMessage(int field, h message) throws IOException {
    out.a(field, message);
  }

  public static int computeStringSize(int field, String value) {
    return c.b(field, value);
  }

  public static int computeIntSize(int field, int value) {
    return c.b(field, value);
  }

  public static int computeBoolSize(int field) {
    return c.a(field);
  }

  public static int computeStringSizeNoTag(String value) {
    return c.a(value);
  }

  public static int computeIntSizeNoTag(int value) {
    return c.b(value);
  }

  public static int computeBytesSize(int field, ProtoBytes value) {
    return c.b(field, toValue(value));
  }

  public static int computeMessageSize(int field, h message) {
    return c.b(field, message);
  }
}
