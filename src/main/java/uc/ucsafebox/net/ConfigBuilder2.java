/*
 * Reads values from the stream g into a BoxInfo and returns the builder for chaining; b() then
 * hands the filled object over. Each selector value from paramg.a() picks one BoxInfo field.
 * String values are checked for null before anything is changed. Reading stops at selector 0, or
 * at an unrecognised selector that paramg.b refuses. The constructor leaves config null, so a()
 * and b() only work on an instance made by access$000.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

public final class ConfigBuilder2 extends b
{
  /**
   * The object being filled. b() returns it and sets this to null, so each builder yields one
   * BoxInfo.
   */
  BoxInfo config;

  ConfigBuilder2()
  {
  }

  static ConfigBuilder2 access$000()
  {
    ConfigBuilder2 localConfigBuilder2 = new ConfigBuilder2();
    BoxInfo localBoxInfo = new BoxInfo();
    localConfigBuilder2.config = localBoxInfo;
    return localConfigBuilder2;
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
        String str5 = paramg.d();
        // A null string throws here, before BoxInfo.access$000 runs, so the object is left as it
        // was for that field.
        if (str5 == null)
          throw new NullPointerException();
        BoxInfo.access$000(this.config);
        this.config.suid = str5;
        continue;
      }
      case 18:
      {
        String str4 = paramg.d();
        if (str4 == null)
          throw new NullPointerException();
        BoxInfo.access$400(this.config);
        this.config.versionName = str4;
        continue;
      }
      case 24:
      {
        // Boolean and int values are stored without a null check, since they are primitives.
        boolean bool3 = paramg.c();
        BoxInfo.access$700(this.config);
        this.config.enabled = bool3;
        continue;
      }
      case 32:
      {
        boolean bool4 = paramg.c();
        BoxInfo.access$1000(this.config);
        this.config.level = bool4;
        continue;
      }
      case 40:
      {
        int j = paramg.b();
        BoxInfo.access$1200(this.config);
        this.config.size = j;
        continue;
      }
      case 50:
      {
        String str3 = paramg.d();
        if (str3 == null)
          throw new NullPointerException();
        BoxInfo.access$1400(this.config);
        this.config.downloadUrl = str3;
        continue;
      }
      case 56:
      {
        boolean bool6 = paramg.c();
        BoxInfo.access$1500(this.config);
        this.config.flag = bool6;
        continue;
      }
      case 66:
      {
        String str2 = paramg.d();
        if (str2 == null)
          throw new NullPointerException();
        BoxInfo.access$1600(this.config);
        this.config.description = str2;
        continue;
      }
      case 74:
      {
        String str1 = paramg.d();
        if (str1 == null)
          throw new NullPointerException();
        BoxInfo.access$1700(this.config);
        this.config.thumbnailUrl = str1;
        continue;
      }
      // Any other selector goes to paramg.b. True continues the loop, and false ends it just as
      // selector 0 does.
      default:
        if (!paramg.b(i))
          break;
        continue;
      }
      // Reached only through a break, after selector 0 or a false from paramg.b.
      return this;
    }
  }

  @Override
  public final BoxInfo b()
  {
    // Handing over and then clearing the field means a second b() returns null.
    BoxInfo localBoxInfo = this.config;
    this.config = null;
    return localBoxInfo;
  }
}
