package uc.ucsafebox.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.host.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void lowStorageNotificationOpensAScreenThatClosesAtOnce() {
		Host.prepare();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 1000, 1000);
		Robolectric.buildActivity(UCSafebox.class).setup();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent opens = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, opens).setup().get();
		assertTrue(screen.isFinishing());
	}
}
