package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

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
 * certificate of a host signing key (made with the JDK's keytool under target/host), and the
 * installer's reading of an archive (readArchive, through DeviceApps' package manager shadow) adds
 * the jar's signers' certificates (the JDK's jar verification) to Robolectric's own reading of the
 * package. It also makes such small APKs (aapt and jarsigner) and offers one on the server: the
 * start command's -Dupgrade=VERSION offers a matching one, signed with another key when
 * -Dupgrade.signer=other.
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
		offer(version, version == null ? null
				: makeApk(app.getPackageName(), !"other".equals(System.getProperty("upgrade.signer")), 700 * 1024));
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
		}
	}

	/**
	 * What the installer reads from an archive: the package that Robolectric read from it, with the
	 * certificates of the jar's signers; null for a file that is not a signed APK.
	 */
	static PackageInfo readArchive(PackageInfo parsed, File apk) {
		if (parsed == null) {
			return null;
		}
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
			try (InputStream in = jar.getInputStream(manifest)) {
				in.readAllBytes();
			}
			Certificate[] signers = manifest.getCertificates();
			if (signers == null) {
				return null;
			}
			parsed.signatures = new Signature[signers.length];
			for (int i = 0; i < signers.length; i++) {
				parsed.signatures[i] = new Signature(encoded(signers[i]));
			}
			return parsed;
		} catch (IOException | SecurityException e) {
			return null;
		}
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
