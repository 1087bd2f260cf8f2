/*
 * Robolectric tests that back up personal data (contacts, groups, messages, call log, calendar and
 * bookmarks) to a .ubk file and restore it through the backup and restore screens, with helpers
 * that BluetoothTest also imports. open starts the screen a main-screen button asks for, and
 * pickAll clicks kind rows and a radio. backUpAll and restoreAll drive a whole local backup or
 * restore and wait for the result dialog. rows snapshots every provider in KINDS in a fixed order
 * so data can be compared before and after, removeAll empties the providers, and logRow reads the
 * operation history while holding AppState's database lock.
 */
package uc.ucsafebox;

import static uc.ucsafebox.AccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import uc.ucsafebox.core.ContactBackup;
import uc.ucsafebox.core.optimize.OptimizeHelper;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.host.DeviceProviders;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

	/**
	 * Each entry is a provider URI and the comma-separated columns read from it. The same column
	 * list serves as the sort order, so rows() returns rows in a repeatable order.
	 */
	private static final String[][] KINDS = {
			{ "content://com.android.contacts/data", "mimetype,data1,data2,data3" },
			{ "content://com.android.contacts/groups", "title,notes" },
			{ "content://sms", "type,address,date,read,body" },
			{ "content://call_log/calls", "type,number,date,duration,name" },
			{ "content://com.android.calendar/events", "title,eventLocation,description,dtstart,dtend,duration,rrule,allDay" },
			{ "content://com.android.calendar/reminders", "minutes" },
			{ "content://browser/bookmarks", "title,url,bookmark" } };

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The screen a main-screen button starts, built from the intent it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(int button) {
		// A fresh main screen is built on every call. The target class is read from the intent it
		// started, and that intent is passed on so extras such as listtype arrive.
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class).setup().get();
		main.findViewById(button).performClick();
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PersonalDataTest.<T>classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> Class<T> classOf(android.content.Intent intent) {
		try {
			// A missing class becomes an AssertionError, so callers need not declare a checked
			// exception.
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Ticks every kind and picks the given source or destination radio. */
	static void pickAll(Activity a, int listId, int radio) {
		ListView list = a.findViewById(listId);
		// Clicks rows 1 to 4; row 0 is not clicked.
		for (int i = 1; i < 5; i++) {
			list.performItemClick(null, i, i);
		}
		a.findViewById(radio).performClick();
	}

	List<String> rows() {
		List<String> all = new ArrayList<>();
		for (String[] kind : KINDS) {
			// Each row string starts with the provider URI and appends every column after a |
			// separator, so rows from different kinds never compare equal.
			try (Cursor c = resolver.query(Uri.parse(kind[0]), kind[1].split(","), null, null, kind[1])) {
				while (c.moveToNext()) {
					StringBuilder row = new StringBuilder(kind[0]);
					for (int i = 0; i < c.getColumnCount(); i++) {
						String v = c.getString(i);
						// For contact data whose mimetype in column 0 ends with group_membership,
						// column 1 holds a group id. It is swapped for the group's title, so the
						// comparison does not depend on the group row id, which can differ after
						// groups are removed and restored.
						if (v != null && c.getString(0).endsWith("group_membership") && i == 1) {
							v = groupTitle(v);
						}
						// Null is written as empty, so a null value and an empty value compare
						// equal.
						row.append('|').append(v == null ? "" : v);
					}
					all.add(row.toString());
				}
			}
		}
		return all;
	}

	private String groupTitle(String id) {
		// The group is looked up by appending its id to the groups URI, and its title column is
		// read.
		try (Cursor c = resolver.query(Uri.parse("content://com.android.contacts/groups/" + id), null, null, null, null)) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("title"));
		}
	}

	void removeAll() {
		// Contacts are removed through raw_contacts, and the other kinds through their own tables.
		String[] tables = { "content://com.android.contacts/raw_contacts", "content://com.android.contacts/groups",
				"content://sms", "content://call_log/calls", "content://com.android.calendar/events",
				"content://browser/bookmarks" };
		for (String t : tables) {
			resolver.delete(Uri.parse(t), null, null);
		}
	}

	private static String shown(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	File backUpAll() throws Exception {
		BackupActivity b = open(R.id.backupPersonButton);
		pickAll(b, R.id.myListView, R.id.radio_local_storage);
		b.findViewById(R.id.commonLeftButton).performClick();
		// The result dialog appears after the background backup ends. Exactly one .ubk file must
		// then exist in the backup folder, or the test fails.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof uc.ucsafebox.ui.ResultDialog);
		File[] files = new File(AppState.backupPath).listFiles((d, n) -> n.endsWith(".ubk"));
		assertEquals(1, files.length);
		return files[0];
	}

	private void restoreAll() throws Exception {
		RestorePersonDataActivity r = open(R.id.restorePersonButton);
		pickAll(r, R.id.myRestoreListView, R.id.restore_radio_local_storage);
		r.findViewById(R.id.commonLeftButton).performClick();
		// The file dialog lists the backups; the first is selected before restore is pressed.
		Dialog pick = ShadowDialog.getLatestDialog();
		((ListView) pick.findViewById(R.id.dialog_file_list)).performItemClick(null, 0, 0);
		pick.findViewById(R.id.dialog_restore_button).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof uc.ucsafebox.ui.ResultDialog);
	}

	private static String logRow(int opType) {
		// A new object serves as the lock owner. acquireDb must succeed, and the finally block
		// releases the lock even when an assertion fails.
		Object owner = new Object();
		assertTrue(AppState.acquireDb(owner));
		// op_type selects the history entry: 1 for backup and 2 for restore, as the tests use it.
		// The first match is returned as data_count and file_path joined by a space.
		try (Cursor c = new OperationHistoryTable().queryHistory(new String[] { "data_count", "file_path" },
				"op_type=" + opType, null)) {
			assertTrue(c.moveToFirst());
			return c.getString(0) + " " + c.getString(1);
		} finally {
			AppState.releaseDb(owner);
		}
	}

	@Test
	public void backupWritesTheDatedFileAndShowsAndLogsWhatItHolds() throws Exception {
		File file = backUpAll();
		// The name is the date as yyyy-M-d, without zero padding, then a space, Build.MODEL and
		// .ubk. The file starts with the bytes U and B.
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()) + " " + Build.MODEL + ".ubk", file.getName());
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals('U', in.read());
			assertEquals('B', in.read());
		}
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(shown(result, R.id.dialog_path_text).endsWith(file.getAbsolutePath()));
		// The summary gives counts per kind: contacts 4, messages 3, call log 3, bookmarks 3 and
		// calendar 2. The backup history row holds the same counts as 4,3,3,3,2 plus the file
		// path.
		assertTrue(shown(result, R.id.dialog_update_text).endsWith("通讯录4条,短信3条,通话记录3条,书签3条,日历2条"));
		assertEquals("4,3,3,3,2 " + file.getAbsolutePath(), logRow(1));
	}

	@Test
	public void aMessageWithoutTextIsBackedUpToo() throws Exception {
		// A draft with an address and a date but no body is added, so the message count rises from
		// 3 to 4.
		ContentValues draft = new ContentValues();
		draft.put("address", "+15550102");
		draft.put("date", "1700000300000");
		resolver.insert(Uri.parse("content://sms/draft"), draft);
		backUpAll();
		assertTrue(shown(ShadowDialog.getLatestDialog(), R.id.dialog_update_text).contains("短信4条"));
	}

	@Test
	public void attendeesComeBackWithTheirAnswers() throws Exception {
		Uri attendees = Uri.parse("content://com.android.calendar/attendees");
		ContentValues event = new ContentValues();
		// Marks the Dentist event as having attendees and adds two attendees for event 1 with
		// statuses 0 and 3. After backup, removal and restore, both must return with their names
		// and statuses.
		event.put("hasAttendeeData", 1);
		resolver.update(Uri.parse("content://com.android.calendar/events"), event, "title='Dentist'", null);
		for (int status : new int[] { 0, 3 }) {
			ContentValues attendee = new ContentValues();
			attendee.put("event_id", 1);
			attendee.put("attendeeName", "status " + status);
			attendee.put("attendeeStatus", status);
			resolver.insert(attendees, attendee);
		}
		backUpAll();
		removeAll();
		restoreAll();
		List<String> answers = new ArrayList<>();
		try (Cursor c = resolver.query(attendees, new String[] { "attendeeName", "attendeeStatus" }, null, null, "attendeeName")) {
			while (c.moveToNext()) {
				answers.add(c.getString(0) + "=" + c.getInt(1));
			}
		}
		assertEquals(List.of("status 0=0", "status 3=3"), answers);
	}

	@Test
	public void backupRefusesNothingPickedAndTooLittleSpace() {
		BackupActivity b = open(R.id.backupPersonButton);
		((ListView) b.findViewById(R.id.myListView)).performItemClick(null, 0, 0);
		b.findViewById(R.id.commonLeftButton).performClick();
		assertEquals(b.getString(R.string.pleast_select_to_backup), shown(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		((ListView) b.findViewById(R.id.myListView)).performItemClick(null, 0, 0);
		ShadowStatFs.registerStats(AppState.backupPath, 100, 10, 10);
		b.findViewById(R.id.commonLeftButton).performClick();
		assertEquals(b.getString(R.string.target_storage_free_too_low), shown(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertTrue(b.findViewById(R.id.commonLeftButton).isEnabled());
	}

	/** Messages whose queries from the backup thread wait at a gate, so that it still runs when cancelled. */
	public static class GatedSms extends DeviceProviders.Sms {
		/**
		 * GATE is static with a count of 1, so once countDown releases it, every later query
		 * passes straight through for the rest of the run.
		 */
		static final CountDownLatch GATE = new CountDownLatch(1);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				// Only queries made on a thread whose name contains BackupThread wait, for up to
				// 10 seconds. Others use a zero wait and continue, so the screen's own queries are
				// not held.
				GATE.await(Thread.currentThread().getName().contains("BackupThread") ? 10 : 0, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return super.query(uri, projection, selection, args, sort);
		}
	}

	@Test
	public void cancelStopsTheBackupWithoutAFile() throws Exception {
		// Replaces the sms authority with the gated provider, so the backup stalls inside the
		// message query.
		Robolectric.setupContentProvider(GatedSms.class, "sms");
		BackupActivity b = open(R.id.backupPersonButton);
		pickAll(b, R.id.myListView, R.id.radio_local_storage);
		b.findViewById(R.id.commonLeftButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancel is pressed once it is enabled, while the backup thread waits at the gate.
		// Releasing the gate and sleeping 500 ms lets the thread finish; the progress dialog must
		// then close with no new dialog and no .ubk file.
		waitUntil(() -> progress.findViewById(R.id.dialog_cancel_button).isEnabled());
		progress.findViewById(R.id.dialog_cancel_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GatedSms.GATE.countDown();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(progress, ShadowDialog.getLatestDialog());
		assertEquals(0, new File(AppState.backupPath).list((d, n) -> n.endsWith(".ubk")).length);
	}

	@Test
	public void scanCountsContactsChangedAndDeletedSinceTheLastCloudBackup() throws Exception {
		open(R.id.backupPersonButton);
		// Sets the same user id in LoginPrefs and SafeboxClient, then records an incremental
		// contact backup under the database lock and commits it. This leaves in the history what a
		// cloud backup would.
		LoginPrefs.lastUid = SafeboxClient.userName = "u1";
		// what a cloud backup of the contacts leaves in the history
		Object owner = new Object();
		assertTrue(AppState.acquireDb(owner));
		ContactBackup cloud = new ContactBackup();
		cloud.setIncremental(true);
		cloud.backup(new ByteArrayOutputStream());
		SafeBoxDatabase.getInstance().commitTransaction();
		AppState.releaseDb(owner);

		OptimizeHelper scan = new OptimizeHelper();
		scan.scanBackup();
		// With nothing changed since that record, the scan reports type 4. After deleting a phone
		// number, a name row and raw contact 2, it reports type 1 with one updated and one deleted
		// contact.
		assertEquals(4, scan.getBackupType());
		resolver.delete(Uri.parse("content://com.android.contacts/data"), "data1='+15550101'", null);
		resolver.delete(Uri.parse("content://com.android.contacts/data"), "data1='Bob Stone'", null);
		resolver.delete(Uri.parse("content://com.android.contacts/raw_contacts"), "_id=2", null);
		scan.scanBackup();
		assertEquals(1, scan.getBackupType());
		assertEquals(1, scan.getBackupUpdateCount());
		assertEquals(1, scan.getBackupDeleteCount());
	}

	@Test
	public void eachKindComesBackOnceIntoThePhoneThatHasItOrHadItRemoved() throws Exception {
		// Restoring into a phone that still holds the same data must not duplicate it. After
		// removeAll empties every kind, a second restore brings back the same snapshot, and the
		// restore history row names the file.
		List<String> before = rows();
		File file = backUpAll();
		restoreAll();
		assertEquals(before, rows());
		removeAll();
		assertTrue(rows().isEmpty());
		restoreAll();
		assertEquals(before, rows());
		assertTrue(logRow(2).endsWith(file.getAbsolutePath()));
	}

	@Test
	public void aFileWithNothingOfTheKindSaysSo() throws Exception {
		// Backs up without clicking any kind row. Restoring after clicking rows 0 and 1 then shows
		// the file titled no_available_record and keeps restore disabled.
		BackupActivity b = open(R.id.backupPersonButton);
		b.findViewById(R.id.radio_local_storage).performClick();
		b.findViewById(R.id.commonLeftButton).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof uc.ucsafebox.ui.ResultDialog);
		RestorePersonDataActivity r = open(R.id.restorePersonButton);
		ListView kinds = r.findViewById(R.id.myRestoreListView);
		kinds.performItemClick(null, 0, 0);
		kinds.performItemClick(null, 1, 1);
		r.findViewById(R.id.restore_radio_local_storage).performClick();
		r.findViewById(R.id.commonLeftButton).performClick();
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView files = pick.findViewById(R.id.dialog_file_list);
		files.performItemClick(null, 0, 0);
		View row = files.getAdapter().getView(0, null, files);
		assertTrue(((TextView) row.findViewById(R.id.item_title)).getText().toString()
				.endsWith(r.getString(R.string.no_available_record)));
		assertFalse(pick.findViewById(R.id.dialog_restore_button).isEnabled());
	}
}
