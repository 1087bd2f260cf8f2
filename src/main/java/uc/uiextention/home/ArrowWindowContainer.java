/*
 * Container view that listens to updates from its own components; each update schedules a redraw
 * with postInvalidate, which Android allows from any thread.
 */
package uc.uiextention.home;

import android.content.Context;
import android.util.AttributeSet;

import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

/**
 * 带箭头边框显示浮层
 */
public class ArrowWindowContainer extends UIContainerView implements UpdateListener
{

	public ArrowWindowContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ArrowWindowContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public final void onUpdate()
	{
		this.postInvalidate();
	}
}
