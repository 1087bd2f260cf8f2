/*
 * Tests the update check, the background check, the apk download and the upload of logs, against
 * the test server. Upgrades.offer sets the version and apk that the server offers, and tearDown
 * withdraws the offer. The check helper opens the progress dialog from the menu and waits for it
 * to close. The download helper then answers Yes in the upgrade dialog. The shared preferences
 * hold the times of the last check and the last log upload, plus the flag that defers a found
 * upgrade to the next start.
 */
package uc.ucsafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucsafebox.AccountTest.idle;
import static uc.ucsafebox.AccountTest.menuItem;
import static uc.ucsafebox.AccountTest.start;
import static uc.ucsafebox.AccountTest.text;
import static uc.ucsafebox.AccountTest.waitUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.ProgressBar;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.host.Upgrades;
import uc.ucsafebox.net.VaultServer;
import uc.ucsafebox.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * The preferences the app itself reads, so the test can set and read the times of the last
	 * check and the last log upload.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
	private File apk;

	@Before
	public void setUp() {
		Host.prepare();
		// Where the download is written, which is also the file the install intent must point at.
		apk = new File(AppState.externalPath, "ucsafebox_new.apk");
	}

	@After
	public void tearDown() {
		// Withdraws the offer so that the next test starts with no update on the server.
		Upgrades.offer(null, null);
	}

	private static String dialogText(int id) {
		// Reads a view by id anywhere in the latest dialog's window.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** Menu, Check for updates: its progress dialog, then what the check found. */
	private static UCSafebox check() throws InterruptedException {
		UCSafebox a = start();
		menuItem(a, 2);
		// Read right after the menu click, while the check is still running, so its text can be
		// checked.
		Dialog progress = a.progressDialog;
		assertEquals(a.getString(R.string.checking_update_now), text(progress.getWindow().getDecorView(), R.id.progress_content));
		waitUntil(() -> !progress.isShowing());
		return a;
	}

	@Test
	public void checkForUpdatesShowsTheLatestOrTheUpgradeDialogOrNoServer() throws Exception {
		UCSafebox a = check();
		assertEquals(a.getString(R.string.already_been_the_latest_version), dialogText(R.id.dialog_content));

		// An offer with a newer version and a 1000-byte apk turns the same check into the upgrade
		// dialog.
		Upgrades.offer("2.1.1.2", Upgrades.makeApk("uc.ucsafebox", true, 1000));
		check();
		assertEquals(a.getString(R.string.found_new_version), dialogText(R.id.message));

		// Binds a free port and closes it again, so the proxy points at a port where nothing
		// listens and the check cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			check();
			assertEquals(a.getString(R.string.connect_to_upgrade_server_failed), dialogText(R.id.dialog_content));
		} finally {
			// Run in finally, so whatever VaultServer.startOnce sets up is in place for later
			// checks even if the assertion fails.
			VaultServer.startOnce();
		}
	}

	@Test
	public void backgroundCheckRunsOnceIn30DaysAndItsUpgradeIsOfferedAtTheNextStart() throws Exception {
		Upgrades.offer("2.1.1.2", Upgrades.makeApk("uc.ucsafebox", true, 1000));
		// 29 days is within the 30-day gap, so this start makes no check. The 500 ms sleep gives a
		// background check time to run if one were started.
		long recent = System.currentTimeMillis() - 29 * DAY;
		prefs.edit().putLong("last_upgrade_time", recent).commit();
		start();
		Thread.sleep(500);
		assertFalse(prefs.getBoolean("has_upgrade", false));
		// a skipped check leaves the time of the last one, so the next start past 30 days checks
		assertEquals(recent, prefs.getLong("last_upgrade_time", 0));

		// 31 days ago is past the gap, so this start checks and sets has_upgrade. The next start
		// shows the upgrade dialog and clears the flag.
		prefs.edit().putLong("last_upgrade_time", System.currentTimeMillis() - 31 * DAY).commit();
		UCSafebox a = start();
		waitUntil(() -> prefs.getBoolean("has_upgrade", false));
		start();
		assertEquals(a.getString(R.string.found_new_version), dialogText(R.id.message));
		assertFalse(prefs.getBoolean("has_upgrade", false));
	}

	/** From the upgrade dialog, Yes: the download's progress dialog. */
	private UCSafebox download(File offered) throws InterruptedException {
		// The test offers the given file, runs the check, then presses button1 (Yes) in the
		// upgrade dialog.
		Upgrades.offer("2.1.1.2", offered);
		UCSafebox a = check();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		idle();
		return a;
	}

	@Test
	public void yesDownloadsWithProgressAndInstallsAnApkSignedAsTheApp() throws Exception {
		// 700 × 1024 = 716,800 bytes, large enough for the bar to report progress before it
		// reaches 100.
		UCSafebox a = download(Upgrades.makeApk("uc.ucsafebox", true, 700 * 1024));
		Dialog progress = a.upgradeProgressDialog;
		waitUntil(() -> !progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.dialog_progress_bar)).getProgress());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The downloaded file must be the same length as the file the server serves.
		assertEquals(new File(VaultServer.dataDir(), "files/uc.ucsafebox.apk").length(), apk.length());
	}

	@Test
	public void anApkSignedOtherwiseOrAFileThatIsNoApkIsDeletedAndTheFailureShown() throws Exception {
		// 1000 random bytes written as an apk. Together with the apk built with false, this gives
		// two offers that must each be rejected.
		File junk = new File(apk.getParentFile(), "junk.apk");
		byte[] noise = new byte[1000];
		new java.util.Random().nextBytes(noise);
		Files.write(junk.toPath(), noise);
		for (File offered : new File[] { Upgrades.makeApk("uc.ucsafebox", false, 1000), junk }) {
			UCSafebox a = download(offered);
			waitUntil(() -> !a.upgradeProgressDialog.isShowing());
			idle();
			// Both cases show the connect-failed message. The downloaded file is deleted and no
			// install is started.
			assertEquals(a.getString(R.string.connect_to_upgrade_server_failed), dialogText(R.id.dialog_content));
			assertFalse(apk.exists());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void cancelStopsTheDownloadAndDeletesTheFile() throws Exception {
		// 16 << 20 is 16 MiB, large enough to still be downloading when cancel is pressed.
		UCSafebox a = download(Upgrades.makeApk("uc.ucsafebox", true, 16 << 20));
		long end = System.currentTimeMillis() + 20000;
		// Spins until the first bytes are on disk, giving up after 20 seconds, so the cancel lands
		// mid-download.
		while (apk.length() == 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertTrue(apk.length() > 0);
		a.upgradeProgressDialog.findViewById(R.id.dialog_cancel_button).performClick();
		// Twenty rounds of idling and 50 ms sleeps, about one second, let the download thread stop
		// and delete the file.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
		assertFalse(a.upgradeProgressDialog.isShowing());
		assertFalse(apk.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void tooLittleSpaceShowsItsMessage() throws Exception {
		// Registers the folder as 1000 blocks with none free or available. The free-space check
		// therefore fails before anything is written.
		ShadowStatFs.registerStats(apk.getParentFile(), 1000, 0, 0);
		UCSafebox a = download(Upgrades.makeApk("uc.ucsafebox", true, 1000));
		waitUntil(() -> !a.upgradeProgressDialog.isShowing());
		assertEquals(a.getString(R.string.storage_free_low), dialogText(R.id.dialog_content));
	}

	@Test
	public void logsAreUploadedAtStartOnceThereAreTen() throws Exception {
		// A recent log upload time is set first, so the count of history rows alone decides
		// whether logs are sent.
		prefs.edit().putLong("last_upload_logs_time", System.currentTimeMillis()).commit();
		File logs = new File(VaultServer.dataDir(), "logs.txt");
		long before = logs.length();
		start();
		// A set last_upgrade_time shows that the start's background work has run. Removing it lets
		// the next start be detected the same way.
		waitUntil(() -> prefs.getLong("last_upgrade_time", 0) != 0);
		prefs.edit().remove("last_upgrade_time").commit();
		addRows(9);
		start();
		waitUntil(() -> prefs.getLong("last_upgrade_time", 0) != 0);
		// With 9 rows pending, nothing is sent and the server's log file keeps its length.
		assertEquals(9, notUploaded());
		assertEquals(before, logs.length());

		addRows(1);
		start();
		// The tenth row makes the start upload them all, and the server log gains at least ten
		// lines after its old length.
		waitUntil(() -> notUploaded() == 0);
		assertTrue(Files.readString(logs.toPath()).substring((int) before).split("\n").length >= 10);
	}

	/**
	 * Adds n history rows of type 6 stamped now. After 9 of them, notUploaded counts 9, so new
	 * rows start with upload_flag 0.
	 */
	private void addRows(int n) {
		AppState.acquireDb(this);
		for (int i = 0; i < n; i++) {
			OperationHistory row = new OperationHistory();
			row.opType = 6;
			row.opTime = System.currentTimeMillis();
			row.save(new OperationHistoryTable());
		}
		// Committed before the lock is released.
		SafeBoxDatabase.getInstance().commitTransaction();
		AppState.releaseDb(this);
	}

	/**
	 * Counts every history row whose upload_flag is 0. The database lock is held only for the
	 * query.
	 */
	private int notUploaded() {
		AppState.acquireDb(this);
		try (Cursor rows = new OperationHistoryTable().queryHistory(new String[] { "rowid" }, "upload_flag=0", null)) {
			return rows.getCount();
		} finally {
			AppState.releaseDb(this);
		}
	}
}
