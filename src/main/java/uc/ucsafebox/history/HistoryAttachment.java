package uc.ucsafebox.history;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * One contact group, as written to contact.dat and kept in group_history: string title (1),
 * string notes (2), string system id (3), bool deleted mark (4) and bool should-sync (5).
 * ConfigBuilder2 fills it through setTitle, setNotes, setSystemId, setDeleted and setShouldSync.
 * A record with only the title and the deleted mark stands for a group that was removed since the
 * last backup.
 */
public final class HistoryAttachment extends h {

	String title = "";
	boolean hasTitle;
	String notes = "";
	boolean hasNotes;
	String systemId = "";
	boolean hasSystemId;
	boolean deleted = false;
	boolean hasDeleted;
	boolean shouldSync = false;
	boolean hasShouldSync;
	/**
	 * -1 until d() first runs; fields must not change after that.
	 */
	private int cachedSize = -1;

	HistoryAttachment() {
	}

	static void access$000(HistoryAttachment message) {
		message.hasTitle = true;
	}

	static void access$300(HistoryAttachment message) {
		message.hasNotes = true;
	}

	static void access$600(HistoryAttachment message) {
		message.hasSystemId = true;
	}

	static void access$800(HistoryAttachment message) {
		message.hasDeleted = true;
	}

	static void access$900(HistoryAttachment message) {
		message.hasShouldSync = true;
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
		return hasTitle;
	}

	@Override
	public final void a(c output) throws IOException {
		d();
		if (hasTitle) {
			output.a(1, title);
		}
		if (hasNotes) {
			output.a(2, notes);
		}
		if (hasSystemId) {
			output.a(3, systemId);
		}
		if (hasDeleted) {
			output.a(4, deleted);
		}
		if (hasShouldSync) {
			output.a(5, shouldSync);
		}
	}

	@Override
	public final int d() {
		int size = cachedSize;
		if (size == -1) {
			size = 0;
			if (hasTitle) {
				size += c.b(1, title);
			}
			if (hasNotes) {
				size += c.b(2, notes);
			}
			if (hasSystemId) {
				size += c.b(3, systemId);
			}
			if (hasDeleted) {
				size += c.a(4);
			}
			if (hasShouldSync) {
				size += c.a(5);
			}
			cachedSize = size;
		}
		return size;
	}

	public final boolean hasTitle() {
		return hasTitle;
	}

	/**
	 * The group title.
	 */
	public final String getTitle() {
		return title;
	}

	public final boolean hasNotes() {
		return hasNotes;
	}

	/**
	 * The group notes.
	 */
	public final String getNotes() {
		return notes;
	}

	public final boolean hasSystemId() {
		return hasSystemId;
	}

	/**
	 * The group's system id.
	 */
	public final String getSystemId() {
		return systemId;
	}

	public final boolean hasDeleted() {
		return hasDeleted;
	}

	/**
	 * True for the record of a deleted group.
	 */
	public final boolean isDeleted() {
		return deleted;
	}

	public final boolean hasShouldSync() {
		return hasShouldSync;
	}

	/**
	 * The group's should-sync flag.
	 */
	public final boolean getShouldSync() {
		return shouldSync;
	}
}
