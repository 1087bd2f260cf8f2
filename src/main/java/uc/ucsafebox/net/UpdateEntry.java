package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class UpdateEntry extends h
{
  boolean hasKey;
  boolean hasValue;
  boolean hasMode;
  boolean hasAlias;
  boolean hasVersion;
  boolean hasSignature;
  boolean hasExpiry;
  boolean hasOwner;
  boolean hasNote;
  String key = "";
  String value = "";
  String mode = "";
  String alias = "";
  int version = 0;
  String signature = "";
  boolean expiry = false;
  String owner = "";
  String note = "";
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
    paramUpdateEntry.hasValue = true;
  }

  static void access$600(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasMode = true;
  }

  static void access$800(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasAlias = true;
  }

  static void access$1000(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasVersion = true;
  }

  static void access$1200(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasSignature = true;
  }

  static void access$1400(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasExpiry = true;
  }

  static void access$1600(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasOwner = true;
  }

  static void access$1700(UpdateEntry paramUpdateEntry)
  {
    paramUpdateEntry.hasNote = true;
  }

  public static BoxInfoBuilder newBuilder()
  {
    return BoxInfoBuilder.newBuilder();
  }

  @Override
  public final void a(c paramc)
    throws IOException
  {
    d();
    if (this.hasKey)
    {
      String str9 = this.key;
      paramc.a(1, str9);
    }
    if (this.hasValue)
    {
      String str8 = this.value;
      paramc.a(2, str8);
    }
    if (this.hasMode)
    {
      String str7 = this.mode;
      paramc.a(3, str7);
    }
    if (this.hasAlias)
    {
      String str6 = this.alias;
      paramc.a(4, str6);
    }
    if (this.hasVersion)
    {
      int i = this.version;
      paramc.a(5, i);
    }
    if (this.hasSignature)
    {
      String str5 = this.signature;
      paramc.a(6, str5);
    }
    if (this.hasExpiry)
    {
      boolean bool = this.expiry;
      paramc.a(7, bool);
    }
    if (this.hasOwner)
    {
      String str4 = this.owner;
      paramc.a(8, str4);
    }
    if (this.hasNote)
    {
      String str3 = this.note;
      paramc.a(9, str3);
    }
  }

  public final boolean hasKey()
  {
    return this.hasKey;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final boolean hasValue()
  {
    return this.hasValue;
  }

  @Override
  public final int d()
  {
    int i = this.cachedSize;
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
      if (this.hasValue)
      {
        int m = 2;
        String str8 = this.value;
        int n = c.b(m, str8);
        i += n;
      }
      if (this.hasMode)
      {
        int i1 = 3;
        String str7 = this.mode;
        int i2 = c.b(i1, str7);
        i += i2;
      }
      if (this.hasAlias)
      {
        int i3 = 4;
        String str6 = this.alias;
        int i4 = c.b(i3, str6);
        i += i4;
      }
      if (this.hasVersion)
      {
        int i5 = 5;
        int i6 = this.version;
        int i7 = c.b(i5, i6);
        i += i7;
      }
      if (this.hasSignature)
      {
        int i8 = 6;
        String str5 = this.signature;
        int i9 = c.b(i8, str5);
        i += i9;
      }
      if (this.hasExpiry)
      {
        int i10 = 7;
        int i11 = c.a(i10);
        i += i11;
      }
      if (this.hasOwner)
      {
        int i12 = 8;
        String str4 = this.owner;
        int i13 = c.b(i12, str4);
        i += i13;
      }
      if (this.hasNote)
      {
        int i14 = 9;
        String str3 = this.note;
        int i15 = c.b(i14, str3);
        i += i15;
      }
      this.cachedSize = i;
    }
    return i;
  }

  public final String getValue()
  {
    return this.value;
  }

  public final boolean hasMode()
  {
    return this.hasMode;
  }

  public final String getMode()
  {
    return this.mode;
  }

  public final boolean hasAlias()
  {
    return this.hasAlias;
  }

  public final String getAlias()
  {
    return this.alias;
  }

  public final boolean hasVersion()
  {
    return this.hasVersion;
  }

  public final int getVersion()
  {
    return this.version;
  }

  public final boolean hasSignature()
  {
    return this.hasSignature;
  }

  public final String getSignature()
  {
    return this.signature;
  }

  public final boolean hasExpiry()
  {
    return this.hasExpiry;
  }

  public final boolean isExpiry()
  {
    return this.expiry;
  }

  public final boolean hasOwner()
  {
    return this.hasOwner;
  }

  public final String getOwner()
  {
    return this.owner;
  }

  public final boolean hasNote()
  {
    return this.hasNote;
  }

  public final String getNote()
  {
    return this.note;
  }
}
