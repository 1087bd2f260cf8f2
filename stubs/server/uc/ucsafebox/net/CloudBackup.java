package uc.ucsafebox.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import uc.ucsafebox.core.BackupManager;
import uc.ucsafebox.history.ContactInfo;
import uc.ucsafebox.history.HistoryAttachment;
import uc.ucsafebox.history.ProtoRecord;

/**
 * Part of the replacement backup server (VaultServer): the personal data an account stores, kept
 * in accounts/UID/backup.zip in the app's own archive form (entries contact.dat, sms_*.dat,
 * call_*.dat, browser_bookmark.dat, calendar.dat; their record counts in the entry's extra).
 * An uploaded archive holds what changed since the last one (new messages and calls, changed
 * groups, contacts and events, and stubs of the deleted ones), so it is merged record by record:
 * a record replaces the stored one of its key, a stub removes it. Bookmarks come whole and replace
 * the stored ones. A download is the stored archive cut to the kinds asked for.
 */
final class CloudBackup {

	/** The entries and the download flag of each (TransferThread's flags of the kinds). */
	private static final List<String> NAMES = Arrays.asList("contact.dat", "sms_inbox.dat", "sms_sent.dat",
			"sms_draft.dat", "call_incoming.dat", "call_outgoing.dat", "call_missed.dat", "browser_bookmark.dat",
			"calendar.dat");
	private static final int[] FLAGS = { 0x80, 0x10, 0x20, 0x40, 0x01, 0x02, 0x04, 0x4000, 0x8000 };
	private static final int BOOKMARKS = 7;

	private final File file;
	/** Entry name to its sections (contact.dat: groups, then contacts), each a map of key to record. */
	private final Map<String, List<Map<String, byte[]>>> entries = new LinkedHashMap<>();

	CloudBackup(File accountDir) throws IOException {
		file = new File(accountDir, "backup.zip");
		if (file.exists()) {
			merge(file);
		}
	}

	/** Reads a chunk request (ConfigMessage: offset #1, total size #2, name #3, kinds #4, bytes #5). */
	static ConfigMessage chunk(byte[] data) {
		return (ConfigMessage) new uc.b.a.b() {
			final ConfigMessage m = new ConfigMessage();

			@Override
			public uc.b.a.b a(uc.b.a.g in) {
				for (int tag = in.a(); tag != 0; tag = in.a()) {
					switch (tag >>> 3) {
					case 1: m.offset = in.b(); break;
					case 2: m.size = in.b(); break;
					case 3: m.name = in.d(); break;
					case 4: m.dataKinds = in.b(); break;
					case 5: m.payload = in.e(); break;
					default: in.b(tag);
					}
				}
				return this;
			}

			@Override
			public uc.b.a.h b() {
				return m;
			}
		}.a(data).b();
	}

	/** Merges the records of an archive into what is stored. */
	void merge(File archive) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				int kind = NAMES.indexOf(e.getName());
				if (kind < 0) {
					continue;
				}
				byte[] body = zip.getInputStream(e).readAllBytes();
				List<Map<String, byte[]>> sections = entries.computeIfAbsent(e.getName(), n -> new ArrayList<>());
				int[] counts = { BackupManager.readCount(e.getExtra(), 0), BackupManager.readCount(e.getExtra(), 1) };
				if (kind == BOOKMARKS) {
					// one text of all bookmarks, kept under its record count
					sections.clear();
					sections.add(new LinkedHashMap<>(Collections.singletonMap(String.valueOf(counts[0]), body)));
					continue;
				}
				ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				for (int s = 0; s < (kind == 0 ? 2 : 1); s++) {
					if (sections.size() <= s) {
						sections.add(new LinkedHashMap<>());
					}
					// contacts and events come in the counted number; messages and calls fill the entry
					for (int i = 0; kind == 0 || kind == 8 ? i < counts[s] : in.hasRemaining(); i++) {
						byte[] record = new byte[kind == 0 || kind == 8 ? in.getInt() : kind < 4 ? in.getShort() & 0xffff : in.get() & 0xff];
						in.get(record);
						String key = new String(record, StandardCharsets.ISO_8859_1);
						boolean stub = false;
						if (kind == 0 && s == 0) {
							HistoryAttachment group = HistoryAttachment.parseFrom(record);
							key = group.getTitle();
							stub = group.isDeleted();
						} else if (kind == 0) {
							ContactInfo contact = ContactInfo.parseFrom(record);
							key = contact.getName();
							stub = contact.getFlag();
						} else if (kind == 8) {
							ProtoRecord event = (ProtoRecord) ProtoRecord.newBuilder().mergeFrom(record).build();
							key = event.getId();
							stub = event.isDeleted();
						}
						sections.get(s).remove(key);
						if (!stub) {
							sections.get(s).put(key, record);
						}
					}
				}
			}
		}
	}

	/** The stored archive cut to the kinds of the flags, or null when it holds none of them. */
	byte[] select(int flags) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean any = false;
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int kind = 0; kind < FLAGS.length; kind++) {
				List<Map<String, byte[]>> sections = entries.get(NAMES.get(kind));
				if ((flags & FLAGS[kind]) == 0 || sections == null) {
					continue;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int[] counts = new int[sections.size()];
				for (int s = 0; s < counts.length; s++) {
					counts[s] = sections.get(s).size();
					for (Map.Entry<String, byte[]> r : sections.get(s).entrySet()) {
						int n = r.getValue().length;
						if (kind == BOOKMARKS) {
							counts[s] = Integer.parseInt(r.getKey());
						} else if (kind == 0 || kind == 8) {
							body.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array());
						} else if (kind < 4) {
							body.write(new byte[] { (byte) n, (byte) (n >> 8) });
						} else {
							body.write(n);
						}
						body.write(r.getValue());
					}
				}
				if (Arrays.stream(counts).sum() == 0) {
					continue;
				}
				// the counts in one extra block of id "UB", as the app writes them
				ByteBuffer extra = ByteBuffer.allocate(4 + 4 * counts.length).order(ByteOrder.LITTLE_ENDIAN);
				extra.putShort((short) 0x4255).putShort((short) (4 * counts.length));
				Arrays.stream(counts).forEach(extra::putInt);
				ZipEntry e = new ZipEntry(NAMES.get(kind));
				e.setExtra(extra.array());
				zip.putNextEntry(e);
				body.writeTo(zip);
				zip.closeEntry();
				any = true;
			}
			zip.setComment("V1\0\0");
		}
		return any ? out.toByteArray() : null;
	}

	/** Writes what is stored back to backup.zip. */
	void save() throws IOException {
		byte[] all = select(-1);
		if (all == null) {
			file.delete();
			return;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(all);
		}
	}
}
