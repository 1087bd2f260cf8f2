/*
 * Rebuilds a SoftwareInfo from a Parcel by reading fourteen fields in a fixed order of ints,
 * strings and one long. The writing side must write the same fields in exactly this order and with
 * these types, or every later field is misread. The icon is never read, so a parcelled copy keeps
 * its default.
 */
package uc.ucsafebox.core.software;

import android.os.Parcel;
import android.os.Parcelable;

final class SoftwareInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source) {
        SoftwareInfo item = new SoftwareInfo();
        item.id = source.readInt();
        item.suid = source.readString();
        item.title = source.readString();
        item.version = source.readString();
        item.installedVersion = source.readString();
        item.versionCode = source.readInt();
        item.size = source.readLong();
        item.downloadUrl = source.readString();
        item.description = source.readString();
        item.pubTime = source.readString();
        item.iconUrl = source.readString();
        item.packageName = source.readString();
        item.imagePath = source.readString();
        item.resumeOffset = source.readInt();
        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SoftwareInfo[size];
    }
}
