package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.RuntimeEnvironment;

import uc.ucsafebox.net.VaultServer;

/**
 * Host stand-in: the phone's package installer and the app's signing. Robolectric's package manager
 * holds no signatures for the app and cannot read an archive's signatures, so the app is given the
 * certificate of a host signing key (made with the JDK's keytool under target/host), and the upgrade
 * file the app downloads (ucsafebox_new.apk on the SD card, or in its cache folder without one) is registered with what an installer
 * reads from the APK the replacement server offers: its package name (Robolectric's own parser) and
 * its signers' certificates (the JDK's jar verification). It also makes such small APKs (aapt and
 * jarsigner) and offers one on the server: the start command's -Dupgrade=VERSION offers a matching one.
 */
public final class Upgrades {

	private static final File DIR = new File("target/host");
	private static final String PASS = "hostsign";

	private Upgrades() {
	}

	public static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(encoded(certificate("app"))) };
		String version = System.getProperty("upgrade");
		offer(version, version == null ? null : makeApk(app.getPackageName(), true, 700 * 1024));
	}

	/** Offers the APK as the given version on the server; a null version withdraws the offer. */
	public static void offer(String version, File apk) {
		File dir = VaultServer.dataDir();
		File offer = new File(dir, "upgrade.properties");
		offer.delete();
		if (version != null) {
			Properties p = new Properties();
			p.setProperty("version", version);
			p.setProperty("apk", apk.getName());
			try (OutputStream out = new FileOutputStream(offer)) {
				new File(dir, "files").mkdirs();
				Files.copy(apk.toPath(), new File(dir, "files/" + apk.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				p.store(out, null);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			register(apk);
		}
	}

	/** What the installer reads from the APK, for the app's upgrade file. */
	private static void register(File apk) {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
			try (InputStream in = jar.getInputStream(manifest)) {
				in.readAllBytes();
			}
			Certificate[] signers = manifest.getCertificates();
			info.signatures = new Signature[signers == null ? 0 : signers.length];
			for (int i = 0; i < info.signatures.length; i++) {
				info.signatures[i] = new Signature(encoded(signers[i]));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(pm).setPackageArchiveInfo(new File(app.getCacheDir(), "ucsafebox_new.apk").getPath(), info);
		shadowOf(pm).setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "ucsafebox_new.apk").getPath(), info);
	}

	/**
	 * A small APK (a manifest and an asset of the given size) of the package, signed with the app's
	 * key or with another one.
	 */
	public static File makeApk(String packageName, boolean appKey, int assetBytes) {
		try {
			DIR.mkdirs();
			File dir = Files.createTempDirectory(DIR.toPath(), "apk").toFile();
			File manifest = new File(dir, "AndroidManifest.xml");
			Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
					+ " package=\"" + packageName + "\"><application/></manifest>");
			byte[] padding = new byte[assetBytes];
			new SecureRandom().nextBytes(padding);
			new File(dir, "assets").mkdirs();
			Files.write(new File(dir, "assets/data.bin").toPath(), padding);
			File apk = new File(dir, packageName + (appKey ? "" : "-other") + ".apk");
			run("aapt", "package", "-f", "-M", manifest.getPath(), "-A", new File(dir, "assets").getPath(),
					"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
			String alias = appKey ? "app" : "other";
			certificate(alias);
			run(System.getProperty("java.home") + "/bin/jarsigner", "-keystore", new File(DIR, alias + ".p12").getPath(),
					"-storepass", PASS, apk.getPath(), alias);
			return apk;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The certificate of a host signing key, made on first use. */
	private static Certificate certificate(String alias) {
		File store = new File(DIR, alias + ".p12");
		try {
			if (!store.exists()) {
				DIR.mkdirs();
				run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias, "-keyalg", "RSA",
						"-keysize", "2048", "-validity", "3650", "-dname", "CN=" + alias, "-storetype", "PKCS12",
						"-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS);
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, PASS.toCharArray());
			}
			return ks.getCertificate(alias);
		} catch (IOException | java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] encoded(Certificate c) {
		try {
			return c.getEncoded();
		} catch (java.security.cert.CertificateEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void run(String... command) throws IOException {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0) {
				throw new IOException(command[0] + " failed: " + out);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
