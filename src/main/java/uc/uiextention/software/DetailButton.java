/*
 * Draws a clickable "detail" label centred in its own box and, while the state is 1 or 2, a
 * rounded outline around that label. The base class draws first so the label and outline sit on
 * top of it. The text colour and size are per instance, while the label, corner radius, stroke
 * width and padding are read once from resources for all instances.
 */
package uc.uiextention.software;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIComponent;

public final class DetailButton extends UIComponent {
	private static Resources resources = AppState.appContext.getResources();
	private static final String DETAIL_TEXT = resources.getString(R.string.detail);
	// 圆角
	private static final float ROUND_RADIUS = resources.getDimension(R.dimen.restore_software_list_item_detail_button_round);
	// 边框线宽
	private static final float STROKE_WIDTH = resources.getDimension(R.dimen.restore_software_list_item_detail_button_stroke_width);
	private static final float TEXT_PADDING = resources.getDimension(R.dimen.restore_software_list_item_detail_button_text_padding);
	private int textColor = resources.getColor(R.color.software_detail_btn_text);
	private float textSize = resources.getDimension(R.dimen.restore_software_list_detail_button_text_size);

	public DetailButton() {
		super();
		clickable = true;
	}

	@Override
	public final void draw2(Canvas canvas) {
		super.draw2(canvas);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		final float textHeight = paint.descent() - paint.ascent();
		// The baseline is set so the text's ascent-to-descent box is centred vertically. For
		// example, with height 40, ascent -12 and descent 4, the text height is 16, the top lands
		// at 12 and the baseline at 24.
		canvas.drawText(DETAIL_TEXT, width / 2, (height - textHeight) / 2 - paint.ascent(), paint);
		final byte state = getState();
		// 获得焦点或按下时画边框
		if(state == 1 || state == 2) {
			final float textWidth = paint.measureText(DETAIL_TEXT);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(STROKE_WIDTH);
			// The outline hugs the measured text, centred like the label, and is grown by
			// TEXT_PADDING on every side. For example, with width 100, a text width of 30 and
			// padding 5, it runs from x 30 to x 70.
			canvas.drawRoundRect(new RectF((width - textWidth) / 2 - TEXT_PADDING, 
					(height - (paint.descent() - paint.ascent())) / 2 - TEXT_PADDING, 
					(width + textWidth) / 2 + TEXT_PADDING, 
					(height + (paint.descent() - paint.ascent())) / 2 + TEXT_PADDING), 
					ROUND_RADIUS, ROUND_RADIUS, paint);
		}
	}

}
