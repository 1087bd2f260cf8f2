/*
 * Builds a Header from the stream g. Selector 10 sets ua, 18 sets imei, and 26 reads a nested
 * RecordDetail through a fresh ConfigBuilder. Selector 0, or an unknown selector that paramg.b
 * refuses, ends the read. The setters reject null before setting a flag, and b() hands the Header
 * over and nulls it, so each builder yields one Header.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

public final class HeaderBuilder extends b
{
  /**
   * Null until access$000 creates it, and null again after b().
   */
  Header header;

  HeaderBuilder()
  {
  }

  static HeaderBuilder access$000()
  {
    HeaderBuilder localHeaderBuilder = new HeaderBuilder();
    localHeaderBuilder.header = new Header();
    return localHeaderBuilder;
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
        String str2 = paramg.d();
        setUa(str2);
        continue;
      }
      case 18:
      {
        String str1 = paramg.d();
        setImei(str1);
        continue;
      }
      case 26:
      {
        // When a config is already present, it goes to merge on the new builder before paramg
        // reads into it, so a repeated selector 26 starts from the earlier value.
        ConfigBuilder localConfigBuilder = ConfigBuilder.access$000();
        boolean bool1 = this.header.hasConfig();
        if (bool1)
        {
          RecordDetail localRecordDetail2 = this.header.getConfig();
          localConfigBuilder.merge(localRecordDetail2);
        }
        paramg.a(localConfigBuilder);
        // setConfig throws on null, so the nested builder's result must be non-null here.
        setConfig(localConfigBuilder.b());
        continue;
      }
      // True from paramg.b keeps reading, and false ends the loop like selector 0.
      default:
        if (!paramg.b(i))
          break;
        continue;
      }
      return this;
    }
  }

  @Override
  public final Header b()
  {
    Header localHeader = this.header;
    this.header = null;
    return localHeader;
  }

  public final HeaderBuilder setUa(String paramString)
  {
    // The check comes before the flag is set, so a null leaves the header unchanged.
    if (paramString == null)
      throw new NullPointerException();
    Header.access$000(this.header);
    this.header.ua = paramString;
    return this;
  }

  public final HeaderBuilder setConfig(RecordDetail paramRecordDetail)
  {
    if (paramRecordDetail == null)
      throw new NullPointerException();
    Header.access$500(this.header);
    this.header.config = paramRecordDetail;
    return this;
  }

  public final HeaderBuilder setImei(String paramString)
  {
    if (paramString == null)
      throw new NullPointerException();
    Header.access$300(this.header);
    this.header.imei = paramString;
    return this;
  }
}
