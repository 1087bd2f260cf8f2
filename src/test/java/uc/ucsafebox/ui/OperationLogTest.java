/*
 * Drives the operation-history screen from the main screen's history button. Records are written
 * through OperationHistory.save inside an acquire and release of database ownership, and then
 * OperationLogActivity is built from the intent the button started. open() polls until the
 * activity's loader thread has filled or hidden the page counter. The single test checks that 22
 * listed records are split into pages of 20 and 2, that scan and game records are left out, that a
 * tapped row expands to its details, and that clearing happens only after a confirmation.
 */
package uc.ucsafebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class OperationLogTest {

	/** Saves a record the way the screens that do an operation save theirs. */
	private static void save(OperationHistory h) {
		// A fresh object identifies this caller as the database owner. The assertion requires that
		// no one else holds the database, and release uses the same owner.
		Object owner = new Object();
		assertTrue(AppState.acquireDb(owner));
		h.save(new OperationHistoryTable());
		// Commits before ownership is given up, so the activity's loader can read the row.
		SafeBoxDatabase.getInstance().commitTransaction();
		AppState.releaseDb(owner);
	}

	/**
	 * Sets only type, data type and time; callers add counts, destination, path and size as
	 * needed.
	 */
	private static OperationHistory record(int opType, int dataType, long time) {
		OperationHistory h = new OperationHistory();
		h.opType = opType;
		h.dataType = dataType;
		h.opTime = time;
		return h;
	}

	/** Opens the log from the main screen's history button and waits for its loader thread. */
	private static OperationLogActivity open() throws InterruptedException {
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class).setup().get();
		main.findViewById(R.id.historyImageButton).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		OperationLogActivity log = Robolectric.buildActivity(OperationLogActivity.class, next).setup().get();
		// Loops for at most 5 seconds while the counter is empty and visible. It ends when the
		// loader fills the counter, or when it hides the counter for an empty log. The sleep lets
		// the loader thread run, and idle runs what it posted to the main thread.
		long end = System.currentTimeMillis() + 5000;
		while (log.pageNumView.getText().length() == 0 && log.pageNumView.getVisibility() == View.VISIBLE
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Runs anything posted after the loop's last check.
		shadowOf(Looper.getMainLooper()).idle();
		return log;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void historyButtonListsOperationsPageByPageWithDetailsAndClearsAfterAsking() throws Exception {
		Host.prepare();
		Robolectric.buildActivity(UCSafebox.class).setup();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 20; i++) {
			// Backup i is 60000 + i ms old, so with newest first the list is upload, apps, backup0
			// to backup19. Page one ends at backup17, and page two holds backup18 and backup19.
			OperationHistory backup = record(1, 0, now - 60000 - i);
			backup.addCount(1, 3);
			backup.addCount(2, 5);
			backup.dataDest = 3;
			backup.filePath = "/sdcard/backup" + i + ".ubk";
			backup.dataSize = 2048;
			save(backup);
		}
		OperationHistory upload = record(1, 0, now);
		upload.addCount(65536, 7);
		upload.accountUid = "alice";
		upload.dataSize = 4096;
		save(upload);
		OperationHistory apps = record(5, 0, now - 1000);
		apps.addCount(65536, 2);
		save(apps);
		save(record(6, 131072, now - 2000)); // a scan: recorded for upload, not listed
		save(record(4, 262144, now - 3000)); // a recommended game: not listed

		OperationLogActivity log = open();
		ListView list = log.findViewById(R.id.operation_list);
		// 22 listed records at 20 per page give "1/2".
		assertEquals("1/2", log.pageNumView.getText().toString());
		assertEquals(20, log.adapter.getCount());
		assertTrue(log.clearButton.isEnabled());
		View first = log.adapter.getView(0, null, list);
		assertEquals(upload.getSummary(false), text(first, R.id.summury));
		// After the click, rows are fetched again through getView, because the expanded state only
		// shows in a freshly built row. Row 1 stays collapsed.
		list.performItemClick(first, 0, 0);
		assertEquals(View.GONE, log.adapter.getView(1, null, list).findViewById(R.id.src_dest).getVisibility());
		first = log.adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.uc_account).getVisibility());
		// The account line is the login_account label followed by accountUid.
		assertEquals(log.getString(R.string.login_account) + "alice", text(first, R.id.uc_account));
		assertEquals(upload.getDetail(), text(first, R.id.src_dest));

		log.nextButton.performClick();
		assertEquals("2/2", log.pageNumView.getText().toString());
		assertFalse(log.nextButton.isEnabled());
		assertEquals(2, log.adapter.getCount());
		View last = log.adapter.getView(1, null, list);
		// Row 1 of page two is backup19, the oldest record, so its detail carries that file path.
		list.performItemClick(last, 1, 1);
		assertTrue(text(log.adapter.getView(1, null, list), R.id.src_dest).contains("/sdcard/backup19.ubk"));

		log.clearButton.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(log.getString(R.string.ensure_abort_log), text(ask.getWindow().getDecorView(), R.id.message));
		// button2 dismisses the question without clearing, so the page still has 2 rows. button1
		// below confirms.
		ask.findViewById(R.id.button2).performClick();
		assertEquals(2, log.adapter.getCount());
		log.clearButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Lets the clearing finish before the screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, log.adapter.getCount());
		assertFalse(log.clearButton.isEnabled());
		assertEquals(View.VISIBLE, log.findViewById(R.id.empty_text).getVisibility());

		// Reopening shows the records are gone from the database, not only from the adapter.
		// open() returns here because the counter is hidden.
		log = open();
		assertEquals(0, log.adapter.getCount());
		assertEquals(View.GONE, log.pageNumView.getVisibility());
		assertEquals(View.VISIBLE, log.findViewById(R.id.empty_text).getVisibility());
		assertEquals(log.getString(R.string.no_available_record), text(log.getWindow().getDecorView(), R.id.empty_text));
	}
}
