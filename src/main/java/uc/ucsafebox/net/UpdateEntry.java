/*
 * Holds up to nine optional values of one update entry: seven strings, an int size and a boolean
 * expiry. Each value is paired with a has-flag that its access$ helper sets. a(c) writes the
 * flagged values as fields 1 to 9, in the order they are declared, after d() has summed and cached
 * their sizes. Each getter returns the stored value, which stays at its default of empty string, 0
 * or false when the flag is off. Callers therefore check the matching has-method to tell an absent
 * value from a default one.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class UpdateEntry extends h
{
  boolean hasKey;
  boolean hasTitle;
  boolean hasVersionName;
  boolean hasIconUrl;
  boolean hasSize;
  boolean hasPubTime;
  boolean hasExpiry;
  boolean hasDescription;
  boolean hasThumbnailUrl;
  String key = "";
  String title = "";
  String versionName = "";
  String iconUrl = "";
  int size = 0;
  String pubTime = "";
  boolean expiry = false;
  String description = "";
  String thumbnailUrl = "";
  /**
   * -1 means not computed. d() fills it once and nothing resets it, so fields must not change
   * after the first size or write call.
   */
  private int cachedSize = -1;

  UpdateEntry()
  {
    this((byte)0);
  }

  private UpdateEntry(byte paramByte)
  {
  }

  static void access$000(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasKey = true;
  }

  static void access$400(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasTitle = true;
  }

  static void access$600(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasVersionName = true;
  }

  static void access$800(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasIconUrl = true;
  }

  static void access$1000(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasSize = true;
  }

  static void access$1200(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasPubTime = true;
  }

  static void access$1400(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasExpiry = true;
  }

  static void access$1600(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasDescription = true;
  }

  static void access$1700(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasThumbnailUrl = true;
  }

  /**
   * Delegates to BoxInfoBuilder.newBuilder and returns its result unchanged.
   */
  public static BoxInfoBuilder newBuilder()
  {
    return BoxInfoBuilder.newBuilder();
  }

  @Override
  public final void a(c paramc)
    throws IOException
  {
    // Runs first so the cached total is in place before any field is written.
    d();
    if (this.hasKey)
    {
      String str9 = this.key;
      paramc.a(1, str9);
    }
    if (this.hasTitle)
    {
      String str8 = this.title;
      paramc.a(2, str8);
    }
    if (this.hasVersionName)
    {
      String str7 = this.versionName;
      paramc.a(3, str7);
    }
    if (this.hasIconUrl)
    {
      String str6 = this.iconUrl;
      paramc.a(4, str6);
    }
    if (this.hasSize)
    {
      int i = this.size;
      paramc.a(5, i);
    }
    if (this.hasPubTime)
    {
      String str5 = this.pubTime;
      paramc.a(6, str5);
    }
    // A false expiry is still written when hasExpiry is set; only the flag decides.
    if (this.hasExpiry)
    {
      boolean bool = this.expiry;
      paramc.a(7, bool);
    }
    if (this.hasDescription)
    {
      String str4 = this.description;
      paramc.a(8, str4);
    }
    if (this.hasThumbnailUrl)
    {
      String str3 = this.thumbnailUrl;
      paramc.a(9, str3);
    }
  }

  public final boolean hasKey()
  {
    return this.hasKey;
  }

  /**
   * Returns the empty string both when no key was set and when it was set to empty; hasKey tells
   * these apart.
   */
  public final String getKey()
  {
    return this.key;
  }

  public final boolean hasTitle()
  {
    return this.hasTitle;
  }

  @Override
  public final int d()
  {
    int i = this.cachedSize;
    // Example: with only key set to the empty string and size set to 0 flagged, the total is
    // c.b(1, "") + c.b(5, 0), and the other seven fields add nothing.
    if (i == -1)
    {
      i = 0;
      if (this.hasKey)
      {
        int j = 1;
        String str9 = this.key;
        int k = c.b(j, str9);
        i += k;
      }
      if (this.hasTitle)
      {
        int m = 2;
        String str8 = this.title;
        int n = c.b(m, str8);
        i += n;
      }
      if (this.hasVersionName)
      {
        int i1 = 3;
        String str7 = this.versionName;
        int i2 = c.b(i1, str7);
        i += i2;
      }
      if (this.hasIconUrl)
      {
        int i3 = 4;
        String str6 = this.iconUrl;
        int i4 = c.b(i3, str6);
        i += i4;
      }
      if (this.hasSize)
      {
        int i5 = 5;
        int i6 = this.size;
        int i7 = c.b(i5, i6);
        i += i7;
      }
      if (this.hasPubTime)
      {
        int i8 = 6;
        String str5 = this.pubTime;
        int i9 = c.b(i8, str5);
        i += i9;
      }
      // Unlike the other fields, expiry's size comes from its field number alone through c.a(7);
      // the value is not passed.
      if (this.hasExpiry)
      {
        int i10 = 7;
        int i11 = c.a(i10);
        i += i11;
      }
      if (this.hasDescription)
      {
        int i12 = 8;
        String str4 = this.description;
        int i13 = c.b(i12, str4);
        i += i13;
      }
      if (this.hasThumbnailUrl)
      {
        int i14 = 9;
        String str3 = this.thumbnailUrl;
        int i15 = c.b(i14, str3);
        i += i15;
      }
      this.cachedSize = i;
    }
    return i;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final boolean hasVersionName()
  {
    return this.hasVersionName;
  }

  public final String getVersionName()
  {
    return this.versionName;
  }

  public final boolean hasIconUrl()
  {
    return this.hasIconUrl;
  }

  public final String getIconUrl()
  {
    return this.iconUrl;
  }

  public final boolean hasSize()
  {
    return this.hasSize;
  }

  public final int getSize()
  {
    return this.size;
  }

  public final boolean hasPubTime()
  {
    return this.hasPubTime;
  }

  public final String getPubTime()
  {
    return this.pubTime;
  }

  public final boolean hasExpiry()
  {
    return this.hasExpiry;
  }

  /**
   * Returns false both when expiry was never set and when it was set to false; hasExpiry tells
   * these apart.
   */
  public final boolean isExpiry()
  {
    return this.expiry;
  }

  public final boolean hasDescription()
  {
    return this.hasDescription;
  }

  public final String getDescription()
  {
    return this.description;
  }

  public final boolean hasThumbnailUrl()
  {
    return this.hasThumbnailUrl;
  }

  public final String getThumbnailUrl()
  {
    return this.thumbnailUrl;
  }
}
