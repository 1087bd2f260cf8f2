package uc.ucsafebox.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host stand-in: the phone's own tab host. Robolectric's built-in TabHost shadow keeps the tabs in
 * a list of its own, puts their indicators over the content and never switches it; this shadow
 * and the one of its tab specs replace those and implement nothing, so the framework's TabHost
 * runs as on a phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for the tab specs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
