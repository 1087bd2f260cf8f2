// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.proto.wire;

import uc.b.a.g;

/**
 * Readable names over uc.b.a.g. Read failures are thrown as the unchecked uc.b.a.f.
 */
public final class CodedInput {

  private final g in;

  CodedInput(g in) {
    this.in = in;
  }

  public int readTag() {
    return in.a();
  }

  public int readInt() {
    return in.b();
  }

  public String readString() {
    return in.d();
  }

  public boolean skipField(int tag) {
    return in.b(tag);
  }
}
