/*
 * Holds a list of UpdateEntry items and an optional Header2 detail. a(c) writes every item as
 * field 1, in list order, then the flagged detail as field 2. d() sums the sizes of the same parts
 * once and caches the total, and a(c) calls it before writing.
 */
package uc.ucsafebox.net;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uc.b.a.c;
import uc.b.a.h;

public final class UpdateResponse extends h
{
  boolean hasDetail;
  Header2 detail;
  /**
   * Starts as Collections.emptyList, which rejects additions. Every element must be an
   * UpdateEntry, or the casts in a(c) and d() throw ClassCastException.
   */
  List items = Collections.emptyList();
  private int cachedSize = -1;

  UpdateResponse()
  {
    this((byte)0);
  }

  private UpdateResponse(byte paramByte)
  {
  }

  static void access$300(UpdateResponse paramUpdateResponse)
  {
    paramUpdateResponse.hasDetail = true;
  }

  /**
   * Returns the field itself, so the caller sees the same list that a(c) and d() walk.
   */
  public final List getItems()
  {
    return this.items;
  }

  @Override
  public final void a(c paramc)
    throws IOException
  {
    d();
    Iterator localIterator1 = this.items.iterator();
    while (localIterator1.hasNext())
    {
      UpdateEntry localUpdateEntry = (UpdateEntry)localIterator1.next();
      paramc.a(1, localUpdateEntry);
    }
    if (this.hasDetail)
    {
      Header2 localHeader2 = this.detail;
      paramc.a(2, localHeader2);
    }
  }

  public final boolean hasDetailValue()
  {
    return this.hasDetail;
  }

  public final Header2 getDetail()
  {
    return this.detail;
  }

  @Override
  public final int d()
  {
    int i = this.cachedSize;
    if (i == -1)
    {
      i = 0;
      // An empty list adds nothing here, leaving only the detail term. Three entries add three
      // c.b(1, entry) terms.
      Iterator localIterator1 = this.items.iterator();
      do
      {
        boolean bool = localIterator1.hasNext();
        if (!bool)
          break;
        UpdateEntry localUpdateEntry = (UpdateEntry)localIterator1.next();
        int j = 1;
        int k = c.b(j, localUpdateEntry);
        i += k;
      }
      while (true);
      // The detail is counted only when flagged, so an unset detail adds 0.
      if (this.hasDetail)
      {
        int m = 2;
        Header2 localHeader2 = this.detail;
        int n = c.b(m, localHeader2);
        i += n;
      }
      this.cachedSize = i;
    }
    return i;
  }
}
