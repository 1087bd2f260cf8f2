/*
 * Container view for a radio-group layer that redraws itself through postInvalidate whenever a
 * component reports an update.
 */
package uc.uiextention.home;

import android.content.Context;
import android.util.AttributeSet;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

/**
 * 带单选按钮组浮层
 */
public class CheckButtonWindowContainer extends UIContainerView implements
		UpdateListener
{

	private RadioGroupContainer radioGroupContainer = null;

	private ItemSelectListener itemSelectListener = null;

	public CheckButtonWindowContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CheckButtonWindowContainer(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public final void onUpdate()
	{
		// postInvalidate queues the redraw on the UI thread, so onUpdate may be called from worker
		// threads.
		this.postInvalidate();
	}
}
