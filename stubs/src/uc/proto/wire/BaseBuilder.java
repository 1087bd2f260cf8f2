// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.proto.wire;

import uc.b.a.b;
import uc.b.a.g;
import uc.b.a.h;

/**
 * Builder that reads through a CodedInput. It is a b, so it can be handed to g.a(b) for a nested
 * message.
 */
public abstract class BaseBuilder extends b {

  public abstract BaseBuilder mergeFrom(CodedInput input);

  @Override
  public abstract h build();

  @Override
  public final b a(g input) {
    return mergeFrom(new CodedInput(input));
  }

  @Override
  public h b() {
    return build();
  }
}
