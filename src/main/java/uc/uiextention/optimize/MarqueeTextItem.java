/*
 * Draws one line of text clipped to the component's bounds and shifted sideways by scrollOffset.
 * When the text is wider than the component, it also paints a second copy 10 pixels after the
 * first, so the line seems to wrap around. A ScrollHandler bound to this item is created by
 * startScrolling and dropped by stopScrolling. setText re-measures the text and rewinds the
 * offset.
 */
package uc.uiextention.optimize;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIComponent;

public final class MarqueeTextItem extends UIComponent {

	private static final float textSize;
	private static final int textColor;

	static {
		Resources res = AppState.appContext.getResources();
		textSize = res.getDimension(R.dimen.scan_window_result_text_size);
		textColor = res.getColor(R.color.optimize_item_text_color);
	}

	private ScrollHandler scrollHandler = null;
	private String text = null;
	float textWidth = 0;
	/**
	 * Horizontal start of the first copy; setText and stopScrolling put it back to 0.
	 */
	float scrollOffset = 0;
	float scrollSpeed = 5;

	public MarqueeTextItem() {
		paint.setTextSize(textSize);
		paint.setColor(textColor);
	}

	boolean isTextOverflowing() {
		return textWidth > width;
	}

	@Override
	final public void draw2(Canvas canvas) {
		super.draw2(canvas);

		if (!TextUtils.isEmpty(text)) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.save();
			Rect rect = new Rect(0, 0, (int) width, (int) height);
			canvas.clipRect(rect);
			canvas.drawText(text, scrollOffset, -paint.ascent(), paint);
			if (isTextOverflowing()) {
				// The trailing copy is drawn only once the first copy's right end has moved to
				// within 10 pixels past the right edge; for width 100 and text width 150 that
				// happens once the offset reaches -40.
				if (scrollOffset + textWidth <= width + 10) {
					canvas.drawText(text, scrollOffset + textWidth + 10, -paint.ascent(),
							paint);
				}
			}
			canvas.restore();
		}
	}

	public void setText(String text) {
		this.text = text;
		if (TextUtils.isEmpty(text)) {
			this.text = null;
			textWidth = 0;
		} else {
			this.text = text;
			textWidth = paint.measureText(this.text);
		}
		scrollOffset = 0;
	}

	public void startScrolling() {
		// The null check keeps a single handler per item, so repeated calls do not start a second
		// one.
		if (scrollHandler == null) {
			scrollHandler = new ScrollHandler(this);
			scrollHandler.sendEmptyMessage(0);
		}
	}

	public void stopScrolling() {
		if (scrollHandler != null) {
			scrollHandler.stop();
			scrollHandler = null;
			scrollOffset = 0;
		}
	}

}
