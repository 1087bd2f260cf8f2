/*
 * Draws a memory gauge: a bar whose filled part is proportional to used memory, then under it a
 * left-aligned demand label with the used amount and a right-aligned unused amount, both in whole
 * megabytes. setMemory stores the byte counts and setVisible toggles drawing; neither requests a
 * redraw, so the next draw2 picks them up. Dimensions, colours and strings are read once into
 * statics from AppState.appContext, which must therefore be set before the class is first loaded.
 */
package uc.uiextention.optimize;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIComponent;

public final class MemoryDemandView extends UIComponent{
	
	private static Resources res = AppState.appContext.getResources();
	
	private boolean visible;
	private long usedBytes;
	private long unusedBytes;
	
	private Drawable barBackground;
	private Drawable usedBarDrawable;
	private Drawable usedIcon;
	private Drawable unusedIcon;
	
	private static final float textSize = res.getDimension(R.dimen.optimize_memory_demand_text_size);
	private static final float posX = res.getDimension(R.dimen.optimize_memory_demand_instrction_pos_x);
	private static final float posY = res.getDimension(R.dimen.optimize_memory_demand_instrction_pos_y);
	private static final float instrHeight = res.getDimension(R.dimen.optimize_memory_demand_instrction_height);
	private static final float instrPaddingRight = res.getDimension(R.dimen.optimize_memory_demand_instrction_padding_right);
	private static final float textPosX = res.getDimension(R.dimen.optimize_memory_demand_text_pos_x);
	private static final float textMarginTop = res.getDimension(R.dimen.optimize_memory_demand_text_pos_margin_top);
	
	private static final int textColor = res.getColor(R.color.optimize_item_text_color);
	private static final int textDisabledColor = res.getColor(R.color.optimize_item_text_disabled_color);
	private static final int numberColor = res.getColor(R.color.optimize_memory_number_color);
	private static final String demandText = res.getString(R.string.optimize_demand_memory);
	private static final String usedText = res.getString(R.string.optimize_memory_demand_used);
	private static final String unusedText = res.getString(R.string.optimize_memory_demand_unused);
	
	public MemoryDemandView() {
		barBackground = res.getDrawable(R.drawable.optimize_mem_demand_bg);
		usedBarDrawable = res.getDrawable(R.drawable.optimize_mem_demand);
		usedIcon = res.getDrawable(R.drawable.optimize_used_icon);
		unusedIcon = res.getDrawable(R.drawable.optimize_unused_icon);
		
		visible = true;
	}
	
	/**
	 * 以字节为单位
	 * @param	usedBytes	已用内存
	 * @param	unusedBytes	未用内存
	 */
	public final void setMemory(long usedBytes, long unusedBytes){
		this.usedBytes = usedBytes;
		this.unusedBytes = unusedBytes;
	}
	
	@Override
	public final void draw2(Canvas canvas) {
		// When hidden nothing is drawn, not even the base component.
		if(visible) {
			super.draw2(canvas);
			
			canvas.save();
			canvas.translate(posX, posY);
			// Bar length is the view width less the left offset and right padding: width 480, posX
			// 20 and padding 20 give 440.
			float w = (width - posX - instrPaddingRight);
			barBackground.setBounds(0, 0, (int) w, (int) instrHeight);
			barBackground.draw(canvas);
			canvas.restore();
			
			// The float cast keeps this from being integer division; 300 MB used and 100 MB unused
			// give 0.75 × 440 = 330 px of filled bar.
			float usedBarWidth = w * (usedBytes / (float)(usedBytes + unusedBytes));
			canvas.save();
			canvas.translate(posX, posY);
			usedBarDrawable.setBounds(0, 0, (int) usedBarWidth, (int) instrHeight);
			usedBarDrawable.draw(canvas);
			canvas.restore();
			
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			
			canvas.save();
			String demand = demandText + ": ";
			canvas.translate(textPosX, posY + instrHeight + textMarginTop);
			// Drawing at y = -ascent puts the top of the text, not its baseline, at the translated
			// origin.
			canvas.drawText(demand, 0, -paint.ascent(), paint);
			// Moves the origin past the label so the used icon and amount follow it on the same
			// line.
			canvas.translate(paint.measureText(demand), 0);
			
			canvas.save();
			canvas.translate(0, usedIcon.getIntrinsicHeight() / 2);
			usedIcon.setBounds(0, 0, usedIcon.getIntrinsicWidth(), usedIcon.getIntrinsicHeight());
			usedIcon.draw(canvas);
			canvas.restore();
			
			// Integer division by 1024 * 1024 floors to whole megabytes: 1,610,612,736 bytes shows
			// as 1536M.
			String used = " " + usedText + (int)(usedBytes / (1024 * 1024)) + "M";
			paint.setColor(textDisabledColor);
			canvas.translate(usedIcon.getIntrinsicWidth(), 0);
			canvas.drawText(used, 0, -paint.ascent(), paint);
			canvas.restore();
			
			// The unused group is placed back from the right edge: width minus right padding, the
			// unused icon width and the measured width of the unused label, number and "M".
			float unusedIconTotalWidth = width - instrPaddingRight - unusedIcon.getIntrinsicWidth() - paint.measureText(" " + unusedText + (int)(unusedBytes / (1024 * 1024)) + "M");
			float offsetX = unusedIconTotalWidth;
			
			canvas.save();
			canvas.translate(offsetX, posY + instrHeight + textMarginTop);
			canvas.save();
			canvas.translate(0, usedIcon.getIntrinsicHeight() / 2);
			unusedIcon.setBounds(0, 0, unusedIcon.getIntrinsicWidth(), unusedIcon.getIntrinsicHeight());
			unusedIcon.draw(canvas);
			canvas.restore();
			canvas.translate(usedIcon.getIntrinsicWidth(), 0);
			
			String unused = " " + unusedText;
			// The unused label, number and "M" are drawn as three pieces so the number can take
			// its own colour; each piece's x is the summed measured width of the pieces before it.
			float unusedTextWidth = paint.measureText(unused);
			
			canvas.drawText(unused, 0, -paint.ascent(), paint);
			paint.setColor(numberColor);
			String number = String.valueOf((int)(unusedBytes / (1024 * 1024)));
			float numberWidth = paint.measureText(number);
			canvas.drawText(number, unusedTextWidth, -paint.ascent(), paint);
			// The trailing "M" goes back to the disabled colour, and the paint is left in that
			// colour.
			paint.setColor(textDisabledColor);
			
			float mWidth = unusedTextWidth + numberWidth;
			canvas.drawText("M", mWidth, -paint.ascent(), paint);
			canvas.restore();
		}	
	}
	
	public final void setVisible(boolean visible){
		this.visible = visible;
	}
}
