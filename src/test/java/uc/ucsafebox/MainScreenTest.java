/*
 * Robolectric tests of the main UCSafebox screen: its three tabs and their panels, the buttons
 * that start other screens, the pop-up menu and exit confirmation, the first-run tip, rotation,
 * the info content provider and the low-storage notification. Each test builds the activity
 * through start, which runs setup and then idles the main looper, and inspects views or started
 * intents through Robolectric shadows. Host.prepare runs before every test, and the first-run tip
 * test writes the firstRun preference itself to see the tip again.
 */
package uc.ucsafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import uc.ucsafebox.host.Host;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.ui.AboutDialog;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.BackupSoftwareActivity;
import uc.ucsafebox.ui.HelpActivity;
import uc.ucsafebox.ui.NotificationActivity;
import uc.ucsafebox.ui.OperationLogActivity;
import uc.ucsafebox.ui.PhysicalExaminationActivity;
import uc.ucsafebox.ui.PrivacyDirectoryActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.ui.RestoreSoftwareActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UCSafebox start() {
		UCSafebox activity = Robolectric.buildActivity(UCSafebox.class).setup().get();
		// Idling after setup runs work the activity posted while starting, so views, the tip and
		// any notification are in place before the assertions.
		idle();
		return activity;
	}

	private static int visible(UCSafebox a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void firstScreenShowsAccountLineAndEachTabItsPanel() {
		UCSafebox a = start();
		assertEquals(a.getString(R.string.not_longined), ((TextView) a.findViewById(R.id.title_account)).getText().toString());
		// On start the right tab is checked and only its safePrivacyPanel is visible. Clicking
		// left or center shows that tab's panel and hides the others.
		assertTrue(((RadioButton) a.findViewById(R.id.rightButton)).isChecked());
		assertEquals(View.VISIBLE, visible(a, R.id.safePrivacyPanel));
		assertEquals(View.GONE, visible(a, R.id.backupSoftwarePanel));

		a.findViewById(R.id.leftButton).performClick();
		assertEquals(View.VISIBLE, visible(a, R.id.backupSoftwarePanel));
		assertEquals(View.GONE, visible(a, R.id.safePrivacyPanel));
		assertEquals(View.GONE, visible(a, R.id.personalDataPanel));

		a.findViewById(R.id.centerButton).performClick();
		assertEquals(View.VISIBLE, visible(a, R.id.personalDataPanel));
		assertEquals(View.GONE, visible(a, R.id.backupSoftwarePanel));
	}

	@Test
	public void panelButtonsStartTheirScreens() {
		UCSafebox a = start();
		// Each row holds a button id, the activity its click must start and the expected listtype
		// extra. A value of -1 means no extra, since -1 is also the default passed to getIntExtra.
		// The three software-list buttons start the same screen and differ only by listtype 1, 2
		// or 3.
		Object[][] buttons = {
				{ R.id.backupSoftwareButton, BackupSoftwareActivity.class, -1 },
				{ R.id.restoreSoftwareButton, RestoreSoftwareActivity.class, 1 },
				{ R.id.recommendSoftwareButton, RestoreSoftwareActivity.class, 2 },
				{ R.id.updateSoftwareButton, RestoreSoftwareActivity.class, 3 },
				{ R.id.backupPersonButton, BackupActivity.class, -1 },
				{ R.id.restorePersonButton, RestorePersonDataActivity.class, -1 },
				{ R.id.historyImageButton, OperationLogActivity.class, -1 },
				{ R.id.helpImageButton, HelpActivity.class, -1 },
				{ R.id.phonePhysicalExaminationButton, PhysicalExaminationActivity.class, -1 },
				{ R.id.privacyDirectoryButton, PrivacyDirectoryActivity.class, -1 } };
		for (Object[] b : buttons) {
			a.findViewById((Integer) b[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
			assertEquals(b[2], next.getIntExtra("listtype", -1));
		}

		a.findViewById(R.id.managePersonData).performClick();
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The manage-data button opens a web page with ACTION_VIEW. The scheme is https when
		// SafeboxClient reports a login and http otherwise.
		assertTrue(browse.getDataString().startsWith(SafeboxClient.isLoggedIn() ? "https://" : "http://"));
	}

	@Test
	public void menuOpensFromButtonAndKeyItsExitClosesAtOnceAndBackAsksFirst() {
		UCSafebox a = start();
		a.findViewById(R.id.menuImageButton).performClick();
		// menuPopup is read from the activity field; a second click on the menu button closes it.
		PopupWindow menu = a.menuPopup;
		assertTrue(menu.isShowing());
		// The menu grid is the first child of the popup's content view and holds five items.
		GridView grid = (GridView) ((android.view.ViewGroup) menu.getContentView()).getChildAt(0);
		assertEquals(5, grid.getAdapter().getCount());
		a.findViewById(R.id.menuImageButton).performClick();
		assertFalse(menu.isShowing());

		// onMenuOpened, the menu-key path, shows the popup as well. The field is read again so the
		// check covers the popup the activity holds now.
		a.onMenuOpened(0, null);
		menu = a.menuPopup;
		assertTrue(menu.isShowing());

		grid = (GridView) ((android.view.ViewGroup) menu.getContentView()).getChildAt(0);
		Dialog before = ShadowDialog.getLatestDialog();
		// Item 4 is exit: it closes the popup and finishes the activity at once. The latest dialog
		// staying the same shows that no confirmation was opened.
		grid.performItemClick(null, 4, 4);
		idle();
		assertFalse(menu.isShowing());
		assertTrue(a.isFinishing());
		assertEquals(before, ShadowDialog.getLatestDialog());

		UCSafebox b = start();
		// The back key instead asks with ensure_exit. button2 dismisses the question and keeps the
		// screen, while button1 finishes it.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(b.getString(R.string.ensure_exit), ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.button2).performClick();
		idle();
		assertFalse(ask.isShowing());
		assertFalse(b.isFinishing());

		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.button1).performClick();
		idle();
		assertTrue(b.isFinishing());
	}

	@Test
	public void aboutItemOpensItsDialog() {
		UCSafebox a = start();
		a.findViewById(R.id.menuImageButton).performClick();
		GridView grid = (GridView) ((android.view.ViewGroup) a.menuPopup.getContentView()).getChildAt(0);
		// Item 3 opens the about dialog, whose version text must contain 2.1.1.1.
		grid.performItemClick(null, 3, 3);
		idle();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		assertTrue(((TextView) about.findViewById(R.id.version_msg)).getText().toString().contains("2.1.1.1"));
	}

	@Test
	public void firstRunTipShowsOnceAndHidesOnTapOrAfterFiveSeconds() {
		UCSafebox a = start();
		assertNotNull(a.menuPromptLayout);
		View tip = a.menuPromptLayout;
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Five seconds of looper time run the delayed hide, so the tip becomes GONE and the field
		// is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, tip.getVisibility());
		assertNull(a.menuPromptLayout);

		UCSafebox again = start();
		// A second start shows no tip. Writing firstRun back to true in the ucsafebox preferences
		// makes the third start show it again.
		assertNull(again.menuPromptLayout);

		RuntimeEnvironment.getApplication().getSharedPreferences("ucsafebox", Context.MODE_PRIVATE).edit()
				.putBoolean("firstRun", true).commit();
		UCSafebox third = start();
		tip = third.menuPromptLayout;
		tip.performClick();
		// A tap hides the tip as INVISIBLE, unlike the timeout's GONE, and also clears the field.
		assertEquals(View.INVISIBLE, tip.getVisibility());
		assertNull(third.menuPromptLayout);
	}

	@Test
	public void rotationRebuildsLandscapeLayoutOnTheSameTab() {
		ActivityController<UCSafebox> controller = Robolectric.buildActivity(UCSafebox.class).setup();
		UCSafebox a = controller.get();
		a.findViewById(R.id.centerButton).performClick();
		// The portrait layout has no leftPanel.
		assertNull(a.findViewById(R.id.leftPanel));

		// Setting the land qualifier makes landscape resources load. The same activity object is
		// checked afterwards, so the landscape layout is built in place with the center tab still
		// checked and its panel shown.
		RuntimeEnvironment.setQualifiers("land");
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertNotNull(a.findViewById(R.id.leftPanel));
		assertTrue(((RadioButton) a.findViewById(R.id.centerButton)).isChecked());
		assertEquals(View.VISIBLE, visible(a, R.id.personalDataPanel));
		assertEquals(View.GONE, visible(a, R.id.safePrivacyPanel));
	}

	@Test
	public void providerAnswersInfosAndEachKeyAndRefusesOtherPaths() {
		// The provider is registered under its authority. The infos path returns four rows, a
		// single key path returns one row with the value in column 1 (versioncode gives 6), and an
		// unknown path throws IllegalArgumentException.
		Robolectric.setupContentProvider(UCSafeBoxProvider.class, "uc.ucsafebox.provider.InfoProvider");
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor all = resolver.query(Uri.parse("content://uc.ucsafebox.provider.InfoProvider/infos"), null, null, null, null);
		assertEquals(4, all.getCount());
		Cursor one = resolver.query(Uri.parse("content://uc.ucsafebox.provider.InfoProvider/versioncode"), null, null, null, null);
		assertTrue(one.moveToFirst());
		assertEquals("6", one.getString(1));
		assertEquals(1, one.getCount());
		try {
			resolver.query(Uri.parse("content://uc.ucsafebox.provider.InfoProvider/other"), null, null, null, null);
			throw new AssertionError("other path answered");
		} catch (IllegalArgumentException expected) {
			// refused
		}
	}

	@Test
	public void lowStorageWarningOnlyUnderTenMegabytes() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		start();
		// With default storage stats, no notification is posted.
		assertEquals(0, shadowOf(nm).size());

		// Registers 10000 blocks with 1000 free and 1000 available, which the test name puts below
		// ten megabytes; a new start then posts one notification.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 1000, 1000);
		start();
		assertEquals(1, shadowOf(nm).size());
		// The notification's content intent opens NotificationActivity, which finishes right after
		// setup.
		Intent opens = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(NotificationActivity.class, opens).setup().get().isFinishing());
	}
}
