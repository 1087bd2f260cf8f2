/*
 * Checks the start-up apps screen. With root, the weather row's button disables that app's boot
 * receiver and then enables it again; without root, the same button asks the system to uninstall
 * the package. Rows are found by mapping a package back to its list position. The component state
 * is read only after each tap's dialog has closed.
 */
package uc.ucsafebox.ui;

import static uc.ucsafebox.AccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import uc.ucsafebox.host.DeviceApps;
import uc.uibase.UIComponent;
import uc.uiextention.optimize.BootAppListItem;
import uc.uiextention.software.ButtonItem;
import uc.uiextention.software.SoftwareList;

@RunWith(RobolectricTestRunner.class)
public class StartupAppsTest {

	/**
	 * Matches the receiver name DeviceApps gives each boot-starting package: the package plus
	 * .BootReceiver.
	 */
	private static final ComponentName WEATHER = new ComponentName("com.example.weather", "com.example.weather.BootReceiver");

	@Before
	public void setUp() {
		uc.ucsafebox.host.Host.prepare();
		Robolectric.buildActivity(uc.ucsafebox.UCSafebox.class).setup();
	}

	private static OptimizeBootAppActivity start() {
		OptimizeBootAppActivity a = Robolectric.buildActivity(OptimizeBootAppActivity.class).setup().visible().get();
		// Runs 200 ms of main-looper work, so that what the screen posts at start has run before
		// the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		return a;
	}

	private static int position(OptimizeBootAppActivity a, String pkg) {
		// positionPackages maps list positions to packages. This searches it by value and fails
		// the test when the package is not listed.
		for (Object p : a.positionPackages.keySet()) {
			if (pkg.equals(a.positionPackages.get(p))) {
				return (Integer) p;
			}
		}
		throw new AssertionError(pkg + " not listed");
	}

	private static BootAppListItem row(OptimizeBootAppActivity a, String pkg) {
		SoftwareList list = ReflectionHelpers.getField(a.softList, "listView");
		return (BootAppListItem) list.findChildByTag(position(a, pkg));
	}

	private static ButtonItem button(OptimizeBootAppActivity a, String pkg) {
		for (UIComponent c : row(a, pkg).getChildren()) {
			if (c instanceof ButtonItem) {
				return (ButtonItem) c;
			}
		}
		// Null for a row without a button, such as com.uc.news below.
		return null;
	}

	/** Taps the row's button on the screen, and waits for the root shell and the reload. */
	private static void tap(OptimizeBootAppActivity a, String pkg) throws Exception {
		Point b = button(a, pkg).getPosition();
		Touch.tap(a.softList, (SoftwareList) ReflectionHelpers.getField(a.softList, "listView"), row(a, pkg), b.x + 5, b.y + 5);
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int state() {
		return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(WEATHER);
	}

	@Test
	public void disableAndEnableGoThroughTheRootShell() throws Exception {
		OptimizeBootAppActivity a = start();
		assertTrue(a.rootGranted);
		// These are the four boot-receiver packages from DeviceApps. com.uc.news, on the default
		// whitelist, gets no button.
		assertEquals(4, a.positionPackages.size());
		assertEquals("com.uc.news", a.positionPackages.get(4));
		assertNull(button(a, "com.uc.news"));
		// Value 2 goes with the disable text. Disabling turns it to 1 and enabling turns it back
		// to 2, while other rows keep their values.
		assertEquals(2, button(a, "com.example.weather").getValue());
		assertEquals(a.getString(uc.ucsafebox.R.string.optimize_boot_app_disable), ReflectionHelpers.getField(button(a, "com.example.weather"), "text"));

		tap(a, "com.example.weather");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state());
		assertEquals(1, button(a, "com.example.weather").getValue());
		assertEquals(2, button(a, "com.example.browser").getValue());

		tap(a, "com.example.weather");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state());
		assertEquals(2, button(a, "com.example.weather").getValue());
	}

	@Test
	public void withoutRootEachAppOffersUninstall() throws Exception {
		// The no-root marker makes su refuse root, so the button value is 3. A tap then only
		// starts a delete intent, and since no state is recorded, the receiver stays at its
		// default.
		DeviceApps.denyRoot();
		OptimizeBootAppActivity a = start();
		assertEquals(3, button(a, "com.example.weather").getValue());
		tap(a, "com.example.weather");
		Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.weather", delete.getDataString());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state());
	}
}
