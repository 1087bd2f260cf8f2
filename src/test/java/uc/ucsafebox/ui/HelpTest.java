/*
 * Checks the help flow from the main screen: the help button must start HelpActivity, whose
 * WebView loads index.html from the app's assets, and that shipped page must contain the localized
 * names of four features. The help screen's back button must then finish it.
 */
package uc.ucsafebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.host.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpButtonShowsTheShippedPageAndBackCloses() throws Exception {
		Host.prepare();
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class).setup().get();
		main.findViewById(R.id.helpImageButton).performClick();
		// Robolectric only records the started intent, so the test builds HelpActivity from that
		// intent itself.
		Intent next = shadowOf(main).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
		// Runs work posted to the main thread, so the WebView's load is in place before its URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		WebView web = help.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/index.html", url);
		// Stripping the asset prefix leaves the asset-relative path, here "index.html".
		try (InputStream page = help.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// The "\A" delimiter makes the Scanner return the whole stream as one token.
			String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
			for (int id : new int[] { R.string.backup_person_data, R.string.privacy_directory, R.string.operate_callog,
					R.string.settings }) {
				// Compares against resource strings, so the check holds for whichever locale the
				// strings resolve to.
				assertTrue(html.contains(help.getString(id)));
			}
		}

		help.findViewById(R.id.helpBackButton).performClick();
		assertTrue(help.isFinishing());
	}
}
