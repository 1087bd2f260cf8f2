package uc.ucsafebox.core.software;

import android.os.Parcel;
import android.os.Parcelable;

final class SoftwareInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source) {
        SoftwareInfo item = new SoftwareInfo();
        item.a = source.readInt();
        item.b = source.readString();
        item.c = source.readString();
        item.d = source.readString();
        item.e = source.readString();
        item.f = source.readInt();
        item.g = source.readLong();
        item.h = source.readString();
        item.i = source.readString();
        item.k = source.readString();
        item.l = source.readString();
        item.m = source.readString();
        item.n = source.readString();
        item.o = source.readInt();
        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SoftwareInfo[size];
    }
}
