package uc.ucsafebox.net;


import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uc.ucsafebox.util.HexUtil;

/**
 * Part of the stand-in backup server (VaultServer): its software store. It keeps each account's
 * uploaded app list (accounts/UID/soft_list, the message as sent) and a small catalogue in
 * files/ of its data folder (served by VaultServer.files), made on first start: catalogue.properties (package, title,
 * version, version code, kind app or game, publication date, introduction) and for each package
 * a solid-colour icon and thumbnail and a placeholder APK (a zip whose AndroidManifest.xml names
 * the package and version). From it, it answers the new-version, download-address and promoted
 * lists and the games list (JSON).
 */
final class SoftStore {

	/** Where the catalogue's files are served; the proxy setting brings these requests here too. */
	static final String FILES = "http://files.vault.example/files/";

	/** The catalogue of the first start: package, title, version, code, kind, date, colour, introduction. */
	private static final String[][] FIRST = {
			{ "com.example.memo", "Memo", "1.2", "3", "app", "2024-03-15", "f0b400", "Notes and lists, kept in sync." },
			{ "com.example.radio", "Radio", "2.0", "20", "app", "2024-01-20", "1e88e5", "Stations of the city." },
			{ "com.example.maps", "City Maps", "4.0", "40", "app", "2024-04-02", "43a047", "Offline maps of the city." },
			{ "com.example.reader", "Book Reader", "1.1", "11", "app", "2023-11-30", "8d6e63", "Reads e-books aloud." },
			{ "com.example.chess", "Chess", "1.5", "15", "game", "2024-02-11", "546e7a", "Chess against the phone." },
			{ "com.example.puzzle", "Block Puzzle", "2.2", "22", "game", "2024-05-06", "d81b60", "Fit the falling blocks." },
			{ "com.example.solitaire", "Solitaire", "3.0", "30", "game", "2023-12-24", "8e24aa", "The card game." } };

	private final File dir;
	private final File files;
	private final Properties catalogue = new Properties();

	SoftStore(File dataDir) throws IOException {
		dir = dataDir;
		files = new File(dataDir, "files");
		File list = new File(files, "catalogue.properties");
		if (!list.exists()) {
			create(list);
		}
		try (InputStream in = Files.newInputStream(list.toPath())) {
			catalogue.load(in);
		}
	}

	private void create(File list) throws IOException {
		files.mkdirs();
		StringBuilder packages = new StringBuilder();
		Random random = new Random(7);
		for (String[] app : FIRST) {
			String p = app[0];
			packages.append(packages.length() == 0 ? "" : ",").append(p);
			catalogue.setProperty(p + ".title", app[1]);
			catalogue.setProperty(p + ".version", app[2]);
			catalogue.setProperty(p + ".code", app[3]);
			catalogue.setProperty(p + ".kind", app[4]);
			catalogue.setProperty(p + ".date", app[5]);
			catalogue.setProperty(p + ".intro", app[7]);
			int rgb = Integer.parseInt(app[6], 16);
			image(new File(files, p + ".png"), 72, 72, rgb);
			image(new File(files, p + ".shot.png"), 240, 160, (rgb & 0xfefefe) >> 1);
			byte[] filler = new byte[300 * 1024 + random.nextInt(500 * 1024)];
			random.nextBytes(filler);
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, apkName(p))))) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(("<manifest package=\"" + p + "\" versionCode=\"" + app[3] + "\" versionName=\"" + app[2]
						+ "\" label=\"" + app[1] + "\"/>\n").getBytes(StandardCharsets.UTF_8));
				ZipEntry data = new ZipEntry("assets/data.bin");
				data.setMethod(ZipEntry.STORED);
				data.setSize(filler.length);
				CRC32 crc = new CRC32();
				crc.update(filler);
				data.setCrc(crc.getValue());
				zip.putNextEntry(data);
				zip.write(filler);
			}
		}
		catalogue.setProperty("packages", packages.toString());
		try (OutputStream out = new FileOutputStream(list)) {
			catalogue.store(out, "the software catalogue of the stand-in server");
		}
	}

	private static void image(File f, int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(img, "png", f);
	}

	private String[] packages() {
		return catalogue.getProperty("packages", "").split(",");
	}

	private String get(String p, String key) {
		return catalogue.getProperty(p + "." + key, "");
	}

	private String apkName(String p) {
		return p + "-" + get(p, "version") + ".apk";
	}

	private int size(String p) {
		return (int) new File(files, apkName(p)).length();
	}

	private long seconds(String p) {
		return LocalDate.parse(get(p, "date")).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
	}

	/** The app's software uid of a package: lower-case hex MD5 of its name. */
	static String suid(String p) {
		try {
			return HexUtil.toHex(java.security.MessageDigest.getInstance("MD5")
					.digest(p.getBytes(StandardCharsets.UTF_8))).toLowerCase();
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The catalogued package with this software uid, or null. */
	private String bySuid(String suid) {
		for (String p : packages()) {
			if (suid(p).equalsIgnoreCase(suid)) {
				return p;
			}
		}
		return null;
	}

	// ---- the endpoints, called from VaultServer ----------------------------------------------

	/** soft_list_upload (session): stores the account's list (ItemList of osid and UpdateEntry key, title). */
	void upload(VaultServer.Call c, String uid) throws IOException {
		byte[] list = c.next();
		BatchBuilder.access$000().a(list).b();
		File f = new File(dir, "accounts/" + uid + "/soft_list");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), list);
		c.reply(1, (byte[]) null);
	}

	/**
	 * soft_list_download (session, Token of the osid): the stored list named by the osid, each app
	 * with its size when catalogued; none stored, an empty one.
	 */
	void download(VaultServer.Call c, String uid) throws IOException {
		Token osid = (Token) LoginRequestBuilder.create().a(c.next()).b();
		File f = new File(dir, "accounts/" + uid + "/soft_list");
		ItemListBuilder reply = ItemListBuilder.newBuilder().setName(osid.osid);
		if (f.exists()) {
			ItemList stored = (ItemList) BatchBuilder.access$000().a(Files.readAllBytes(f.toPath())).b();
			for (Object o : stored.entries) {
				UpdateEntry e = (UpdateEntry) o;
				BoxInfoBuilder b = UpdateEntry.newBuilder().setKey(e.getKey()).setTitle(e.getTitle());
				String p = bySuid(e.getKey());
				reply.addItem((p == null ? b : b.setSize(size(p))).b());
			}
		}
		c.reply(1, reply.b());
	}

	/** soft_pack_byuid: the APK address and size of a backed-up app (Report uid); 51 when the store has none. */
	void pack(VaultServer.Call c) throws IOException {
		Report r = (Report) DetailBuilder.newBuilder().a(c.next()).b();
		String p = bySuid(r.uid);
		if (p == null) {
			c.reply(51, (byte[]) null);
			return;
		}
		RecordRef ref = new RecordRef();
		ref.downloadUrl = FILES + apkName(p);
		RecordRef.markDownloadUrlSet(ref);
		ref.entry = UpdateEntry.newBuilder().setSize(size(p)).b();
		RecordRef.markEntrySet(ref);
		c.reply(1, ref);
	}

	/** soft_new_version: the catalogued apps of the list (AccountInfo uid, version code) that have a higher version code. */
	void newVersions(VaultServer.Call c) throws IOException {
		RecordList list = (RecordList) RecordListBuilder.newBuilder().a(c.next()).b();
		FileList reply = new FileList();
		reply.items = new ArrayList<BoxInfo>();
		for (Object o : list.entries) {
			AccountInfo app = (AccountInfo) o;
			String p = bySuid(app.suid);
			if (p != null && Integer.parseInt(get(p, "code")) > Integer.parseInt(app.versionCode)) {
				BoxInfo b = new BoxInfo();
				b.suid = app.suid;
				b.versionName = get(p, "version");
				b.size = size(p);
				b.description = get(p, "intro");
				b.thumbnailUrl = FILES + p + ".shot.png";
				b.downloadUrl = FILES + apkName(p);
				b.hasSuid = b.hasVersionName = b.hasSize = b.hasDescription = b.hasThumbnailUrl = b.hasDownloadUrl = true;
				reply.items.add(b);
			}
		}
		c.reply(1, reply);
	}

	/** soft_list_promoted: the catalogue's apps, each with icon and thumbnail address and publication time in seconds. */
	void promoted(VaultServer.Call c) throws IOException {
		HeaderBuilder.access$000().a(c.next()).b();
		UpdateResponse reply = new UpdateResponse();
		reply.items = new ArrayList<UpdateEntry>();
		for (String p : packages()) {
			if (get(p, "kind").equals("app")) {
				reply.items.add(UpdateEntry.newBuilder().setKey("uid:" + suid(p) + ",").setTitle(get(p, "title"))
						.setVersionName(get(p, "version") + ",").setSize(size(p)).setIconUrl(FILES + p + ".png")
						.setThumbnailUrl(FILES + p + ".shot.png").setDescription(get(p, "intro"))
						.setPubTime(String.valueOf(seconds(p))).b());
			}
		}
		c.reply(1, reply);
	}

	/** The games list (GET of the soft store's secret.php): {"rsp":{"rsp_info":{},"rsp_data":[game...]}}. */
	void games(VaultServer.Call c) throws IOException {
		try {
			JSONArray data = new JSONArray();
			String[] all = packages();
			for (int i = 0; i < all.length; i++) {
				String p = all[i];
				if (get(p, "kind").equals("game")) {
					data.put(new JSONObject().put("id", i + 1).put("title", get(p, "title")).put("packageName", p)
							.put("fileVersionName", get(p, "version")).put("updateTime", get(p, "date"))
							.put("size", String.format(java.util.Locale.ROOT, "%.1fM", size(p) / 1048576.0))
							.put("description", get(p, "intro")).put("iconPath", FILES + p + ".png")
							.put("imagePath", FILES + p + ".shot.png").put("downloadUrl", FILES + apkName(p)));
				}
			}
			JSONObject rsp = new JSONObject().put("rsp_info", new JSONObject()).put("rsp_data", data);
			c.send(200, new JSONObject().put("rsp", rsp).toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
