package uc.ucsafebox.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import uc.b.a.a;
import uc.b.a.h;
import uc.ucsafebox.util.HexUtil;

/**
 * Stand-in for the app's backup server, which cannot be had here: a small HTTP server on 127.0.0.1,
 * on a port chosen when it starts. The app reaches it as its HTTP proxy (the system properties
 * http.proxyHost/http.proxyPort, which android.net.Proxy reads), so requests come with absolute
 * targets such as "POST http://vault.example:80/backup/2/login"; only the path is used.
 *
 * Each path is answered by the method named after its last segment in camel case (login,
 * getPubkey, softListUpload...), or after its first segment when there is none (files/NAME); a
 * host's root is answered by root.
 * Requests use BaseRequest's frames, replies SafeboxClient.parseResponse's short frame
 * [LE int 1+n][code][n bytes], always with a Content-Length; messages are the app's own classes.
 *
 * Its state lives in a data folder (system property vault.data, default target/vault-data), so it
 * survives a restart: its RSA key and self-signed certificate (made by the JDK's keytool on first
 * start), accounts.properties, sessions.properties, accounts/UID/ for what an account stores,
 * logs.txt (the uploaded operation logs), files/ (APKs) and upgrade.properties (the version offered).
 */
public final class VaultServer {

	/** The page opened after registering, with the session ticket. */
	static final String ACCOUNT_PAGE = "http://mw.vault.example/index.php?wapsess=";
	private static final String STORE_PASS = "vaultserver";

	private static VaultServer running;

	final File dir;
	final int port;
	private final Properties accounts = new Properties();
	private final Properties sessions = new Properties();
	private final SecureRandom random = new SecureRandom();
	private PrivateKey privateKey;
	private byte[] certificate;

	/**
	 * Starts the server once per JVM and points the app's proxy setting at it.
	 */
	public static synchronized VaultServer startOnce() {
		try {
			if (running == null && System.getProperty("vault.port") == null) {
				running = new VaultServer(dataDir());
				System.setProperty("vault.port", String.valueOf(running.port));
			}
		} catch (Exception e) {
			throw new IllegalStateException("vault server did not start", e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("vault.port"));
		return running;
	}

	/** The data folder: the system property vault.data, by default target/vault-data. */
	public static File dataDir() {
		return new File(System.getProperty("vault.data", "target/vault-data"));
	}

	VaultServer(File dir) throws IOException, GeneralSecurityException, InterruptedException {
		this.dir = dir;
		dir.mkdirs();
		load(accounts, "accounts.properties");
		load(sessions, "sessions.properties");
		loadKey();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "vault-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		port = http.getAddress().getPort();
	}

	/** One request: its frames are read in order with next(); reply() answers it. */
	final class Call {
		final HttpExchange exchange;
		final ByteBuffer in;
		String ticket;
		int code = -1;

		Call(HttpExchange exchange, byte[] body) {
			this.exchange = exchange;
			this.in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		}

		/** The next [LE int n][n bytes] chunk of the body. */
		byte[] next() {
			byte[] chunk = new byte[in.getInt()];
			in.get(chunk);
			return chunk;
		}

		/**
		 * Reads the session frame's ticket and checksum and returns the session's account, or
		 * answers "session expired" (2) and returns null for an ended or unknown session.
		 */
		String session() throws IOException {
			String uid = null;
			if (in.remaining() >= 4) {
				ticket = new String(next(), StandardCharsets.UTF_8);
				next();
				uid = sessions.getProperty(ticket);
			}
			if (uid == null) {
				reply(2, (byte[]) null);
			}
			return uid;
		}

		void reply(int code, h message) throws IOException {
			reply(code, message == null ? null : message.af());
		}

		void reply(int code, byte[] body) throws IOException {
			this.code = code;
			int n = body == null ? 0 : body.length;
			ByteBuffer out = ByteBuffer.allocate(5 + n).order(ByteOrder.LITTLE_ENDIAN);
			out.putInt(1 + n).put((byte) code);
			if (body != null) {
				out.put(body);
			}
			send(200, out.array());
		}

		void send(int status, byte[] data) throws IOException {
			System.out.println("[vault] " + exchange.getRequestURI() + " -> " + status + (code < 0 ? "" : " code " + code));
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Call call = null;
		try (InputStream body = exchange.getRequestBody()) {
			call = new Call(exchange, body.readAllBytes());
			String[] parts = exchange.getRequestURI().getPath().split("/");
			Method m = endpoint(parts.length == 0 ? "" : parts[parts.length - 1]);
			if (m == null && parts.length > 1) {
				m = endpoint(parts[1]);
			}
			if (m == null) {
				call.send(404, new byte[0]);
			} else {
				m.invoke(this, call);
			}
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			cause.printStackTrace();
			if (call != null) {
				call.send(500, new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	private Method endpoint(String segment) {
		StringBuilder name = new StringBuilder();
		for (String word : segment.split("[_.]")) {
			name.append(name.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
		}
		try {
			return VaultServer.class.getDeclaredMethod(name.length() == 0 ? "root" : name.toString(), Call.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	// ---- endpoints of http://vault.example:80/backup/2/ -------------------------------------

	void getPubkey(Call c) throws IOException {
		c.reply(1, certificate);
	}

	/**
	 * Register (Message2): one account per device (its IMEI and IMSI); the device's second
	 * register answers 51 with the account it has. A new account gets the password sent, a login
	 * token and a session.
	 */
	synchronized void register(Call c) throws IOException, GeneralSecurityException {
		Message2 m = (Message2) ProfileBuilder.access$000().a(c.next()).b();
		byte[] key = rsa(m.encryptedData);
		String device = text(key, m.iv, m.imei) + "/" + text(key, m.iv, m.imsi);
		String uid = accounts.getProperty("device." + device);
		if (uid != null) {
			c.reply(51, ResponseBuilder2.access$000().setUid(uid).b());
			return;
		}
		uid = String.valueOf(10001 + Integer.parseInt(accounts.getProperty("count", "0")));
		accounts.setProperty("count", String.valueOf(Integer.parseInt(uid) - 10000));
		accounts.setProperty("device." + device, uid);
		accounts.setProperty(uid + ".password", sha256(uid + ":" + new String(rsa(m.password), StandardCharsets.UTF_8)));
		accounts.setProperty(uid + ".token", HexUtil.toHex(randomBytes(16)));
		save(accounts, "accounts.properties");
		Credential credential = credential(uid, key, m.iv.b());
		c.reply(1, ResponseBuilder2.access$000().setUid(uid).setData(credential)
				.setMessage(ACCOUNT_PAGE + credential.getSessionTicket()).b());
	}

	/**
	 * Login (LoginRequest): the password, or with the token flag the saved login token. Unknown
	 * account 52, wrong password 53, wrong token 54.
	 */
	void login(Call c) throws IOException, GeneralSecurityException {
		LoginRequest r = (LoginRequest) AppInfoBuilder.create().a(c.next()).b();
		String uid = r.username;
		String password = accounts.getProperty(uid + ".password");
		if (password == null) {
			c.reply(52, (byte[]) null);
		} else if (r.tokenLogin && !HexUtil.toHex(rsa(r.token)).equals(accounts.getProperty(uid + ".token"))) {
			c.reply(54, (byte[]) null);
		} else if (!r.tokenLogin && !password.equals(sha256(uid + ":" + new String(rsa(r.password), StandardCharsets.UTF_8)))) {
			c.reply(53, (byte[]) null);
		} else {
			c.reply(1, credential(uid, rsa(r.encryptedAesKey), r.iv.b()));
		}
	}

	/** Credential of a login: a new session's ticket, the login token sealed with the app's AES key, the uid. */
	private Credential credential(String uid, byte[] key, byte[] iv) throws GeneralSecurityException {
		byte[] token = HexUtil.fromHex(accounts.getProperty(uid + ".token"));
		return ItemBuilder.newBuilder().setSessionTicket(newSession(uid))
				.setEncryptedToken(a.a(aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(token))).setUid(uid).b();
	}

	/** Delete: removes everything the account stores here (the app asks for every kind). */
	void delete(Call c) throws IOException {
		String uid = c.session();
		if (uid != null) {
			deleteTree(accountDir(uid));
			c.reply(1, (byte[]) null);
		}
	}

	/** Logout: ends the session. */
	void logout(Call c) throws IOException {
		if (c.session() != null) {
			sessions.remove(c.ticket);
			save(sessions, "sessions.properties");
			c.reply(1, (byte[]) null);
		}
	}

	/**
	 * Logs upload ([LE int n][n bytes of text], no session): keeps the lines in logs.txt.
	 */
	synchronized void logsUpload(Call c) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(dir, "logs.txt"), true)) {
			out.write(c.next());
		}
		c.reply(1, (byte[]) null);
	}

	// ---- update dispatch (http://update-dispatch.example), upgrade query, files --------------

	static final String UPGRADE_QUERY = "http://upgrade.example/pb_query";
	static final String FILES = "http://upgrade.example/files/";

	/**
	 * The update dispatch, posted to its host's root: for the product's assign request, records of
	 * [2-byte big-endian length][text] naming the upgrade query's address after UPD_SVR_URL.
	 */
	void root(Call c) throws IOException {
		if (!new String(c.in.array(), StandardCharsets.UTF_8).equals("<assign product=\"UCSafeBox\"/>")) {
			c.send(404, new byte[0]);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String record : new String[] { "UPD_SVR_URL", UPGRADE_QUERY }) {
			byte[] bytes = record.getBytes(StandardCharsets.UTF_8);
			out.write(bytes.length >> 8);
			out.write(bytes.length);
			out.write(bytes);
		}
		c.send(200, out.toByteArray());
	}

	/**
	 * The upgrade query: a 16-byte header and the app's Profile, whose clientInfo.clientVersion is its
	 * version. When upgrade.properties (version=, apk= a file of files/) names a newer version, the
	 * reply offers it as type 1 (an upgrade) with the APK's address; otherwise type 2 and nothing to
	 * fetch. The reply is its own 16-byte header and a SafeBoxItem.
	 */
	void pbQuery(Call c) throws IOException {
		byte[] body = c.in.array();
		if (body.length < 16 || body[0] != 95 || body[3] != -50) {
			c.send(404, new byte[0]);
			return;
		}
		Profile profile = (Profile) SyncResultBuilder.access$000().a(Arrays.copyOfRange(body, 16, body.length)).b();
		Properties upgrade = new Properties();
		load(upgrade, "upgrade.properties");
		String version = upgrade.getProperty("version");
		boolean newer = version != null && newer(version, profile.getClientInfo().clientVersion);
		SafeBoxItem item = new SafeBoxItem();
		SafeBoxItem.markIdSet(item);
		item.id = newer ? 1 : 2;
		SafeBoxItem.markTitleSet(item);
		item.title = newer ? version : "";
		SafeBoxItem.markPrioritySet(item);
		item.priority = 0;
		if (newer) {
			SafeBoxItem.markContentSet(item);
			item.content = FILES + upgrade.getProperty("apk");
		}
		byte[] pb = item.af();
		byte[] out = new byte[16 + pb.length];
		out[0] = 96;
		out[3] = -48;
		System.arraycopy(pb, 0, out, 16, pb.length);
		c.send(200, out);
	}

	/** Whether dotted version a is above b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/** A file of the data folder's files/, whole or the part a "Range: bytes=A-B" asks for. */
	void files(Call c) throws IOException {
		File f = new File(dir, "files/" + new File(c.exchange.getRequestURI().getPath()).getName());
		if (!f.isFile()) {
			c.send(404, new byte[0]);
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			int length = (int) in.length();
			Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(c.exchange.getRequestHeaders().getFirst("Range")));
			int start = range.matches() ? Integer.parseInt(range.group(1)) : 0;
			int end = !range.matches() || range.group(2).isEmpty() ? length - 1 : Math.min(Integer.parseInt(range.group(2)), length - 1);
			if (start > end) {
				c.exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				c.send(416, new byte[0]);
				return;
			}
			byte[] part = new byte[end - start + 1];
			in.seek(start);
			in.readFully(part);
			if (range.matches()) {
				c.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
			}
			c.send(range.matches() ? 206 : 200, part);
		}
	}

	// ---- state --------------------------------------------------------------------------------

	/** The folder of what an account stores on the server. */
	public File accountDir(String uid) {
		return new File(dir, "accounts/" + uid);
	}

	/** Whether the session with this ticket is open. */
	public boolean hasSession(String ticket) {
		return sessions.containsKey(ticket);
	}

	/** Starts a session for the account and returns its ticket. */
	String newSession(String uid) {
		String ticket = HexUtil.toHex(randomBytes(16));
		sessions.setProperty(ticket, uid);
		save(sessions, "sessions.properties");
		return ticket;
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		f.delete();
	}

	byte[] randomBytes(int n) {
		byte[] bytes = new byte[n];
		random.nextBytes(bytes);
		return bytes;
	}

	private void load(Properties p, String name) throws IOException {
		File f = new File(dir, name);
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
	}

	synchronized void save(Properties p, String name) {
		try (OutputStream out = new FileOutputStream(new File(dir, name))) {
			p.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server's RSA key and certificate, made once with the JDK's keytool. */
	private void loadKey() throws IOException, GeneralSecurityException, InterruptedException {
		File store = new File(dir, "server.p12");
		if (!store.exists()) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "vault", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=vault.example", "-storetype", "PKCS12", "-keystore", store.getPath(),
					"-storepass", STORE_PASS, "-keypass", STORE_PASS).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, STORE_PASS.toCharArray());
		}
		privateKey = (PrivateKey) ks.getKey("vault", STORE_PASS.toCharArray());
		certificate = ks.getCertificate("vault").getEncoded();
	}

	/** Decrypts what the app encrypted with the certificate's public key. */
	byte[] rsa(a sealed) throws GeneralSecurityException {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, privateKey);
		return rsa.doFinal(sealed.b());
	}

	/** The AES/CBC cipher of the app's AesCipher for the key and IV a request carries. */
	static Cipher aes(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return aes;
	}

	/** A text field the app sealed with its AES key; the app sends an empty text unsealed. */
	static String text(byte[] key, a iv, a sealed) throws GeneralSecurityException {
		byte[] bytes = sealed.b();
		return new String(bytes.length == 0 ? bytes : aes(Cipher.DECRYPT_MODE, key, iv.b()).doFinal(bytes),
				StandardCharsets.UTF_8);
	}

	static String sha256(String text) throws GeneralSecurityException {
		return HexUtil.toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- cloud backup of personal data: upload and download, see CloudBackup ---------

	/** The archive each session is downloading, cut when its first chunk is asked for. */
	private final java.util.Map<String, byte[]> downloads = new java.util.HashMap<>();

	/**
	 * Upload: ConfigMessage chunks in the session frame (offset #1, total size #2, bytes #5), joined
	 * in accounts/UID/upload.part; the last one merges the archive into what the account stores.
	 */
	synchronized void upload(Call c) throws IOException {
		String uid = c.session();
		if (uid == null) {
			return;
		}
		ConfigMessage chunk = CloudBackup.chunk(c.next());
		File part = new File(accountDir(uid), "upload.part");
		part.getParentFile().mkdirs();
		try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(part, "rw")) {
			out.setLength(chunk.offset);
			out.seek(chunk.offset);
			out.write(chunk.payload.b());
		}
		if (part.length() >= chunk.size) {
			CloudBackup stored = new CloudBackup(accountDir(uid));
			stored.merge(part);
			stored.save();
			part.delete();
		}
		c.reply(1, (byte[]) null);
	}

	/**
	 * Download: ConfigMessage chunks in the session frame (offset #1, kinds #4), each answered with a
	 * Preference: offset #1, total size #2, 32 KB of the archive #4. The first chunk cuts the
	 * stored archive to the kinds asked for; 51 when the account stores none of them.
	 */
	synchronized void download(Call c) throws IOException {
		String uid = c.session();
		if (uid == null) {
			return;
		}
		ConfigMessage chunk = CloudBackup.chunk(c.next());
		if (chunk.offset == 0) {
			downloads.put(c.ticket, new CloudBackup(accountDir(uid)).select(chunk.dataKinds));
		}
		byte[] archive = downloads.get(c.ticket);
		if (archive == null) {
			c.reply(51, (byte[]) null);
			return;
		}
		int end = Math.min(archive.length, chunk.offset + 32 * 1024);
		Preference reply = new Preference();
		Preference.setHasOffset(reply);
		reply.offset = chunk.offset;
		Preference.setHasTotalSize(reply);
		reply.totalSize = archive.length;
		Preference.setHasData(reply);
		reply.data = a.a(java.util.Arrays.copyOfRange(archive, Math.min(chunk.offset, end), end));
		c.reply(1, reply);
	}

	// ---- software lists, games list and files: SoftStore answers them --------------------------

	private SoftStore store;

	private synchronized SoftStore store() throws IOException {
		if (store == null) {
			store = new SoftStore(dir);
		}
		return store;
	}

	void softListUpload(Call c) throws IOException {
		String uid = c.session();
		if (uid != null) {
			store().upload(c, uid);
		}
	}

	void softListDownload(Call c) throws IOException {
		String uid = c.session();
		if (uid != null) {
			store().download(c, uid);
		}
	}

	void softPackByuid(Call c) throws IOException {
		store().pack(c);
	}

	void softNewVersion(Call c) throws IOException {
		store().newVersions(c);
	}

	void softListPromoted(Call c) throws IOException {
		store().promoted(c);
	}

	/** The games list of the soft store: GET http://api.softstore.example/secret.php?method=... ("." splits words too). */
	void secretPhp(Call c) throws IOException {
		store().games(c);
	}
}
