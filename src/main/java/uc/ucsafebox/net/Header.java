package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class Header extends h
{
  boolean hasName;
  boolean hasAddress;
  boolean hasContent;
  RecordDetail content;
  String name = "";
  String address = "";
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
    paramHeader.hasName = true;
  }

  static void access$300(Header paramHeader)
  {
    paramHeader.hasAddress = true;
  }

  static void access$500(Header paramHeader)
  {
    paramHeader.hasContent = true;
  }

  @Override
  public final void a(c paramc)
    throws IOException
  {
    d();
    if (this.hasName)
    {
      String str3 = this.name;
      paramc.a(1, str3);
    }
    if (this.hasAddress)
    {
      String str2 = this.address;
      paramc.a(2, str2);
    }
    if (this.hasContent)
    {
      RecordDetail localRecordDetail = this.content;
      paramc.a(3, localRecordDetail);
    }
  }

  public final boolean hasContent()
  {
    return this.hasContent;
  }

  public final RecordDetail getContent()
  {
    return this.content;
  }

  @Override
  public final int d()
  {
    int i = this.cachedSize;
    if (i == -1)
    {
      i = 0;
      if (this.hasName)
      {
        int j = 1;
        String str3 = this.name;
        int k = c.b(j, str3);
        i += k;
      }
      if (this.hasAddress)
      {
        int m = 2;
        String str2 = this.address;
        int n = c.b(m, str2);
        i += n;
      }
      if (this.hasContent)
      {
        int i1 = 3;
        RecordDetail localRecordDetail = this.content;
        int i2 = c.b(i1, localRecordDetail);
        i += i2;
      }
      this.cachedSize = i;
    }
    return i;
  }
}
