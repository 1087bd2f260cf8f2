/*
 * Checkable home-screen radio button drawn as a background, a horizontally centred icon and a
 * centred label under the icon. The checked flag chooses between the checked and unchecked image
 * arrays and sets the label colour, white when checked and black otherwise, while index picks the
 * entry inside each array. The icon's top sits marginTop below the item's top and the label's top
 * starts right under the icon. Loading the class reads three dimensions through
 * AppState.appContext, which must already be set.
 */
package uc.uiextention.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Checkable;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIComponent;

/**
 * 自定义单选按钮，带图标和标签文本
 */
public final class RadioItem extends UIComponent implements Checkable
{

	/**
	 * 标签文本
	 */
	private String text;

	/**
	 * 选中标志
	 */
	private boolean checked;

	/**
	 * 图标到顶部的距离
	 */
	private static final float marginTop = AppState.appContext.getResources().getDimension(
			R.dimen.main_home_customradioselectedbutton_margin_top);

	/**
	 * UI图标到顶部距离
	 */
	private static int iconMarginTop = (int) AppState.appContext.getResources().getDimension(
			R.dimen.main_ui_icon_margin_top);

	/**
	 * 未选中态背景图
	 */
	private Drawable[] uncheckedBackgrounds;

	/**
	 * 选中态背景图
	 */
	private Drawable[] checkedBackgrounds;

	/**
	 * 未选中态图标
	 */
	private Drawable[] uncheckedIcons;
	
	/**
	 * 选中态图标
	 */
	private Drawable[] checkedIcons;
	
	
	/**
	 * 图片数组索引
	 */
	private int index;

	/**
	 * 文本大小
	 */
	private static int textSize = (int) AppState.appContext.getResources().getDimension(
			R.dimen.main_ui_default_text_size);

	private float fontSize = textSize;

	/**
	 * 文本颜色
	 */
	private int textColor;

	/**
	 * 绘制
	 */
	@Override
	public final void draw2(Canvas canvas)
	{
		Rect drawingBounds = new Rect(0, 0, width, height);
		Drawable checkedIcon = null;
		Drawable backgroundDrawable = null;
		if (isChecked())
		{
			// All four arrays must be non-null and longer than index when this item draws; single
			// entries may be null and are then skipped.
			checkedIcon = checkedIcons[index];
			backgroundDrawable = this.checkedBackgrounds[index];
			textColor = Color.WHITE;
		}
		else
		{
			checkedIcon = uncheckedIcons[index];
			backgroundDrawable = this.uncheckedBackgrounds[index];
			textColor= Color.BLACK;
		}
		if (backgroundDrawable != null)
		{
			backgroundDrawable.setBounds(drawingBounds);
			backgroundDrawable.draw(canvas);
		}

		if (checkedIcon != null)
		{
			// Example: width 200 and an icon 48 wide give a left margin of 76.
			int marginLeft = (width - checkedIcon.getIntrinsicWidth()) / 2;
			float iconMarginTop = marginTop;
			int checkedIconWidth = checkedIcon.getIntrinsicWidth();
			int checkedIconHeight = checkedIcon.getIntrinsicHeight();
			Rect checkedIconBounds = new Rect(0, 0, checkedIconWidth, checkedIconHeight);
			canvas.save();
			canvas.translate(marginLeft, iconMarginTop);
			checkedIcon.setBounds(checkedIconBounds);
			checkedIcon.draw(canvas);
			canvas.restore();
			// The label is drawn only when there is an icon, because its y depends on the icon
			// height.
			if (!TextUtils.isEmpty(this.text))
			{
				
				paint.setTextSize(fontSize);
				paint.setColor(this.textColor);
				paint.setTextAlign(Paint.Align.CENTER);				
				float textX = width/2;
				float textY = marginTop + checkedIconHeight;
				canvas.save();
				canvas.translate(textX, textY);
				// ascent is negative, so y = -ascent puts the top of the text at textY; centre
				// alignment makes x 0 the middle of the item.
				canvas.drawText(this.text,0, -this.paint.ascent() , this.paint);
				canvas.restore();
			}
		}
	}

	/**
	 * 是否选中
	 * 
	 * @return 是否选中
	 */
	@Override
	public final boolean isChecked()
	{
		return this.checked;
	}

	/**
	 * 设置单选按钮的状态
	 * 
	 * @param check
	 *            是否选中状态
	 */
	@Override
	public final void setChecked(boolean check)
	{
		// Only the flag is stored; nothing here requests a redraw.
		this.checked = check;
	}

	/**
	 * 切换选中态
	 */
	@Override
	public final void toggle()
	{
		this.checked = !this.checked;
	}
}
