package uc.ucsafebox.core.software;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One application of a software list: an installed app, an entry of the backed-up, promoted or
 * new-version list, or a game. Each value has one field; icon and checked are not parcelled.
 * Instances are used as map keys by identity.
 */
public class SoftwareInfo implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SoftwareInfoCreator();

	/** Task id given by SoftwareTaskManager, or the game id of the games list. */
	public int id;
	/** Software uid: lower-case hex MD5 of the package name, the server's key. */
	public String suid;
	/** Application label. */
	public String title;
	/** Version name. */
	public String version;
	/** Version name of the installed copy, for the new-version list. */
	public String installedVersion;
	public int versionCode;
	/** Size in bytes. */
	public long size;
	/** Download address (the icon of a promoted app, the APK of a game). */
	public String downloadUrl;
	/** Introduction text. */
	public String description;
	public Drawable icon;
	/** Publication time: seconds since 1970 for promoted apps, a date text for games. */
	public String pubTime;
	/** Thumbnail address of a promoted or new-version app, icon address of a game. */
	public String iconUrl;
	public String packageName;
	/** ';'-separated image addresses of a game. */
	public String imagePath;
	/** Bytes already downloaded, where an interrupted download resumes. */
	public int resumeOffset;
	public boolean checked;

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Same order as SoftwareInfoCreator reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(suid);
		dest.writeString(title);
		dest.writeString(version);
		dest.writeString(installedVersion);
		dest.writeInt(versionCode);
		dest.writeLong(size);
		dest.writeString(downloadUrl);
		dest.writeString(description);
		dest.writeString(pubTime);
		dest.writeString(iconUrl);
		dest.writeString(packageName);
		dest.writeString(imagePath);
		dest.writeInt(resumeOffset);
	}
}
