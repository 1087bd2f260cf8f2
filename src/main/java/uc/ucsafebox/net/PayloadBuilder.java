/*
 * Fills an EnumFlagMessage from the stream g. Selector 10 stores the non-null value of paramg.e()
 * as type after markTypeSet. Selector 0, or an unknown selector that paramg.b refuses, ends the
 * read. b() hands the message over and clears the field.
 */
package uc.ucsafebox.net;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;
import uc.b.a.h;

public final class PayloadBuilder extends b
{
  EnumFlagMessage config;

  PayloadBuilder()
  {
  }

  static PayloadBuilder access$000()
  {
    PayloadBuilder localPayloadBuilder = new PayloadBuilder();
    localPayloadBuilder.config = new EnumFlagMessage();
    return localPayloadBuilder;
  }

  @Override
  public final b a(g paramg)
  {
    while (true)
    {
      int i = paramg.a();
      switch (i)
      {
      case 0:
        break;
      case 10:
      {
        a locala1 = paramg.e();
        // A null value throws before markTypeSet, so the message is not marked for a missing type.
        if (locala1 == null)
          throw new NullPointerException();
        EnumFlagMessage.markTypeSet(this.config);
        this.config.type = locala1;
        continue;
      }
      default:
        if (!paramg.b(i))
          break;
        continue;
      }
      return this;
    }
  }

  @Override
  public final h b()
  {
    // A second b() returns null, because the field is cleared here.
    EnumFlagMessage localEnumFlagMessage = this.config;
    this.config = null;
    return localEnumFlagMessage;
  }
}
