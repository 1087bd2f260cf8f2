/*
 * Paints a clickable home-screen row: a background chosen by the item's current state, an optional
 * icon at the left, and optional text after it. Everything is placed inside draw2 from the item's
 * width and height, so new values show on the next draw.
 */
package uc.uiextention.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;

public final class HomeIconTextItem extends ItemContainer {

    /**
     * These sizes are read once at class load through AppState.appContext, which must already be
     * set when the class is first used.
     */
    private static final int defaultTextSize = (int) AppState.appContext.getResources().getDimension(R.dimen.main_ui_default_text_size);
    private static final int iconMarginLeft = (int) AppState.appContext.getResources().getDimension(R.dimen.main_ui_icon_margin_left);
    private static final int textMarginLeft = (int) AppState.appContext.getResources().getDimension(R.dimen.main_ui_text_margin_left);

    private Drawable[] stateBackgrounds = null;
    private float textSize = defaultTextSize;
    private int textColor = Color.BLACK;
    private String text = null;
    private Drawable icon = null;

    public HomeIconTextItem() {
        clickable = true;
    }

    @Override
    public final void draw2(Canvas canvas) {
        byte state = this.getState();
        // A state outside stateBackgrounds, or one with no drawable, falls through to the plain
        // background.
        if (stateBackgrounds != null && state >= 0 && state < stateBackgrounds.length && stateBackgrounds[state] != null) {
            stateBackgrounds[state].setBounds(0, 0, width, height);
            stateBackgrounds[state].draw(canvas);
        } else if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }

        int iconWidth = 0;
        if (icon != null) {
            iconWidth = icon.getIntrinsicWidth();
            // The icon keeps its intrinsic size and is centred vertically, so with height 60 and a
            // 32-pixel icon the bounds run from 14 to 46.
            Rect iconBounds = new Rect(iconMarginLeft, (height - icon.getIntrinsicHeight()) / 2,
                                       iconMarginLeft + icon.getIntrinsicWidth(),
                                       (height + icon.getIntrinsicHeight()) / 2);
            icon.setBounds(iconBounds);
            icon.draw(canvas);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        if (text != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Text starts after the icon margin, the icon width, 10 more pixels and the text
            // margin; with no icon the icon width stays 0.
            float x = iconMarginLeft + iconWidth + 10 + textMarginLeft;
            // Centres the text box and converts to a baseline: with height 60, ascent -20 and
            // descent 5 the box is 25 high, its top is at 17.5 and the baseline at 37.5.
            float y = (height - (fm.descent - fm.ascent)) / 2 - fm.ascent;
            canvas.drawText(text, x, y, paint);
        }
    }
}
