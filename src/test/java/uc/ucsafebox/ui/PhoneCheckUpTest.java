/*
 * Tests the phone check-up screen, PhysicalExaminationActivity, on the host Host.prepare sets up,
 * with the main screen set up before each test. Most tests start the screen through scanned(),
 * which waits for scanPending, and then read private widget state through ReflectionHelpers:
 * status rows 1 to 4 and the scan window's result item. The tests cover the score, row texts and
 * history row of a scan (op_type 6), and one-key optimize with its history row (op_type 7). They
 * also cover each row opening its screen for a result and a rescan on return, the update row's
 * other list type, and a tip shown only on the first run.
 */
package uc.ucsafebox.ui;

import static uc.ucsafebox.AccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.core.optimize.Whitelist;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.host.PhoneApps;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIComponent;

@RunWith(RobolectricTestRunner.class)
public class PhoneCheckUpTest {

	@Before
	public void setUp() {
		Host.prepare();
		Robolectric.buildActivity(UCSafebox.class).setup();
	}

	/** Starts the screen and waits until all four parts of the scan have reported. */
	private static ActivityController<PhysicalExaminationActivity> scanned() throws Exception {
		ActivityController<PhysicalExaminationActivity> c = Robolectric.buildActivity(PhysicalExaminationActivity.class)
				.setup().visible();
		waitUntil(() -> c.get().scanPending);
		return c;
	}

	/** The check-up's status row n (1 to 4). */
	public static Object item(PhysicalExaminationActivity a, int n) {
		// Reads mainWindow's private statusPanel, then its field named "item" plus n, so n picks
		// item1 to item4.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(a.mainWindow, "statusPanel"), "item" + n);
	}

	private static String text(PhysicalExaminationActivity a, int n) {
		return ReflectionHelpers.getField(item(a, n), "text");
	}

	private static Object window(PhysicalExaminationActivity a) {
		return ReflectionHelpers.getField(a.scanWindow, "resultItem");
	}

	/**
	 * Counts history rows whose op_type equals type, querying inside an acquire and release of
	 * database ownership and closing the cursor first.
	 */
	private static int logRows(int type) {
		Object owner = new Object();
		AppState.acquireDb(owner);
		Cursor c = new OperationHistoryTable().queryHistory(null, "op_type=" + type, null);
		int n = c.getCount();
		c.close();
		AppState.releaseDb(owner);
		return n;
	}

	@Test
	public void scanOfFourPartsGivesScoreResultAndLogRow() throws Exception {
		// Only create() runs at first. The animation frame is read, and after 300 ms it must have
		// moved while the scan is still running, before the screen is even started.
		ActivityController<PhysicalExaminationActivity> c = Robolectric.buildActivity(PhysicalExaminationActivity.class)
				.create();
		PhysicalExaminationActivity a = c.get();
		int frame = ReflectionHelpers.getField(window(a), "animFrame");
		Thread.sleep(300);
		assertTrue(ReflectionHelpers.getField(window(a), "scanning"));
		assertNotEquals(frame, (int) ReflectionHelpers.getField(window(a), "animFrame"));
		c.start().resume().visible();
		waitUntil(() -> a.scanPending);

		assertFalse(ReflectionHelpers.getField(window(a), "scanning"));
		// Browser, Weather and Clock start at boot and are not on the default whitelist: 100 - 3 * 5.
		assertEquals(85, (int) ReflectionHelpers.getField(window(a), "score"));
		assertEquals(a.getString(R.string.optimize_scan_result_good), ReflectionHelpers.getField(window(a), "evaluation"));
		// Each count directly follows its label: 5 running apps and 4 boot apps. Row 4 must no
		// longer end in "...", meaning its part has finished.
		assertTrue(text(a, 1).startsWith(a.getString(R.string.optimize_running_app) + 5));
		assertTrue(text(a, 2).startsWith(a.getString(R.string.optimize_bootable_app) + 4));
		assertEquals(a.getString(R.string.optimize_had_not_backup), text(a, 3));
		assertFalse(text(a, 4).endsWith("..."));
		// The history row is written in the background, so the test waits for exactly one op_type
		// 6 row.
		waitUntil(() -> logRows(6) == 1);
		c.pause().stop().destroy();
	}

	@Test
	public void oneKeyOptimizeClosesAppsOffBothWhitelists() throws Exception {
		// Adds the weather app to the saved whitelist before the scan, so optimize must also spare
		// it.
		new Whitelist().saveWhitelist(new String[] { "com.example.weather" });
		ActivityController<PhysicalExaminationActivity> c = scanned();
		PhysicalExaminationActivity a = c.get();
		// The button stays disabled while the optimize runs and is enabled again when it ends.
		a.leftButton.performClick();
		assertFalse(a.leftButton.isEnabled());
		waitUntil(() -> a.leftButton.isEnabled());

		// Two apps are closed, which the stars line reports as optimize_close followed by 2, and
		// the running count falls from 5 to 3.
		assertEquals(Arrays.asList("uc.ucsafebox", "com.example.weather", "com.uc.news"), RunningAppsTest.running());
		Object line = ReflectionHelpers.getField(window(a), "starsView");
		assertTrue(((String) ReflectionHelpers.getField(line, "text")).startsWith(a.getString(R.string.optimize_close) + 2));
		assertTrue(text(a, 1).startsWith(a.getString(R.string.optimize_running_app) + 3));
		// optimizeDone is awaited separately from the button before the single op_type 7 history
		// row is counted.
		waitUntil(() -> a.optimizeDone);
		assertEquals(1, logRows(7));
		c.pause().stop().destroy();
	}

	@Test
	public void panelItemsOpenTheirScreensAndComingBackRescansThatPart() throws Exception {
		ActivityController<PhysicalExaminationActivity> c = scanned();
		PhysicalExaminationActivity a = c.get();
		// the scan found no backup and Memo's new version
		Object[][] items = { { 1, KillRunningAppActivity.class, 1 }, { 2, OptimizeBootAppActivity.class, 2 },
				{ 3, BackupActivity.class, 3 }, { 4, RestoreSoftwareActivity.class, 4 } };
		// Sized 5 so the index equals the row number; slot 0 stays unused. Each row's request code
		// equals its row number.
		IntentForResult[] opened = new IntentForResult[5];
		for (Object[] i : items) {
			((UIComponent) ReflectionHelpers.getField(item(a, (Integer) i[0]), "button")).performClick();
			opened[(Integer) i[0]] = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(((Class<?>) i[1]).getName(), opened[(Integer) i[0]].intent.getComponent().getClassName());
			assertEquals(i[2], opened[(Integer) i[0]].requestCode);
		}
		// Row 3 asks for a network-only backup. Row 4 uses listtype 3 here, against 2 in the test
		// where no update is found.
		assertTrue(opened[3].intent.getBooleanExtra("intent_key_only_network_backup", false));
		assertEquals(3, opened[4].intent.getIntExtra("listtype", 0));

		((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage("com.example.browser");
		shadowOf(a).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		assertTrue(text(a, 1).startsWith(a.getString(R.string.optimize_running_app) + 4));
		for (int request = 3; request <= 4; request++) {
			shadowOf(a).callOnActivityResult(request, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
			// A copy of request is needed because the lambda can only capture an effectively final
			// variable, and request changes each pass.
			int part = request;
			// Waits until the row loses its trailing "...", which shows its part was scanned
			// again.
			waitUntil(() -> !text(a, part).endsWith("..."));
		}
		c.pause().stop().destroy();
	}

	@Test
	public void withNoUpdateFoundTheUpdateRowOffersRecommendedApps() throws Exception {
		// With this app installed, the scan finds no update, and row 4 then opens listtype 2.
		PhoneApps.install("com.example.memo", "Memo", "1.2", 3, 0xfff0b400);
		ActivityController<PhysicalExaminationActivity> c = scanned();
		((UIComponent) ReflectionHelpers.getField(item(c.get(), 4), "button")).performClick();
		assertEquals(2, shadowOf(c.get()).getNextStartedActivityForResult().intent.getIntExtra("listtype", 0));
		c.pause().stop().destroy();
	}

	@Test
	public void firstRunTipShowsOnce() throws Exception {
		ActivityController<PhysicalExaminationActivity> c = scanned();
		View tip = c.get().promptLayout;
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Advances the looper clock by 5 seconds, after which the tip must be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, tip.getVisibility());
		c.pause().stop().destroy();
		// On a second run the tip view is never created, so the shown-once state outlives the
		// first activity.
		c = scanned();
		assertNull(c.get().promptLayout);
		c.pause().stop().destroy();
	}
}
