/*
 * Draws a clickable button whose face comes from its byte state, with optional text centred on it,
 * and holds an int value for callers to read back.
 */
package uc.uiextention.software;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIComponent;

public class ButtonItem extends UIComponent {
	private static final int defaultTextSize = (int) AppState.appContext.getResources().getDimension(R.dimen.restore_software_list_button_text_size);
	private Drawable[] stateDrawables = null;
	private float textSize = defaultTextSize;
	private int textColor = Color.BLACK;
	protected String text = null;
	private int value = 0;

	public ButtonItem() {
		//添加点击事件监听
		clickable=true;
	}

	@Override
	public final void draw2( Canvas canvas) {
		byte state = getState();
		// A state is used as an index only when that slot exists and is non-null; otherwise the
		// background is drawn, and if there is neither, only the text appears.
		if ((stateDrawables != null) && (state >= 0) && (state < stateDrawables.length) && (stateDrawables[state] != null)) {
			stateDrawables[state].setBounds(0, 0, width, height);
			stateDrawables[state].draw(canvas);
		} else if (background != null) {
			background.setBounds(0, 0, width, height);
			background.draw(canvas);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		if (text != null) {
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float x = width / 2;
			// This is the baseline that centres the text box vertically. With height 40, ascent
			// -12 and descent 4, the text is 16 tall, so y = (40 - 16) / 2 + 12 = 24.
			float y = (height - (metrics.descent - metrics.ascent)) / 2.0F - metrics.ascent;
			canvas.drawText(text, x, y, paint);
		}
	}

	public final void setText(String str) {
		text = str;
	}

	public final void setStateDrawables(Drawable[] drawables) {
		// An array whose length is not three is ignored, and the previous drawables stay.
		if ((drawables != null) && (drawables.length == 3)) {
			stateDrawables = drawables;
		}
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
