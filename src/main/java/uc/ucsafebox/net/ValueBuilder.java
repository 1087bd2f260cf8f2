/*
 * Fills one EnumFlagMessage through setValue, which stores into its type field, or through a(g).
 * access$000 creates the builder, and b() returns the message once, leaving the builder empty.
 */
package uc.ucsafebox.net;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an EnumFlagMessage with one byte field; null is refused.
 */
public final class ValueBuilder extends b {

  EnumFlagMessage value;

  ValueBuilder() {}

  static ValueBuilder access$000() {
    ValueBuilder builder = new ValueBuilder();
    builder.value = new EnumFlagMessage();
    return builder;
  }

  public final ValueBuilder setValue(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    EnumFlagMessage.markTypeSet(this.value);
    this.value.type = value;
    return this;
  }

  @Override
  public final EnumFlagMessage b() {
    EnumFlagMessage value = this.value;
    this.value = null;
    return value;
  }

  /**
   * Tag 10 feeds setValue. Tag 0, or a false input.b(tag) for any other tag, ends the loop.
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
        case 10: {
          setValue(input.e());
        break;
        }
      }
    }
  }
}
