/*
 * Tests the app backup screen and the screen that, by its listtype extra, restores apps (1), lists
 * recommended apps and games (2) or lists updates (3). Each test registers against a new device id
 * and builds the main screen first. The software lists draw their own rows, so helpers reach the
 * rows and their buttons through private fields. Progress is followed through each entry's status
 * number, and installs through PhoneApps.installSent and the package manager.
 */
package uc.ucsafebox.ui;

import static uc.ucsafebox.AccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.host.PhoneApps;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.HexUtil;
import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	@Before
	public void setUp() {
		Host.prepare();
		SafeboxClient.clearSession();
		// the server keeps one account per phone: each test is on a phone of its own
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The "35" prefix plus nanoTime gives each test a device id, and so an account, of its
		// own.
		shadowOf(tm).setDeviceId("35" + System.nanoTime());
		// Builds the main screen once before each test, ahead of the screen under test.
		Robolectric.buildActivity(UCSafebox.class).setup();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Registers a new account in the login dialog that the screen opened, and closes it. */
	private static void register() throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.login_register_toggle).performClick();
		((TextView) d.findViewById(R.id.edit1)).setText("secret1");
		((TextView) d.findViewById(R.id.edit2)).setText("secret1");
		d.findViewById(R.id.button_do).performClick();
		// Registration runs in the background, so the test waits for the result panel before
		// pressing cancel.
		waitUntil(() -> d.findViewById(R.id.register_result_panel).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.button_cancel).performClick();
		idle();
	}

	/**
	 * The listtype extra picks the list: restore(1), restore(2) and restore(3) drive the restore,
	 * recommended and update tests below.
	 */
	private static RestoreSoftwareActivity restore(int listType) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RestoreSoftwareActivity.class).putExtra("listtype", listType);
		RestoreSoftwareActivity a = Robolectric.buildActivity(RestoreSoftwareActivity.class, i).setup().visible().get();
		idle();
		return a;
	}

	/** The row of a software list (a part the list draws itself) showing this software id, or one of its parts (buttons). */
	private static UIComponent row(View list, int id, String part) {
		for (UIComponent c : ((ItemContainer) ReflectionHelpers.getField(list, "itemList")).getChildren()) {
			if (c.getTag() == id && !(c.getClass().getSimpleName().equals("HeaderItem"))) {
				return part == null ? c : ReflectionHelpers.getField(c, part);
			}
		}
		return null;
	}

	/** The list header's select-all button. */
	private static UIComponent selectAll(View list) {
		// Both the header and its button are private fields, reached by reflection.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(list, "headerItem"), "selectAllButton");
	}

	/**
	 * Looks the entry up by title and keeps the low 16 bits of its status. The tests expect 5 once
	 * an entry is downloaded and 6 once it is installed, and -1 means no entry has this title.
	 */
	private static int status(RestoreSoftwareActivity a, String title) {
		for (SoftwareInfo info : a.software.getAllSoftwares()) {
			if (info.title.equals(title)) {
				return a.software.getStatus(info.id) & 0xFFFF;
			}
		}
		return -1;
	}

	/**
	 * The entry's id for a title, or -1 if none matches.
	 */
	private static int id(RestoreSoftwareActivity a, String title) {
		for (SoftwareInfo info : a.software.getAllSoftwares()) {
			if (info.title.equals(title)) {
				return info.id;
			}
		}
		return -1;
	}

	/** The Apps tab of the recommended screen (the Games tab is first). */
	private static void appsTab(RestoreSoftwareActivity a) {
		((TabHost) a.findViewById(R.id.app_tab_host)).getTabWidget().getChildTabViewAt(1).performClick();
	}

	/**
	 * The tests poll this until it reaches 240, which shows that the thumbnail has been loaded.
	 */
	private static int thumbnailWidth(Dialog detail) {
		return ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.software_thumb)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Throws if the package is not installed, which fails the test.
	 */
	private static int installedVersion(String packageName) throws Exception {
		return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0).versionCode;
	}

	/** Backs up every launcher app to a new account: the screen asks to log in first. */
	private static BackupSoftwareActivity backUpAll() throws InterruptedException {
		// The list is filled in the background, so the test waits for its adapter before pressing
		// the button that asks for a login.
		BackupSoftwareActivity b = Robolectric.buildActivity(BackupSoftwareActivity.class).setup().visible().get();
		waitUntil(() -> b.softwareList.getAdapter() != null);
		b.leftButton.performClick();
		register();
		return b;
	}

	@Test
	public void backUpAppsAsksToLogInSaysWhenNothingIsPickedThenUploadsThePickedOnesAndLogsIt() throws Exception {
		BackupSoftwareActivity b = Robolectric.buildActivity(BackupSoftwareActivity.class).setup().visible().get();
		waitUntil(() -> b.softwareList.getAdapter() != null);
		ListView list = b.softwareList;
		// The test expects "please select" after this click, so it leaves no app picked.
		b.findViewById(R.id.select_all_button).performClick();
		b.leftButton.performClick();
		register();
		Dialog none = ShadowDialog.getLatestDialog();
		assertEquals(b.getString(R.string.pleast_select_software), text(none, R.id.dialog_content));

		int memo = 0;
		// Position 0 is skipped. From position 1 on, each item is a SoftwareInfo, and the loop
		// finds Memo's position.
		for (int i = 1; i < list.getCount(); i++) {
			if (((SoftwareInfo) list.getItemAtPosition(i)).packageName.equals("com.example.memo")) {
				memo = i;
			}
		}
		list.performItemClick(null, memo, memo);
		b.leftButton.performClick();
		// Waits for a dialog other than the "please select" one, and for the upload dialog to
		// close.
		waitUntil(() -> ShadowDialog.getLatestDialog() != none && !b.uploadDialog.isShowing());
		// The success text is followed by 1, the number of apps uploaded.
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_content).startsWith(b.getString(R.string.software_upload_succussful) + 1));

		assertTrue(AppState.acquireDb(this));
		// The backup's log row: its count begins with 1. Its suid is the lowercase hex MD5 of the
		// package name.
		Cursor row = new OperationHistoryTable().queryHistory(new String[] { "data_count", "suid" }, "op_type=1 AND data_type=65536", null);
		assertTrue(row.moveToFirst());
		assertTrue(row.getString(0).startsWith("1,"));
		assertEquals(HexUtil.toHex(MessageDigest.getInstance("MD5").digest("com.example.memo".getBytes())).toLowerCase(),
				row.getString(1));
		// The cursor is closed before the lock is released.
		row.close();
		AppState.releaseDb(this);

		// what the account holds now: a restore lists it
		RestoreSoftwareActivity r = restore(1);
		// Only Memo was uploaded, so the account lists exactly that one app.
		waitUntil(() -> r.software.getAllSoftwares().length > 0);
		assertEquals(1, r.software.getAllSoftwares().length);
		assertEquals("Memo", r.software.getAllSoftwares()[0].title);
	}

	@Test
	public void restoreAppsListsTheMissingOnesDownloadsThePickedOneAndInstallsIt() throws Exception {
		// Every launcher app is backed up. Removing two packages then leaves exactly two apps for
		// the restore to list.
		backUpAll();
		// a phone without Memo and Radio
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.memo");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.radio");
		RestoreSoftwareActivity a = restore(1);
		waitUntil(() -> a.leftButton.getText().toString().equals(a.getString(R.string.install)));
		assertEquals(2, a.software.getAllSoftwares().length);
		// a tap on Memo's row checks it; only checked rows are downloaded
		ItemContainer rows = ReflectionHelpers.getField(a.softwareListView, "itemList");
		// clickItem takes an index among the container's children, found here from Memo's row.
		rows.clickItem(rows.getChildren().indexOf(row(a.softwareListView, id(a, "Memo"), null)));
		a.leftButton.performClick();
		// The button turns to refresh when the downloads end. The list then holds only Memo, at
		// status 5.
		waitUntil(() -> a.leftButton.getText().toString().equals(a.getString(R.string.refresh)));
		assertEquals(1, a.software.getAllSoftwares().length);
		assertEquals(5, status(a, "Memo"));

		row(a.softwareListView, id(a, "Memo"), "installButton").performClick();
		idle();
		// Peeks so the install intent stays queued. The second idle lets the install finish,
		// giving version 3 and status 6.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(1, PhoneApps.installSent());
		idle();
		assertEquals(3, installedVersion("com.example.memo"));
		assertEquals(6, status(a, "Memo"));
	}

	@Test
	public void restoreAppsAsksToLogInAndShowsTheServersRefusal() throws Exception {
		// No session is open, so the screen opens the login dialog as soon as it is shown.
		RestoreSoftwareActivity a = restore(1);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		register();
		waitUntil(() -> a.softwareErrorText.getVisibility() == View.VISIBLE);
		// A new account holds no apps, so the error text replaces the list.
		assertEquals(a.getString(R.string.no_software_need_to_restore), a.softwareErrorText.getText().toString());

		// the session has ended on the server: "session expired"
		SafeboxClient.setSessionTicket("0000");
		// Refresh asks the server again and gets the need-auth error. The button stays on refresh.
		a.leftButton.performClick();
		waitUntil(() -> a.softwareErrorText.getText().toString().equals(a.getString(R.string.login_failed_need_auth)));
		assertEquals(a.getString(R.string.refresh), a.leftButton.getText().toString());
	}

	@Test
	public void updateAppsListsNewerVersionsAndInstallsThem() throws Exception {
		RestoreSoftwareActivity a = restore(3);
		waitUntil(() -> a.leftButton.getText().toString().equals(a.getString(R.string.install)));
		SoftwareInfo[] updates = a.software.getAllSoftwares();
		// One update is listed: version 1.2 over the installed 1.0.
		assertEquals(1, updates.length);
		assertEquals("1.2", updates[0].version);
		assertEquals("1.0", updates[0].installedVersion);

		row(a.softwareListView, updates[0].id, "detailButton").performClick();
		idle();
		SoftwareDetailDialog detail = a.previewDialog;
		assertTrue(detail.isShowing());
		// The detail dialog's thumbnail is loaded after the dialog opens. The button then closes
		// the dialog.
		waitUntil(() -> thumbnailWidth(detail) == 240);
		detail.findViewById(R.id.software_detail_dlg_button).performClick();

		a.leftButton.performClick();
		// Install starts the download. Status 5 means the download is done and the install button
		// can be pressed.
		waitUntil(() -> status(a, "Memo") == 5);
		row(a.softwareListView, updates[0].id, "installButton").performClick();
		idle();
		assertEquals(1, PhoneApps.installSent());
		idle();
		assertEquals(3, installedVersion("com.example.memo"));
		assertEquals(6, status(a, "Memo"));
	}

	@Test
	public void recommendedAppsAndGamesAreListedWithIconsAndCachedForADay() throws Exception {
		RestoreSoftwareActivity a = restore(2);
		waitUntil(() -> a.gameLeftButton.getText().toString().equals(a.getString(R.string.install))
				&& a.leftButton.getText().toString().equals(a.getString(R.string.install)));
		// games: the JSON list, less the installed Chess
		SoftwareInfo[] games = (SoftwareInfo[]) a.pendingIcons.keySet().toArray(new SoftwareInfo[0]);
		assertEquals(2, games.length);
		waitUntil(() -> games[0].icon != null && games[1].icon != null);
		// apps: the promoted list, less the installed ones
		assertEquals(2, a.software.getAllSoftwares().length);
		waitUntil(() -> a.software.getAllSoftwares()[0].icon != null && a.software.getAllSoftwares()[1].icon != null);

		// Games is the first tab, so the apps tab is selected before an app's detail is opened.
		appsTab(a);
		int maps = id(a, "City Maps");
		row(a.softwareListView, maps, "detailButton").performClick();
		idle();
		SoftwareDetailDialog detail = a.previewDialog;
		assertEquals("City Maps", ((TextView) detail.findViewById(R.id.software_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.software_pubtime)).getText().toString().contains("2024/04/02"));
		waitUntil(() -> thumbnailWidth(detail) == 240);

		// within a day both lists come from the phone's cache, with no server to ask
		String port = System.getProperty("http.proxyPort");
		// Port 1 has nothing listening, so any request fails. The real port is put back in
		// finally.
		System.setProperty("http.proxyPort", "1");
		try {
			RestoreSoftwareActivity again = restore(2);
			waitUntil(() -> again.gameLeftButton.getText().toString().equals(again.getString(R.string.install))
					&& again.leftButton.getText().toString().equals(again.getString(R.string.install)));
			// Both lists still have their two entries, read from the cache.
			assertEquals(2, again.pendingIcons.size());
			assertEquals(2, again.software.getAllSoftwares().length);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void listsThatCannotBeFetchedShowTheirErrorAndRefreshFetchesThem() throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		RestoreSoftwareActivity a;
		try {
			a = restore(2);
			waitUntil(() -> a.gameErrorText.getVisibility() == View.VISIBLE && a.softwareErrorText.getVisibility() == View.VISIBLE);
		} finally {
			// The port is restored before the refreshes below, so they reach the server.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(a.getString(R.string.network_connect_failed), a.gameErrorText.getText().toString());
		assertEquals(a.getString(R.string.network_connect_failed), a.softwareErrorText.getText().toString());
		assertEquals(a.getString(R.string.refresh), a.gameLeftButton.getText().toString());
		assertEquals(a.getString(R.string.refresh), a.leftButton.getText().toString());

		a.gameLeftButton.performClick();
		waitUntil(() -> a.gameLeftButton.getText().toString().equals(a.getString(R.string.install)));
		assertEquals(2, a.pendingIcons.size());
		// Switching to the apps tab before pressing its button, as the games tab is first.
		appsTab(a);
		a.leftButton.performClick();
		waitUntil(() -> a.leftButton.getText().toString().equals(a.getString(R.string.install)));
		assertEquals(2, a.software.getAllSoftwares().length);
	}

	@Test
	public void gamesDownloadOneAfterAnotherAndEachInstalls() throws Exception {
		RestoreSoftwareActivity a = restore(2);
		waitUntil(() -> a.gameLeftButton.getText().toString().equals(a.getString(R.string.install)));
		// Selects both games at once. The wait below ends when no entry holds status 0 or 1.
		selectAll(a.gamesListView).performClick();
		a.gameLeftButton.performClick();
		waitUntil(() -> !a.installStatus.containsValue(0) && !a.installStatus.containsValue(1));
		SoftwareInfo[] games = (SoftwareInfo[]) a.installStatus.keySet().toArray(new SoftwareInfo[0]);
		// Both downloads end at status 3. Installing the second one sets it to 4 and puts its
		// package on the phone.
		assertEquals(3, (int) a.installStatus.get(games[0]));
		assertEquals(3, (int) a.installStatus.get(games[1]));

		row(a.gamesListView, games[1].id, "installButton").performClick();
		idle();
		assertEquals(1, PhoneApps.installSent());
		idle();
		assertEquals(4, (int) a.installStatus.get(games[1]));
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(games[1].packageName, 0));
	}

	@Test
	public void aCancelledGameIsSkippedAndTheNextOneDownloads() throws Exception {
		RestoreSoftwareActivity a = restore(2);
		waitUntil(() -> a.gameLeftButton.getText().toString().equals(a.getString(R.string.install)));
		selectAll(a.gamesListView).performClick();
		a.gameLeftButton.performClick();
		SoftwareInfo[] games = (SoftwareInfo[]) a.installStatus.keySet().toArray(new SoftwareInfo[0]);
		// The first game is cancelled right after the start. It ends at status 2, while the second
		// still reaches 3.
		row(a.gamesListView, games[0].id, "cancelButton").performClick();
		waitUntil(() -> !a.installStatus.containsValue(0) && !a.installStatus.containsValue(1));
		assertEquals(2, (int) a.installStatus.get(games[0]));
		assertEquals(3, (int) a.installStatus.get(games[1]));
	}
}
