package uc.ucsafebox.ui;

import static uc.ucsafebox.AccountTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.core.optimize.Whitelist;
import uc.ucsafebox.host.Host;
import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;

@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest {

	@Before
	public void setUp() {
		Host.prepare();
		Robolectric.buildActivity(UCSafebox.class).setup();
	}

	/**
	 * Names the processes in the activity manager's own order, with the app itself first; kills
	 * drop entries from it, so it shows what is left.
	 */
	static List<String> running() {
		List<String> names = new ArrayList<>();
		for (RunningAppProcessInfo p : ((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			names.add(p.processName);
		}
		return names;
	}

	private static ItemContainer list(KillRunningAppActivity a) {
		// The list is a private field read by reflection, and row 0 is the select-all row.
		return ReflectionHelpers.getField(a.runningList, "listView");
	}

	/** Taps the row at (x, y), or its first child (check box or select-all button) when x is negative. */
	private static void tap(KillRunningAppActivity a, int index, int x, int y) {
		ItemContainer row = (ItemContainer) list(a).getChild(index);
		Point box = row.getChild(0).getPosition();
		// With a negative x, the tap lands 5 pixels inside the row's first child; Touch.tap then
		// adds the heights and spacing of the rows above it to y.
		Touch.tap(a.runningList, list(a), row, x < 0 ? box.x + 5 : x, x < 0 ? box.y + 5 : y);
	}

	@Test
	public void killsTheCheckedAppsAndKeepsTheUncheckedAsWhitelist() throws Exception {
		ActivityController<KillRunningAppActivity> c = Robolectric.buildActivity(KillRunningAppActivity.class).setup().visible();
		KillRunningAppActivity a = c.get();
		assertEquals(Arrays.asList("com.example.browser", "com.example.weather", "com.example.notes", "com.uc.news",
				"uc.ucsafebox"), new ArrayList<Object>(a.indexToPackage.values()));
		// Ids 1 to 4 are checked, and the app's own row at index 5 is not.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, a.runningList.getCheckedIds());
		UIComponent self = list(a).getChild(5);
		assertTrue((Long) ReflectionHelpers.getField(self, "memorySize") > 1024 * 1024);
		assertTrue((Long) ReflectionHelpers.getField(list(a).getChild(1), "memorySize") > 0);

		// Unchecking row 2, the weather app, leaves 1, 3 and 4 checked. The kill then removes
		// browser, notes and UC News, which leaves the app and weather running.
		tap(a, 2, 20, 20);
		assertArrayEquals(new int[] { 1, 3, 4 }, a.runningList.getCheckedIds());
		a.findViewById(R.id.commonLeftButton).performClick();
		assertEquals(Arrays.asList("uc.ucsafebox", "com.example.weather"), running());
		assertEquals(Arrays.asList("com.example.weather", "uc.ucsafebox"), new ArrayList<Object>(a.indexToPackage.values()));
		waitUntil(() -> a.killRecorded);

		tap(a, 0, -1, 0);
		assertEquals(0, a.runningList.getCheckedIds().length);
		a.findViewById(R.id.commonLeftButton).performClick();
		// With nothing checked, the kill only shows a toast and both processes keep running.
		assertEquals(a.getString(R.string.please_select_app_to_kill), ShadowToast.getTextOfLatestToast());
		assertEquals(2, running().size());

		c.pause().stop().destroy();
		// The whitelist is read after the activity is destroyed, and it holds weather, the app
		// that was left unchecked.
		assertTrue(Arrays.asList(new Whitelist().loadWhitelist()).contains("com.example.weather"));
	}
}
