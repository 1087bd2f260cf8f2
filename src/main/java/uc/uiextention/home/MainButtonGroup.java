/*
 * Stacks the home screen's bar buttons vertically for one of three modes, each with its own
 * HomeButton fields: two for mode 0 and four each for modes 1 and 2. setSize resizes every
 * non-null button to the new width and HomeButton.buttonHeight, then onSizeChanged places only the
 * current mode's buttons from the top, separated by buttonMarginTop, and sets this group's height
 * to the stacked total. Hit-testing returns the first child in list order whose bounds contain the
 * point, and setActionListener reaches only the current mode's buttons. Loading the class reads
 * three dimensions through AppState.appContext, which must already be set.
 */
package uc.uiextention.home;

import android.graphics.Canvas;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.uibase.ItemContainer;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

/**
 * 首页长条形按钮组合
 */
public final class MainButtonGroup extends ItemContainer
{

	/**
	 * 按钮显示模式（0、1、2）
	 */
	private int mode;
	
	/**
	 * 模式0的第一个按钮
	 */
	private HomeButton buttonZero = null;
	
	/**
	 * 模式0的第二个按钮
	 */
	private HomeButton buttonZeroSecond = null;

	/**
	 * 模式1的第一个按钮
	 */
	private HomeButton buttonOneFirst;

	/**
	 * 模式1的第二个按钮
	 */
	private HomeButton buttonOneSecond;

	/**
	 * 模式1的第三个按钮
	 */
	private HomeButton buttonOneThird;

	/**
	 * 模式1的第四个按钮
	 */
	private HomeButton buttonOneFourth;

	/**
	 * 模式2的第一个按钮
	 */
	private HomeButton buttonTwoFirst;

	/**
	 * 模式2的第二个按钮
	 */
	private HomeButton buttonTwoSecond;

	/**
	 * 模式2的第三个按钮
	 */
	private HomeButton buttonTwoThird;

	/**
	 * 模式2的第四个按钮
	 */
	private HomeButton buttonTwoFourth;

	/**
	 * 单选按钮高度
	 */
	private static float buttonHeight = AppState.appContext.getResources().getDimension(
			R.dimen.main_home_customradioselectedbutton_a_height);

	/**
	 * 窗口顶部边距
	 */
	private static float windowMarginTop = AppState.appContext.getResources().getDimension(
			R.dimen.main_ui_window_margin_top);

	/**
	 * 按钮之间的间距
	 */
	private static float buttonMarginTop = AppState.appContext.getResources().getDimension(
			R.dimen.main_ui_button_margin_top);

	/**
	 * 屏幕宽
	 */
	private float screenWidth = DeviceUtil.getScreenWidth();

	/**
	 * 屏幕高
	 */
	private float screenHeight = DeviceUtil.getScreenHeight();

	/**
	 * 查找包含指定坐标的子组件
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param position
	 *            用于返回子组件位置
	 * @return 子组件索引，未找到时为-1
	 */
	@Override
	protected final int findChildAt(int x, int y, int[] position)
	{
		if ((children == null) || (children.size() == 0))
		{
			return -1;
		}
		int i = 0;
		for (i = 0; i < children.size(); i++)
		{
			UIComponent comp = children.get(i);
			// Children are tested in list order, so the earlier of two overlapping children wins;
			// Rect.contains excludes the right and bottom edges.
			if (comp.getBounds().contains(x, y))
			{
				// position is filled only when it holds at least two entries; a null or shorter
				// array is left alone and the index is still returned.
				if ((position != null) && (position.length >= 2))
				{
					// It receives the child's own position, not the point relative to that child.
					position[0] = comp.getPosition().x;
					position[1] = comp.getPosition().y;
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * 重新设置尺寸
	 */
	@Override
	public final void setSize(int width, int height)
	{
		super.setSize(width, height);
		// From here screenWidth and screenHeight hold this group's size, replacing the device size
		// read when the object was built.
		screenWidth = width;
		screenHeight = height;
		// All ten button fields are resized whatever the mode; onSizeChanged then sizes the
		// current mode's buttons again while placing them.
		if (buttonZero != null)
		{
			buttonZero.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonZeroSecond != null)
		{
			buttonZeroSecond.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonOneFirst != null)
		{
			buttonOneFirst.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonOneSecond != null)
		{
			buttonOneSecond.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonOneThird != null)
		{
			buttonOneThird.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonOneFourth != null)
		{
			buttonOneFourth.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonTwoFirst != null)
		{
			buttonTwoFirst.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonTwoSecond != null)
		{
			buttonTwoSecond.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonTwoThird != null)
		{
			buttonTwoThird.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		if (buttonTwoFourth != null)
		{
			buttonTwoFourth.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
		}
		// onSizeChanged runs last and overwrites height with the stacked total, so the group keeps
		// that height instead of the argument.
		onSizeChanged();
	}

	/**
	 * 绘制
	 */
	@Override
	public final void draw2(Canvas canvas)
	{
		// Children are drawn after the base class's draw2, over anything it paints.
		super.draw2(canvas);
		drawChildren(canvas);
	}

	/**
	 * 改变尺寸时调整布局
	 */
	@Override
	protected final void onSizeChanged()
	{
		// nextY grows by each placed button's height plus buttonMarginTop. Example: four buttons
		// 100 high with a margin of 10 sit at 0, 110, 220 and 330, and the group height becomes
		// 440, trailing margin included.
		float nextY = 0;
		// A mode other than 0, 1 or 2 places no button and sets height to 0.
		if (mode == 1)
		{
			if (buttonOneFirst != null)
			{
				// Each y is truncated from the running float total, so fractional margins can make
				// gaps differ by a pixel.
				buttonOneFirst.setPosition(0, (int) (nextY));
				buttonOneFirst.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonOneFirst.getHeight() + buttonMarginTop;
			}
			if (buttonOneSecond != null)
			{
				buttonOneSecond.setPosition(0, (int) (nextY));
				buttonOneSecond.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonOneSecond.getHeight() + buttonMarginTop;
			}
			if (buttonOneThird != null)
			{
				buttonOneThird.setPosition(0, (int) (nextY));
				buttonOneThird.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonOneThird.getHeight() + buttonMarginTop;
			}
			if (buttonOneFourth != null)
			{
				buttonOneFourth.setPosition(0, (int) (nextY));
				buttonOneFourth.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonOneFourth.getHeight() + buttonMarginTop;
			}
		}
		else if (mode == 2)
		{
			if (buttonTwoFirst != null)
			{
				buttonTwoFirst.setPosition(0, (int) (nextY));
				buttonTwoFirst.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonTwoFirst.getHeight() + buttonMarginTop;
			}
			if (buttonTwoSecond != null)
			{
				buttonTwoSecond.setPosition(0, (int) (nextY));
				buttonTwoSecond.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonTwoSecond.getHeight() + buttonMarginTop;
			}
			if (buttonTwoThird != null)
			{
				buttonTwoThird.setPosition(0, (int) (nextY));
				buttonTwoThird.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonTwoThird.getHeight() + buttonMarginTop;
			}
			if (buttonTwoFourth != null)
			{
				buttonTwoFourth.setPosition(0, (int) (nextY));
				buttonTwoFourth.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
				nextY += buttonTwoFourth.getHeight() + buttonMarginTop;
			}
		}
		else if (mode == 0)
		{
            if (buttonZero != null)
            {
                // Mode 0 stacks whichever of its two buttons exist in the same way.
                buttonZero.setPosition(0, (int) (nextY));
                buttonZero.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
                nextY += buttonZero.getHeight() + buttonMarginTop;
            }
            
            if (buttonZeroSecond != null)
            {
                buttonZeroSecond.setPosition(0, (int) (nextY));
                buttonZeroSecond.setSize((int) screenWidth, (int) HomeButton.buttonHeight);
                nextY += buttonZeroSecond.getHeight() + buttonMarginTop;
            }
		}
		height = (int) nextY;

	}

	@Override
	public final void setActionListener(ItemSelectListener listener)
	{
		// Only the current mode's buttons get the listener; in modes 1 and 2 all of them must be non-null.
		// After a mode change, set the listener again.
		if (mode == 1)
		{
			buttonOneFirst.setActionListener(listener);
			buttonOneSecond.setActionListener(listener);
			buttonOneThird.setActionListener(listener);
			buttonOneFourth.setActionListener(listener);
		}
		else if (mode == 2)
		{
			buttonTwoFirst.setActionListener(listener);
			buttonTwoSecond.setActionListener(listener);
			buttonTwoThird.setActionListener(listener);
			buttonTwoFourth.setActionListener(listener);
		}
        else if (mode == 0)
        {
            if (buttonZero != null)
            {
                buttonZero.setActionListener(listener);
            }
            if (buttonZeroSecond != null)
            {
                buttonZeroSecond.setActionListener(listener);
            }
        }
	}
}
