/*
 * Fills one Header2 with three int fields: id, size and kind. The setters are private, so values
 * arrive only through merge, which copies the fields a prototype has, or through a(g), which sets
 * them by tag until the input stops. Create the builder with access$000 and take the Header2 once
 * from b(), which clears the builder's reference.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

public final class LimitsBuilder extends b {

  Header2 limits;

  LimitsBuilder() {}

  static LimitsBuilder access$000() {
    LimitsBuilder builder = new LimitsBuilder();
    builder.limits = new Header2();
    return builder;
  }

  private LimitsBuilder setId(int value) {
    Header2.access$000(limits);
    limits.id = value;
    return this;
  }

  private LimitsBuilder setSize(int value) {
    Header2.access$200(limits);
    limits.size = value;
    return this;
  }

  private LimitsBuilder setKind(int value) {
    Header2.access$400(limits);
    limits.kind = value;
    return this;
  }

  /**
   * A field the prototype lacks keeps its current value; for a prototype with only kind 3, id and
   * size stay untouched.
   */
  public final LimitsBuilder merge(Header2 prototype) {
    if (prototype.hasId()) {
      setId(prototype.getId());
    }
    if (prototype.hasSize()) {
      setSize(prototype.getSize());
    }
    if (prototype.hasKind()) {
      setKind(prototype.getKind());
    }
    return this;
  }

  @Override
  public final Header2 b() {
    Header2 limits = this.limits;
    this.limits = null;
    return limits;
  }

  /**
   * Tags 8, 16 and 24 set id, size and kind. Tag 0, or a false input.b(tag) for an unlisted tag,
   * ends the loop.
   */
  @Override
  public final b a(g input) {
    while (true) {
      int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.b(tag)) {
            return this;
          }
        break;
        }
        case 8: {
          setId(input.b());
        break;
        }
        case 16: {
          setSize(input.b());
        break;
        }
        case 24: {
          setKind(input.b());
        break;
        }
      }
    }
  }
}
