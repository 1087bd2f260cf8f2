/*
 * Home-page layer view that redraws itself through postInvalidate on each update and paints a
 * translucent grey fill over its whole area beneath the base content.
 */
package uc.uiextention.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

/**
 * 主页浮层
 */
public class HomeWindowContainer extends UIContainerView implements UpdateListener
{

	/**
	 * 背景画笔
	 */
	private Paint paint;

	/**
	 * 主要按钮组
	 */
	private MainButtonGroup mainButtonGroup = null;

	/**
	 * 点击回调
	 */
	private ItemSelectListener itemSelectListener = null;

	public HomeWindowContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HomeWindowContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	
	@Override
	public final void onUpdate()
	{
		postInvalidate();
	}

	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The paint is created on the first draw and reused for later draws.
		if (this.paint == null)
		{
			this.paint = new Paint();
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setDither(true); // 设置防抖动
			// In this ARGB value the 0x77 alpha byte makes the fill partly transparent.
			paint.setColor(0x77dadada);
		}
		canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), this.paint);
		// The fill goes first so the base class draws its content on top.
		super.onDraw(canvas);
	}
}
