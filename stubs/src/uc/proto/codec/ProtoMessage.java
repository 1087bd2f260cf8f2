// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.proto.codec;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Message written through a ProtoOutput. It is an h, so it nests inside any other message.
 */
public abstract class ProtoMessage extends h {

  public abstract void writeTo(ProtoOutput output) throws IOException;

  @Override
  public abstract int getSerializedSize();

  @Override
  public final void a(c output) throws IOException {
    writeTo(new ProtoOutput(output));
  }

  @Override
  public final int d() {
    return getSerializedSize();
  }
}
