package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * One contact group, as written to contact.dat and kept in group_history: string title (1),
 * string notes (2), string system id (3), bool deleted mark (4) and bool should-sync (5).
 * ConfigBuilder2 fills it: setKey gives the title, setValue the notes, setTitle the system id,
 * setEnabled the deleted mark and setVisible should-sync. A record with only the title and the
 * deleted mark stands for a group that was removed since the last backup.
 */
public final class HistoryAttachment extends h {

	String mimeType = "";
	boolean hasMimeType;
	String fileName = "";
	boolean hasFileName;
	String localPath = "";
	boolean hasLocalPath;
	boolean encrypted = false;
	boolean hasEncrypted;
	boolean thumbnail = false;
	boolean hasThumbnail;
	/**
	 * -1 until d() first runs; fields must not change after that.
	 */
	private int cachedSize = -1;

	HistoryAttachment() {
	}

	static void access$000(HistoryAttachment message) {
		message.hasMimeType = true;
	}

	static void access$300(HistoryAttachment message) {
		message.hasFileName = true;
	}

	static void access$600(HistoryAttachment message) {
		message.hasLocalPath = true;
	}

	static void access$800(HistoryAttachment message) {
		message.hasEncrypted = true;
	}

	static void access$900(HistoryAttachment message) {
		message.hasThumbnail = true;
	}

	public static ConfigBuilder2 newBuilder() {
		return ConfigBuilder2.access$000();
	}

	/**
	 * Parses a whole encoded group. Malformed data throws uc.b.a.f.
	 */
	public static HistoryAttachment parseFrom(byte[] data) {
		return (HistoryAttachment) newBuilder().mergeFrom(data).build();
	}

	/**
	 * A group needs its title.
	 */
	public final boolean isInitialized() {
		return hasMimeType;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasMimeType) {
			output.a(1, mimeType);
		}
		if (hasFileName) {
			output.a(2, fileName);
		}
		if (hasLocalPath) {
			output.a(3, localPath);
		}
		if (hasEncrypted) {
			output.a(4, encrypted);
		}
		if (hasThumbnail) {
			output.a(5, thumbnail);
		}
	}

	@Override
	public final int d() {
		int size = cachedSize;
		if (size == -1) {
			size = 0;
			if (hasMimeType) {
				size += c.b(1, mimeType);
			}
			if (hasFileName) {
				size += c.b(2, fileName);
			}
			if (hasLocalPath) {
				size += c.b(3, localPath);
			}
			if (hasEncrypted) {
				size += c.a(4);
			}
			if (hasThumbnail) {
				size += c.a(5);
			}
			cachedSize = size;
		}
		return size;
	}

	public final boolean hasMimeType() {
		return hasMimeType;
	}

	/**
	 * The group title.
	 */
	public final String getMimeType() {
		return mimeType;
	}

	public final boolean hasFileName() {
		return hasFileName;
	}

	/**
	 * The group notes.
	 */
	public final String getFileName() {
		return fileName;
	}

	public final boolean hasLocalPath() {
		return hasLocalPath;
	}

	/**
	 * The group's system id.
	 */
	public final String getLocalPath() {
		return localPath;
	}

	public final boolean hasEncrypted() {
		return hasEncrypted;
	}

	/**
	 * True for the record of a deleted group.
	 */
	public final boolean getEncrypted() {
		return encrypted;
	}

	public final boolean hasThumbnail() {
		return hasThumbnail;
	}

	/**
	 * The group's should-sync flag.
	 */
	public final boolean getThumbnail() {
		return thumbnail;
	}
}
