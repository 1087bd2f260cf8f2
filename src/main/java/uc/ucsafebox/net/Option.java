/*
 * Holds an optional kind (default uc.b.a.a.a), a value string and an int count, each paired with a
 * has-flag. a(c) writes the flagged ones as fields 1, 2 and 3 in that order. d() sums the sizes of
 * the same flagged fields once and caches the total, and a(c) calls d() before writing.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

public final class Option extends h
{
  boolean hasKind;
  boolean hasValue;
  boolean hasCount;
  a kind = uc.b.a.a.a;
  String value = "";
  int count = 0;
  /**
   * -1 means not computed. Once d() runs, later field changes do not alter the cached total.
   */
  private int cachedSize = -1;

  Option()
  {
    this((byte)0);
  }

  private Option(byte paramByte)
  {
  }

  static void access$000(Option paramOption)
  {
    paramOption.hasKind = true;
  }

  static void access$400(Option paramOption)
  {
    paramOption.hasValue = true;
  }

  static void access$500(Option paramOption)
  {
    paramOption.hasCount = true;
  }

  @Override
  public final void a(c paramc)
    throws IOException
  {
    // Fills the size cache before any field is written.
    d();
    if (this.hasKind)
    {
      a locala = this.kind;
      paramc.a(1, locala);
    }
    if (this.hasValue)
    {
      String str = this.value;
      paramc.a(2, str);
    }
    if (this.hasCount)
    {
      int i = this.count;
      paramc.a(3, i);
    }
  }

  @Override
  public final int d()
  {
    int i = this.cachedSize;
    if (i == -1)
    {
      i = 0;
      if (this.hasKind)
      {
        int j = 1;
        a locala = this.kind;
        int k = c.b(j, locala);
        i += k;
      }
      if (this.hasValue)
      {
        int m = 2;
        String str = this.value;
        int n = c.b(m, str);
        i += n;
      }
      // A count of 0 is still sized and written when hasCount is set; the flag decides, not the
      // value.
      if (this.hasCount)
      {
        int i1 = 3;
        int i2 = this.count;
        int i3 = c.b(i1, i2);
        i += i3;
      }
      this.cachedSize = i;
    }
    return i;
  }
}
