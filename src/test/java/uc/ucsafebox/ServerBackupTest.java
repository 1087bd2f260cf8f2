/*
 * Drives the backup and restore screens against the local vault server, in a Robolectric test.
 * Before each test, the session is cleared and the phone gets a new device id. As a result, the
 * first server action opens the login dialog, and the helpers register a new account there. After
 * each run, the test checks the result dialog's text against two other sources: the newest row of
 * the operation history table, and the files under the account's directory on the server. Helpers
 * detect a finished operation by waiting for a new dialog that is not the progress dialog.
 */
package uc.ucsafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucsafebox.PersonalDataTest.open;
import static uc.ucsafebox.PersonalDataTest.pickAll;
import static uc.ucsafebox.AccountTest.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.VaultServer;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.LoginRegisterDialog;
import uc.ucsafebox.ui.MessageDialog;
import uc.ucsafebox.ui.ProgressDialog2;
import uc.ucsafebox.ui.ResultDialog;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class ServerBackupTest {

	/**
	 * Used only to find an account's directory on disk, so a test can check that the backup file
	 * arrived.
	 */
	private VaultServer server;

	@Before
	public void setUp() {
		Host.prepare();
		server = VaultServer.startOnce();
		// Drops any session left by an earlier test, so the next server action opens the login
		// dialog again.
		SafeboxClient.clearSession();
		// the server keeps one account per phone
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The "36" prefix plus nanoTime gives each test a different device id, and therefore a new
		// account on the server.
		shadowOf(tm).setDeviceId("36" + System.nanoTime());
	}

	/**
	 * Returns the displayed text of the view with this id inside the dialog. It throws
	 * ClassCastException if that view is not a TextView.
	 */
	static String shown(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Presses the screen's left button, which asks to log in first, and registers a new account there. */
	private static void logInAndStart(Activity a) throws InterruptedException {
		// No session is open at this point, so the click opens the login dialog instead of
		// starting the operation.
		a.findViewById(R.id.commonLeftButton).performClick();
		logIn(ShadowDialog.getLatestDialog());
	}

	/**
	 * The dialog must be the login/register dialog. Cancel only closes it after the registration
	 * result is shown, and the screen then carries on with the operation that asked for the login.
	 */
	private static void logIn(Dialog login) throws InterruptedException {
		assertTrue(login instanceof LoginRegisterDialog);
		// Switches the dialog to registration. Both fields get the same password, so the
		// confirmation matches.
		login.findViewById(R.id.login_register_toggle).performClick();
		((TextView) login.findViewById(R.id.edit1)).setText("secret1");
		((TextView) login.findViewById(R.id.edit2)).setText("secret1");
		login.findViewById(R.id.button_do).performClick();
		// Registration runs in the background, so the test polls until the result panel is visible
		// before closing the dialog.
		waitUntil(() -> login.findViewById(R.id.register_result_panel).isShown());
		login.findViewById(R.id.button_cancel).performClick();
	}

	/**
	 * Returns the outcome of a click that needs no login, such as a second backup in an open
	 * session.
	 */
	private static Dialog press(Activity a, int button) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(button).performClick();
		// The progress dialog is skipped, so the wait ends only on the dialog that reports the
		// result. If the click shows no new dialog, waitUntil decides how the wait ends.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog2));
		return ShadowDialog.getLatestDialog();
	}

	/** The newest log row of the operation: size, uploaded flag, destination or source, account. */
	private static String logRow(int opType) {
		// A fresh Object serves as the owner token that acquireDb and releaseDb pair up. The
		// release sits in finally, so a failed assertion still frees the database.
		Object owner = new Object();
		assertTrue(AppState.acquireDb(owner));
		// Type 1 is read with its destination column and type 2 with its source column, which
		// matches the backup and restore tests below. Ordering by op_time DESC makes the first row
		// the newest.
		try (Cursor c = new OperationHistoryTable().queryHistory(new String[] { "data_size", "upload_flag",
				opType == 1 ? "data_dest" : "data_src", "account_uid" }, "op_type=" + opType, "op_time DESC")) {
			assertTrue(c.moveToFirst());
			// Gives a space-joined row such as "2048 1 1 <uid>". Callers split it on spaces, so
			// index 0 is the size in bytes and index 3 is the account.
			return c.getLong(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3);
		} finally {
			AppState.releaseDb(owner);
		}
	}

	@Test
	public void backUpToTheServerAsksToLogInAndThenSendsOnlyWhatChanged() throws Exception {
		BackupActivity b = open(R.id.backupPersonButton);
		pickAll(b, R.id.myListView, R.id.radio_network_server);
		// The first try is cancelled at the login dialog. The test then checks that the start
		// button is enabled again, so it can be pressed a second time.
		b.findViewById(R.id.commonLeftButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
		// Runs the main looper's pending work so the cancel has been handled before the button is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(b.findViewById(R.id.commonLeftButton).isEnabled());

		logInAndStart(b);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		Dialog result = ShadowDialog.getLatestDialog();
		String uid = SafeboxClient.getUserName();
		String[] row = logRow(1).split(" ");
		// Index 1 is the uploaded flag, index 2 is the destination, and index 3 is the account
		// that was just registered.
		assertEquals("1 1 " + uid, row[1] + " " + row[2] + " " + row[3]);
		// The flow line shows the logged size in KB with two decimals; for example, 2048 bytes
		// gives "：2.00 KB" with a full-width colon.
		assertTrue(shown(result, R.id.dialog_flow_text).endsWith(String.format("：%.2f KB", Long.parseLong(row[0]) / 1024f)));
		// Per-kind counts of a first full backup: 4 contacts, 3 messages, 3 call log entries, 3
		// bookmarks and 2 calendar entries.
		assertTrue(shown(result, R.id.dialog_update_text).endsWith("通讯录4条,短信3条,通话记录3条,书签3条,日历2条"));
		assertTrue(new File(server.accountDir(uid), "backup.zip").exists());

		// Changes one contact's number and inserts a message dated a minute ahead. These are the
		// changes the second backup should find.
		ContentValues phone = new ContentValues();
		phone.put("data1", "+15550111");
		RuntimeEnvironment.getApplication().getContentResolver().update(
				Uri.parse("content://com.android.contacts/data"), phone, "data1='+15550101'", null);
		ContentValues sms = new ContentValues();
		sms.put("address", "+15550102");
		sms.put("date", "" + (System.currentTimeMillis() + 60000));
		sms.put("read", "1");
		sms.put("body", "Running late");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// Closes the first result. The account is still logged in, so press gets the second
		// backup's result without a login dialog.
		result.findViewById(R.id.button_ok).performClick();
		result = press(b, R.id.commonLeftButton);
		// The test expects 1 contact, 1 message, 0 call log entries and 0 calendar entries, and
		// bookmarks counted as 3 again.
		assertTrue(shown(result, R.id.dialog_update_text).endsWith("通讯录1条,短信1条,通话记录0条,书签3条,日历0条"));
	}

	@Test
	public void restoreFromTheServerBringsBackWhatTheAccountStored() throws Exception {
		RestorePersonDataActivity r = open(R.id.restorePersonButton);
		pickAll(r, R.id.myRestoreListView, R.id.restore_radio_network_server);
		// The account is new and holds nothing yet, so the restore ends in a message rather than a
		// result dialog.
		logInAndStart(r);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals(r.getString(R.string.no_backup_data), shown(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		// The wake lock taken for the operation must have been released even though the restore
		// stopped early.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		PersonalDataTest data = new PersonalDataTest();
		// Snapshot of the phone's personal data, compared after the round trip of backup, wipe and
		// restore.
		List<String> before = data.rows();
		BackupActivity b = open(R.id.backupPersonButton);
		pickAll(b, R.id.myListView, R.id.radio_network_server);
		// The session from the login above is still open, so this backup runs without asking for a
		// login.
		press(b, R.id.commonLeftButton);
		data.removeAll();

		Dialog result = press(r, R.id.commonLeftButton);
		assertTrue(shown(result, R.id.dialog_update_text).endsWith("通讯录4条,短信3条,通话记录3条,书签3条,日历2条"));
		// The restore must bring back exactly the rows that were there before the backup.
		assertEquals(before, data.rows());
		String[] row = logRow(2).split(" ");
		// Index 1 is the uploaded flag, and index 2 is the source, which is 1 for the server.
		assertEquals("1 1", row[1] + " " + row[2]);
		assertTrue(shown(result, R.id.dialog_flow_text).endsWith(String.format("：%.2f KB", Long.parseLong(row[0]) / 1024f)));
	}

	@Test
	public void anotherAppsCommandLogsInBacksUpTheGivenContactsAndReturns() throws Exception {
		android.content.Intent invoke = new android.content.Intent("uc.ucsafebox.intent.action.INVOKE")
				.putExtra("cmd", "BACKUP_PIMD").putExtra("pimd_type", 0x20).putExtra("pimd_ids", new long[] { 1, 3 });
		// a command that names none of the five kinds is refused: the screen closes and asks nothing
		UCSafebox refusing = Robolectric.buildActivity(UCSafebox.class, invoke).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// UCSafebox passes the command on by starting BackupActivity, so that screen is built from
		// the intent it started.
		BackupActivity refused = Robolectric.buildActivity(BackupActivity.class, shadowOf(refusing).getNextStartedActivity()).setup().get();
		assertTrue(refused.isFinishing());
		// No new dialog may appear for the refused command.
		assertEquals(before, ShadowDialog.getLatestDialog());

		// Type 1 is the command the test expects to back up contacts only, as the "通讯录3条" check
		// below shows.
		invoke.putExtra("pimd_type", 1);
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class, invoke).setup().get();
		// Started for a result, so main can be handed the backup's result code later.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		BackupActivity b = Robolectric.buildActivity(BackupActivity.class, started.intent).setup().get();
		// The session was cleared in setUp, so the backup screen opens the login dialog at once.
		logIn(ShadowDialog.getLatestDialog());
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		assertTrue(shown(ShadowDialog.getLatestDialog(), R.id.dialog_update_text).endsWith("通讯录3条"));
		// The log row ends with the uploaded flag, the destination and the account of the new
		// login.
		assertTrue(logRow(1).endsWith(" 1 1 " + SafeboxClient.getUserName()));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Pressing OK on the result finishes the backup screen that the command opened.
		assertTrue(b.isFinishing());
		// the main screen, started for the command, closes on the backup's result
		shadowOf(main).receiveResult(started.intent, shadowOf(b).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aSessionTheServerHasEndedIsRefused() throws Exception {
		// A user name and ticket that are set locally but that the server treats as an ended
		// session.
		SafeboxClient.setUserName("10001");
		SafeboxClient.setSessionTicket("ended");
		BackupActivity b = open(R.id.backupPersonButton);
		b.findViewById(R.id.radio_network_server).performClick();
		Dialog message = press(b, R.id.commonLeftButton);
		// The server's refusal is shown as the need-auth message. The client also drops the
		// session, so isLoggedIn returns false.
		assertEquals(b.getString(R.string.login_failed_need_auth), shown(message, R.id.dialog_content));
		assertFalse(SafeboxClient.isLoggedIn());
	}
}
