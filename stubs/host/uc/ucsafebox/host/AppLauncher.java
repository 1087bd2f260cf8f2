package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.net.SafeboxClient;

/**
 * Host stand-in: the start command. It starts the app in Robolectric, its host here, through the
 * real activity lifecycle, plays the steps given in -Dsteps, then saves the screen as
 * target/screen.png and prints the texts on it. It is run only by the start command (see README).
 *
 * -Dactivity=class name (default uc.ucsafebox.UCSafebox); -Daction=intent action; -Dextras=key=value;...
 * (a value int:N is an int, longs:N,N,... a long array)
 * -Dsteps=step,step,... with steps: click:ID (the view of that id name, top window first),
 * tap:TEXT (the view showing that text), type:ID=TEXT, touch:ID=XxY (a touch at that point of the view),
 * key:NAME (e.g. key:BACK, key:MENU),
 * rotate (to the other orientation), wait:SECONDS (lets time and background threads run),
 * restart (closes the app and starts it again, keeping its saved data), touch:XxY (touches the
 * screen at that point of screen.png, e.g. a button that a view draws itself). A screen that the
 * current one opens becomes the current one; when it finishes, the one under it gets its result.
 * When the last screen of the app finishes, the app is closed: no screen is saved or printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	private Activity activity;
	private ActivityController<Activity> controller;
	/** The screens left behind by a started one; they are no longer on the screen. */
	private final List<View> behind = new ArrayList<>();
	private int toasts;
	/** The notifications shown when the app last settled. */
	private final List<Notification> notified = new ArrayList<>();
	/** The screens under the current one, each with the request code it opened the next one with. */
	private final Deque<Object[]> back = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		System.setProperty("sdcard", System.getProperty("sdcard", "target/sdcard"));
		Host.prepare();
		launch();
		settle();
		for (String step : System.getProperty("steps", "").split(",")) {
			if (!step.isEmpty()) {
				System.out.println("> " + step);
				play(step.trim());
				settle();
			}
		}
		if (activity.isDestroyed()) { // its last screen finished: the app is closed
			new File("target/screen.png").delete();
			System.out.println("=== The app is closed ===");
		} else {
			List<View> windows = windows();
			save(windows, new File("target/screen.png"));
			System.out.println("=== Screen texts (" + activity.getClass().getSimpleName() + ") ===");
			for (View w : windows) {
				printTexts(w);
			}
			System.out.println("=== Saved target/screen.png ===");
		}
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("=== Started: " + started.toUri(0));
		}
	}

	/**
	 * Starts the main screen, as the launcher does; another screen given in -Dactivity is then
	 * started from it, as a user reaches it, with the main screen under it.
	 */
	@SuppressWarnings("unchecked")
	private void launch() throws Exception {
		Class<?> cls = Class.forName(System.getProperty("activity", UCSafebox.class.getName()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (System.getProperty("action") != null) {
			intent.setAction(System.getProperty("action"));
		}
		for (String pair : System.getProperty("extras", "").split(";")) {
			String key = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : null;
			String value = pair.substring(pair.indexOf('=') + 1);
			if (value.startsWith("int:")) {
				intent.putExtra(key, Integer.parseInt(value.substring(4)));
			} else if (value.startsWith("longs:")) {
				intent.putExtra(key, java.util.Arrays.stream(value.substring(6).split(",")).mapToLong(Long::parseLong).toArray());
			} else if (key != null) {
				intent.putExtra(key, value);
			}
		}
		boolean main = cls == UCSafebox.class;
		controller = Robolectric.buildActivity((Class<Activity>) (Class<?>) UCSafebox.class,
				main ? intent : new Intent(RuntimeEnvironment.getApplication(), UCSafebox.class));
		activity = controller.setup().visible().get();
		if (!main) {
			open(intent, -1);
		}
	}

	/** Follows the app to the screen it stops on, then prints the toasts and notifications shown since the last time. */
	private void settle() throws Exception {
		idle();
		while (follow()) {
			// a screen that closes at once hands on to the one under it
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		for (Notification n : shown) {
			if (!notified.contains(n)) {
				System.out.println("notification: " + n.tickerText + " (" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ")");
			}
		}
		notified.clear();
		notified.addAll(shown);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("unchecked")
	private void play(String step) throws Exception {
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("click:") || step.startsWith("tap:")) {
			View v = find(arg, step.startsWith("click:"));
			if (v.isEnabled()) {
				v.performClick();
			} else {
				System.out.println("  " + arg + " is disabled: nothing happens");
			}
		} else if (step.equals("notification")) {
			// a tap on the newest notification: the phone sends its intent and removes an auto-cancel one
			if (notified.isEmpty()) {
				throw new IllegalArgumentException("no notification is shown");
			}
			Notification n = notified.get(notified.size() - 1);
			if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
				notifications().cancelAll();
			}
			Intent intent = shadowOf(n.contentIntent).getSavedIntent();
			System.out.println("started " + intent);
			open(intent, -1);
		} else if (step.startsWith("type:")) {
			((TextView) find(arg.substring(0, arg.indexOf('=')), true)).setText(arg.substring(arg.indexOf('=') + 1));
		} else if (step.startsWith("touch:") && !arg.contains("=")) {
			float x = Float.parseFloat(arg.substring(0, arg.indexOf('x')));
			float y = Float.parseFloat(arg.substring(arg.indexOf('x') + 1));
			long t = SystemClock.uptimeMillis();
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		} else if (step.startsWith("touch:")) {
			View v = find(arg.substring(0, arg.indexOf('=')), true);
			String[] xy = arg.substring(arg.indexOf('=') + 1).split("x");
			long now = android.os.SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			}
		} else if (step.startsWith("key:")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
			Dialog dialog = ShadowDialog.getLatestDialog();
			Object target = dialog != null && dialog.isShowing() ? dialog : activity;
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
			KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
			if (target instanceof Dialog) {
				((Dialog) target).dispatchKeyEvent(down);
				((Dialog) target).dispatchKeyEvent(up);
			} else if (code == KeyEvent.KEYCODE_MENU) {
				activity.openOptionsMenu();
			} else {
				activity.dispatchKeyEvent(down);
				activity.dispatchKeyEvent(up);
			}
		} else if (step.equals("rotate")) {
			Configuration config = new Configuration(activity.getResources().getConfiguration());
			config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
					? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
			RuntimeEnvironment.setQualifiers(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "land" : "port");
			controller.configurationChange(config);
		} else if (step.equals("install")) {
			// the phone's installer installs the APKs the app sent to it (see PhoneApps)
			System.out.println("installed " + PhoneApps.installSent() + " package(s)");
		} else if (step.startsWith("wait:")) {
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				Thread.sleep(100);
			}
		} else if (step.equals("restart")) {
			// a new start of the app: the old process's memory (its session) is gone, saved data stays
			if (!activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
			SafeboxClient.clearSession();
			back.clear();
			behind.clear();
			launch();
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/**
	 * Follows the app across its screens: starts the screen that the current one opened, and when
	 * the current one finishes, goes back to the one under it and hands it the result; false when neither
	 * (or when the last screen finished, which closes the app).
	 */
	@SuppressWarnings("unchecked")
	private boolean follow() throws Exception {
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		if (next != null) {
			System.out.println("started " + next.intent + (next.intent.getData() == null ? "" : " " + next.intent.getData()));
		}
		if (next != null && next.intent.getComponent() != null
				&& next.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
			open(next.intent, next.requestCode);
		} else if (activity.isFinishing() && !back.isEmpty()) {
			int resultCode = shadowOf(activity).getResultCode();
			Intent data = shadowOf(activity).getResultIntent();
			controller.pause().stop().destroy();
			Object[] under = back.pop();
			behind.remove(behind.size() - 1);
			controller = (ActivityController<Activity>) under[0];
			activity = controller.get();
			controller.restart();
			if ((Integer) under[1] >= 0) {
				shadowOf(activity).callOnActivityResult((Integer) under[1], resultCode, data);
			}
			controller.resume();
		} else if (activity.isFinishing() && !activity.isDestroyed()) {
			// no screen of the app is under it: the app is gone from the screen
			controller.pause().stop().destroy();
			System.out.println("  the app is closed");
			return false;
		} else {
			return false;
		}
		System.out.println("  now on " + activity.getClass().getSimpleName());
		idle();
		return true;
	}

	/** Starts the app's screen of the intent over the current one, which gets its result with the request code. */
	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) throws Exception {
		controller.pause().stop();
		back.push(new Object[] { controller, requestCode });
		behind.add(activity.getWindow().getDecorView());
		controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		activity = controller.setup().visible().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing windows, bottom first: the activity, then popups and dialogs in the order they opened. */
	private List<View> windows() {
		List<View> list = new ArrayList<>();
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		for (String name : global.getViewRootNames()) {
			View root = global.getRootView(name);
			if (root != null && root.isShown() && !behind.contains(root)) {
				list.add(root);
			}
		}
		View decor = activity.getWindow().getDecorView();
		list.remove(decor);
		for (Object[] under : back) {
			list.remove(((ActivityController<?>) under[0]).get().getWindow().getDecorView());
		}
		list.add(0, decor);
		return list;
	}

	private View find(String what, boolean byId) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = byId ? findById(windows.get(i), activity.getResources().getIdentifier(what, "id", activity.getPackageName()))
					: findByText(windows.get(i), what);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + what + " on the screen");
	}

	private static View findById(View root, int id) {
		return id == 0 ? null : root.findViewById(id);
	}

	private static View findByText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (text.equals(label(v))) {
			View clickable = v;
			while (!clickable.isClickable() && clickable.getParent() instanceof View
					&& !(clickable.getParent() instanceof android.widget.AdapterView)) {
				clickable = (View) clickable.getParent();
			}
			if (clickable.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clickable.getParent();
				int pos = list.getPositionForView(clickable);
				list.performItemClick(clickable, pos, list.getItemIdAtPosition(pos));
				return new View(v.getContext());
			}
			return clickable;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findByText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text a view shows: a TextView's text, or the label a custom view draws itself. */
	private static String label(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		for (Class<?> c = v.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("labelText");
				f.setAccessible(true);
				return (String) f.get(v);
			} catch (ReflectiveOperationException e) {
				// no label of its own
			}
		}
		return null;
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String label = label(v);
		if (label != null && !label.isEmpty()) {
			System.out.println(label);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}

	private void save(List<View> windows, File file) throws Exception {
		View root = windows.get(0);
		for (View w : windows) {
			w.jumpDrawablesToCurrentState(); // state changes show at once, without their animations
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		for (View w : windows.subList(1, windows.size())) {
			if (w.getWidth() == 0) {
				w.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
				w.layout(0, 0, w.getMeasuredWidth(), w.getMeasuredHeight());
			}
			float y = (root.getHeight() - w.getHeight()) / 2f;
			if (w.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
				if ((p.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
					y = root.getHeight() - w.getHeight() - p.y;
				}
			}
			canvas.save();
			canvas.translate((root.getWidth() - w.getWidth()) / 2f, y);
			canvas.drawColor(0x66000000);
			w.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
