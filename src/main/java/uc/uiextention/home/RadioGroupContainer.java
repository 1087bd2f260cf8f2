/*
 * Holds the home screen's RadioButtonGroup and draws it after the base content. Each resize gives
 * the group the device screen width and a resource-defined height, not the size passed in; loading
 * the class reads that height through AppState.appContext, which must already be set.
 */
package uc.uiextention.home;

import android.graphics.Canvas;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.uibase.ItemContainer;
import uc.uibase.ItemSelectListener;

/**
 * 首页单选按钮组容器
 */
public final class RadioGroupContainer extends ItemContainer
{
	/**
	 * 单选按钮组
	 */
	private RadioButtonGroup radioGroup;
	
	/**
	 * 组件高度
	 */
	private static float height2 = AppState.appContext.getResources().getDimension(
					R.dimen.main_home_radiogroup_height);
	
	/**
	 * 实现重新设置大小的行为
	 */
	@Override
	public final void setSize(int width, int height)
	{
		super.setSize(width, height);
		if (radioGroup != null)
		{
			int screenWidth = DeviceUtil.getScreenWidth();
			// The float dimension is truncated to whole pixels.
			radioGroup.setSize(screenWidth, (int)height2);
		}
	}
	
	/**
	 * 绘制
	 */
	@Override
	public final void draw2(Canvas canvas)
	{
		super.draw2(canvas);
		drawChildren(canvas);
	}
	
	/**
	 * 设置Action监听器
	 */
	@Override
	public final void setActionListener(ItemSelectListener listener)
	{
		// radioGroup may be null here.
		if (radioGroup != null)
		{
			radioGroup.setActionListener(listener);
		}
	}
}
