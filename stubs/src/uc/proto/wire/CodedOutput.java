// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.proto.wire;

import java.io.IOException;

import uc.b.a.c;

/**
 * Readable names over uc.b.a.c.
 */
public final class CodedOutput {

  private final c out;

  CodedOutput(c out) {
    this.out = out;
  }

  public void writeString(int field, String value) throws IOException {
    out.a(field, value);
  }

  public void writeInt(int field, int value) throws IOException {
    out.a(field, value);
  }

  public static int computeStringSize(int field, String value) {
    return c.b(field, value);
  }

  public static int computeIntSize(int field, int value) {
    return c.b(field, value);
  }

  public static int computeStringSizeNoTag(String value) {
    return c.a(value);
  }
}
