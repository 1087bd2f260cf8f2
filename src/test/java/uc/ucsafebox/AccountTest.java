/*
 * Robolectric tests that drive the account features of UCSafebox end to end against a VaultServer
 * started in setUp: registering, logging in and out, a remembered login token, clearing the
 * server's data, and browser links that carry the session ticket. Each test starts the main
 * activity, acts through its menu, dialogs and buttons, and waits by idling the main looper until
 * the asynchronous requests have finished. Menu item 0 opens the login dialog when no one is
 * logged in and logs out otherwise, so tests call it once to log out before reopening the dialog.
 * setUp clears the client session and gives each test a fresh device id before any activity
 * starts.
 */
package uc.ucsafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.host.Host;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.VaultServer;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.MessageDialog;
import uc.ucsafebox.ui.PhoneCheckUpTest;
import uc.ucsafebox.ui.PhysicalExaminationActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.ui.ResultDialog;
import uc.ucsafebox.util.LoginPrefs;
import uc.uibase.UIComponent;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Tests ask this server which session tickets it still holds.
	 */
	private VaultServer server;

	@Before
	public void setUp() {
		Host.prepare();
		server = VaultServer.startOnce();
		SafeboxClient.clearSession();
		newDevice();
	}

	/** The server keeps one account per device: each test is on a phone of its own. */
	private static void newDevice() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The id is "35" followed by the current nanosecond count, so each call gives a different
		// id and the server sees a new phone.
		shadowOf(tm).setDeviceId("35" + System.nanoTime());
	}

	public static void idle() {
		// Runs the tasks queued on the main looper, so posted UI updates take effect before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls the condition for up to 20 seconds, idling the main looper and sleeping 50 ms between
	 * checks so work from background threads gets delivered; fails with "timed out" once the
	 * deadline passes.
	 */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(50);
		}
	}

	static UCSafebox start() {
		// setup() takes the activity through create, start and resume; the idle after it runs
		// whatever it posted while starting.
		UCSafebox a = Robolectric.buildActivity(UCSafebox.class).setup().get();
		idle();
		return a;
	}

	static Dialog menuItem(UCSafebox a, int position) {
		// Opens the menu popup, then clicks the grid that is the popup's first child; position is
		// passed as both item position and id. Returns the dialog shown last, which may be an
		// earlier one when the item opens none.
		a.findViewById(R.id.menuImageButton).performClick();
		((GridView) ((android.view.ViewGroup) a.menuPopup.getContentView()).getChildAt(0)).performItemClick(null, position, position);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/**
	 * In register mode the two fields are the password and its repeat; in login mode they are the
	 * account and the password.
	 */
	private static void submit(Dialog d, String first, String second) {
		((TextView) d.findViewById(R.id.edit1)).setText(first);
		((TextView) d.findViewById(R.id.edit2)).setText(second);
		d.findViewById(R.id.button_do).performClick();
	}

	private static void waitForError(Dialog d, int message) throws InterruptedException {
		// The login/register panel shows again once the request has ended, so its visibility marks
		// the answer before the error line is checked.
		waitUntil(() -> d.findViewById(R.id.login_register_panel).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, d.findViewById(R.id.error_tip_line).getVisibility());
		assertEquals(d.getContext().getString(message), text(d, R.id.error_text));
	}

	/** Registers from the login dialog and closes its result screen; returns the new account. */
	static String register(UCSafebox a, String password) throws InterruptedException {
		Dialog d = menuItem(a, 0);
		// The toggle switches the dialog to registration; the new account is read from the result
		// panel the answer fills.
		d.findViewById(R.id.login_register_toggle).performClick();
		submit(d, password, password);
		waitUntil(() -> d.findViewById(R.id.register_result_panel).getVisibility() == View.VISIBLE);
		String uid = text(d, R.id.register_result_account);
		d.findViewById(R.id.button_cancel).performClick();
		idle();
		return uid;
	}

	private static String accountLine(UCSafebox a) {
		return text(a.getWindow().getDecorView(), R.id.title_account);
	}

	@Test
	public void registerShowsTheNewAccountAndThePhoneCannotRegisterTwice() throws Exception {
		UCSafebox a = start();
		String uid = register(a, "secret1");
		assertEquals(a.getString(R.string.login_account) + uid, accountLine(a));
		assertTrue(server.hasSession(SafeboxClient.getSessionTicket()));

		// Logs out, then reopens the login dialog; the same device cannot register a second
		// account, and the dialog fills the account field with the one it already has.
		menuItem(a, 0);
		Dialog d = menuItem(a, 0);
		d.findViewById(R.id.login_register_toggle).performClick();
		submit(d, "other12", "other12");
		waitForError(d, R.string.err_had_registered);
		assertEquals(uid, text(d, R.id.edit1));
		assertFalse(SafeboxClient.isLoggedIn());
	}

	@Test
	public void loginRefusesEmptyAndWrongAndRememberedTokenLogsInAtNextStart() throws Exception {
		UCSafebox a = start();
		String uid = register(a, "secret1");
		menuItem(a, 0);
		assertEquals(a.getString(R.string.not_longined), accountLine(a));

		Dialog d = menuItem(a, 0);
		// An empty password is refused, then a wrong one; neither logs in.
		submit(d, uid, "");
		waitForError(d, R.string.err_account_pwd_null);
		submit(d, uid, "wrong12");
		waitForError(d, R.string.err_invalid_acc_pwd);
		assertFalse(SafeboxClient.isLoggedIn());
		((CheckBox) d.findViewById(R.id.holdStatus)).setChecked(true);
		submit(d, uid, "secret1");
		waitUntil(() -> !d.isShowing());
		assertEquals(a.getString(R.string.login_account) + uid, accountLine(a));
		assertNotNull(LoginPrefs.token);

		// the next start: a new process holds no session, only the saved preferences
		SafeboxClient.clearSession();
		UCSafebox next = start();
		assertEquals(a.getString(R.string.not_longined), accountLine(next));
		// With a saved token, menu item 0 logs in by itself and its dialog closes without any
		// input.
		Dialog auto = menuItem(next, 0);
		waitUntil(() -> !auto.isShowing());
		assertEquals(a.getString(R.string.login_account) + uid, accountLine(next));
	}

	@Test
	public void logoutAndExitEndTheSessionAndAnEndedSessionIsRefused() throws Exception {
		UCSafebox a = start();
		String uid = register(a, "secret1");
		String ticket = SafeboxClient.getSessionTicket();
		// Logging out must end the session on the server as well as on the client.
		menuItem(a, 0);
		waitUntil(() -> !server.hasSession(ticket));
		assertEquals(a.getString(R.string.not_longined), accountLine(a));

		// a client still holding the ended session: the server answers "session expired"
		SafeboxClient.setUserName(uid);
		SafeboxClient.setSessionTicket(ticket);
		Dialog failed = cleanServerData(a);
		assertEquals(a.getString(R.string.clean_server_data_failed), text(failed, R.id.dialog_content));
		// The refused request also leaves the client logged out.
		assertFalse(SafeboxClient.isLoggedIn());

		newDevice();
		register(a, "secret2");
		String second = SafeboxClient.getSessionTicket();
		// Back asks for confirmation; button1 confirms the exit, which finishes the activity and
		// ends the second session on the server.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		idle();
		assertTrue(a.isFinishing());
		waitUntil(() -> !server.hasSession(second));
	}

	private static Dialog cleanServerData(UCSafebox a) throws InterruptedException {
		a.findViewById(R.id.cleanServerDataButton).performClick();
		// button1 confirms the clean; the progress dialog hides once the server has answered, and
		// the dialog shown last then carries the outcome.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		idle();
		Dialog progress = a.progressDialog;
		waitUntil(() -> !progress.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Backs up the contacts to the account, from the main screen's backup button. */
	private static void backUpToTheServer() throws InterruptedException {
		BackupActivity b = PersonalDataTest.open(R.id.backupPersonButton);
		// Picks the network server as the backup target and starts with the left button; a
		// ResultDialog marks the end.
		b.findViewById(R.id.radio_network_server).performClick();
		b.findViewById(R.id.commonLeftButton).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
	}

	@Test
	public void clearServerDataDeletesTheAccountsBackup() throws Exception {
		UCSafebox a = start();
		register(a, "secret1");
		backUpToTheServer();

		Dialog done = cleanServerData(a);
		assertEquals(a.getString(R.string.clean_server_data_done), text(done, R.id.dialog_content));
		// After the clean, restoring from the server finds nothing and shows no_backup_data.
		RestorePersonDataActivity r = PersonalDataTest.open(R.id.restorePersonButton);
		r.findViewById(R.id.restore_radio_network_server).performClick();
		r.findViewById(R.id.commonLeftButton).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals(a.getString(R.string.no_backup_data), text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
	}

	@Test
	public void managePersonalDataAndCloudFavouritesOpenTheBrowserWithTheSession() throws Exception {
		UCSafebox a = start();
		register(a, "secret1");
		a.findViewById(R.id.managePersonData).performClick();
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The link is https and ends with wapsess= and the current ticket.
		assertTrue(browse.getDataString().startsWith("https://"));
		assertTrue(browse.getDataString().endsWith("wapsess=" + SafeboxClient.getSessionTicket()));

		// once backed up, the phone check-up's backup row opens the cloud favourites
		backUpToTheServer();
		a.findViewById(R.id.phonePhysicalExaminationButton).performClick();
		ActivityController<PhysicalExaminationActivity> checkUp = Robolectric.buildActivity(PhysicalExaminationActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		PhysicalExaminationActivity check = checkUp.get();
		// The check-up sets scanPending once its scan is under way; item 3 is its backup row,
		// which opens the cloud favourites with the same session.
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(check, "scanPending"));
		((UIComponent) ReflectionHelpers.getField(PhoneCheckUpTest.item(check, 3), "button")).performClick();
		browse = shadowOf(check).getNextStartedActivity();
		assertTrue(browse.getDataString().startsWith("https://"));
		assertTrue(browse.getDataString().endsWith("wapsess=" + SafeboxClient.getSessionTicket()));
		// Destroys the check-up activity built in this test.
		checkUp.destroy();
	}
}
