/*
 * Holds an optional ua string, imei string and RecordDetail, each paired with a has-flag that the
 * access$ helpers set. a(c) writes only the flagged values, as fields 1, 2 and 3 in that order.
 * d() sums the sizes of the same flagged fields once and caches the total. a(c) calls d() first,
 * so the total exists before any field is written.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class Header extends h
{
  boolean hasUa;
  boolean hasImei;
  boolean hasConfig;
  RecordDetail config;
  String ua = "";
  String imei = "";
  /**
   * -1 means not yet computed. d() sets it once and nothing here resets it, so every field must be
   * final before the first size call.
   */
  private int cachedSize = -1;

  Header()
  {
    this((byte)0);
  }

  private Header(byte paramByte)
  {
  }

  static void access$000(Header paramHeader)
  {
    paramHeader.hasUa = true;
  }

  static void access$300(Header paramHeader)
  {
    paramHeader.hasImei = true;
  }

  static void access$500(Header paramHeader)
  {
    paramHeader.hasConfig = true;
  }

  @Override
  public final void a(c paramc)
    throws IOException
  {
    // The returned size is ignored; the call only makes sure the cache is filled before writing.
    d();
    if (this.hasUa)
    {
      String str3 = this.ua;
      paramc.a(1, str3);
    }
    if (this.hasImei)
    {
      String str2 = this.imei;
      paramc.a(2, str2);
    }
    if (this.hasConfig)
    {
      RecordDetail localRecordDetail = this.config;
      paramc.a(3, localRecordDetail);
    }
  }

  public final boolean hasConfig()
  {
    return this.hasConfig;
  }

  public final RecordDetail getConfig()
  {
    return this.config;
  }

  @Override
  public final int d()
  {
    int i = this.cachedSize;
    if (i == -1)
    {
      // Unflagged fields add nothing. With only ua flagged the total is just c.b(1, ua), and with
      // none flagged it is 0.
      i = 0;
      if (this.hasUa)
      {
        int j = 1;
        String str3 = this.ua;
        int k = c.b(j, str3);
        i += k;
      }
      if (this.hasImei)
      {
        int m = 2;
        String str2 = this.imei;
        int n = c.b(m, str2);
        i += n;
      }
      if (this.hasConfig)
      {
        int i1 = 3;
        RecordDetail localRecordDetail = this.config;
        int i2 = c.b(i1, localRecordDetail);
        i += i2;
      }
      this.cachedSize = i;
    }
    return i;
  }
}
