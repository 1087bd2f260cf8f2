package uc.ucsafebox.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.util.ReflectionHelpers;

import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;

/** Test helper: touches a row of a list that a view draws itself. */
final class Touch {

	private Touch() {
	}

	/** Taps the point (x, y) of the row, which lies in the list (the view's root, at the top). */
	static void tap(View view, ItemContainer list, UIComponent row, int x, int y) {
		int spacing = ReflectionHelpers.getField(list, "itemSpacing");
		for (UIComponent c : list.getChildren()) {
			if (c == row) {
				break;
			}
			y += c.getHeight() + spacing;
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
