package uc.ucsafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uc.ucsafebox.host.Host;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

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

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The screen a main-screen button starts, built from the intent it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(int button) {
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class).setup().get();
		main.findViewById(button).performClick();
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PersonalDataTest.<T>classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> Class<T> classOf(android.content.Intent intent) {
		try {
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Ticks every kind and picks the given source or destination radio. */
	static void pickAll(Activity a, int listId, int radio) {
		ListView list = a.findViewById(listId);
		for (int i = 1; i < 5; i++) {
			list.performItemClick(null, i, i);
		}
		a.findViewById(radio).performClick();
	}

	private List<String> rows() {
		List<String> all = new ArrayList<>();
		for (String[] kind : KINDS) {
			try (Cursor c = resolver.query(Uri.parse(kind[0]), kind[1].split(","), null, null, kind[1])) {
				while (c.moveToNext()) {
					StringBuilder row = new StringBuilder(kind[0]);
					for (int i = 0; i < c.getColumnCount(); i++) {
						String v = c.getString(i);
						if (v != null && c.getString(0).endsWith("group_membership") && i == 1) {
							v = groupTitle(v);
						}
						row.append('|').append(v == null ? "" : v);
					}
					all.add(row.toString());
				}
			}
		}
		return all;
	}

	private String groupTitle(String id) {
		try (Cursor c = resolver.query(Uri.parse("content://com.android.contacts/groups/" + id), null, null, null, null)) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("title"));
		}
	}

	private void removeAll() {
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

	private File backUpAll() throws Exception {
		BackupActivity b = open(R.id.backupPersonButton);
		pickAll(b, R.id.myListView, R.id.radio_local_storage);
		b.findViewById(R.id.commonLeftButton).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof uc.ucsafebox.ui.ResultDialog);
		File[] files = new File(AppState.backupPath).listFiles((d, n) -> n.endsWith(".ubk"));
		assertEquals(1, files.length);
		return files[0];
	}

	private void restoreAll() throws Exception {
		RestorePersonDataActivity r = open(R.id.restorePersonButton);
		pickAll(r, R.id.myRestoreListView, R.id.restore_radio_local_storage);
		r.findViewById(R.id.commonLeftButton).performClick();
		Dialog pick = ShadowDialog.getLatestDialog();
		((ListView) pick.findViewById(R.id.dialog_file_list)).performItemClick(null, 0, 0);
		pick.findViewById(R.id.dialog_restore_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof uc.ucsafebox.ui.ResultDialog);
	}

	@Test
	public void eachKindComesBackOnceAfterItsRowsAreRemoved() throws Exception {
		List<String> before = rows();
		backUpAll();
		removeAll();
		assertTrue(rows().isEmpty());
		restoreAll();
		assertEquals(before, rows());
		restoreAll();
		assertEquals(before, rows());
	}
}
