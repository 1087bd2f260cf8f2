/*
 * Popup window that holds a menu panel. It is as wide as the screen less 20 pixels, for example
 * 460 on a 480-wide screen, and as tall as a dimension resource. It takes focus and closes on
 * outside touches.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import uc.ucsafebox.R;

public final class MenuPopupWindow extends PopupWindow {
	private int popupWidth;
	private int popupMaxHeight;
	private int screenWidth;
	private int screenHeight;
	
	public MenuPopupWindow(Activity activity, LinearLayout menuPopupPanel) {
		super(activity);
		setContentView(menuPopupPanel);
		// A background is set because PopupWindow relies on one for outside touches to dismiss it
		// on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        popupWidth = screenWidth - 20;
        popupMaxHeight = screenHeight / 5;
		
		setWidth(popupWidth);
		setHeight((int)(activity.getResources().getDimension(R.dimen.menu_portland_panel_height)));
		
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
