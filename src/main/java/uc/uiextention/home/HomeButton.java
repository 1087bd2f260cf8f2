/*
 * Clickable bar-shaped home-screen container that tracks the pressed child and forwards clicks to
 * an ItemGroup controller. setSize rebuilds a full-size hit rectangle and lays the controller
 * inside a 10-pixel side margin. dispatchTouch lets the base class see each event first, then
 * marks touched children and the button itself as pressed, clearing this on release. Loading the
 * class reads buttonHeight through AppState.appContext, which must already be set.
 */
package uc.uiextention.home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;

import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;
import uc.uibase.ItemGroup;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

/**
 * 首页长条形按钮
 */
public final class HomeButton extends ItemContainer
{

	/**
	 * ItemGroup控制器
	 */
	private ItemGroup controller;

	/**
	 * 按下态矩形区域
	 */
	private Rect bounds = new Rect();

	/**
	 * 背景图
	 */
	private Drawable[] background2 = null;

	/**
	 * 点击回调
	 */
	private ItemSelectListener clickListener = new HomeItemClickListener(this);

	/**
	 * 消息循环
	 */
	Handler handler = null;

	/**
	 * 按钮高度
	 */
	public static final float buttonHeight = AppState.appContext.getResources().getDimension(
			R.dimen.main_ui_button_height);

	/**
	 * 按钮索引
	 */
	int index;

	/**
	 * 按下的子组件标签
	 */
	private int pressedTag;

	/**
	 * 构造首页按钮实例
	 */
	public HomeButton()
	{
		// 配置可点击
		clickable = true;
	}

	@Override
	protected final int findChildAt(int x, int y, int[] position)
	{
		return super.findChildAt(x, y, position);
	}

	/**
	 * 重新设置尺寸，并调整控制器的位置和尺寸
	 * 
	 * @param width
	 *            新宽度
	 * @param height
	 *            新高度
	 */
	@Override
	public final void setSize(int width, int height)
	{
		super.setSize(width, height);
		// bounds is taken from this.width and this.height after super.setSize, and move events are
		// tested against it.
		bounds = new Rect(0, 0, this.width, this.height);
		if (controller != null)
		{
			// Example: width 300 gives a controller 280 wide at x 10, y 20, as tall as
			// buttonHeight.
			int w = width - 2 * 10;
			controller.setSize(w, (int) buttonHeight);
			controller.setPosition(10, 20);
		}
	}

	/**
	 * 绘制
	 */
	@Override
	public final void draw2(Canvas canvas)
	{
		drawChildren(canvas);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param action
	 *            事件类型
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 操作是否成功
	 */
	@Override
	public final boolean dispatchTouch(byte action, int x, int y)
	{
		// The base result counts only for moves and unrecognised actions; down and up return true
		// regardless.
		boolean result = super.dispatchTouch(action, x, y);
		// 按下
		if (action == 0)
		{
			Vector<UIComponent> using = getChildren();
			// Every child under the point gets state 2, and pressedTag keeps the tag of the last
			// such child in list order.
			for (UIComponent component : using)
			{
				if (component != null && component.getBounds().contains(x, y))
				{
					component.setState((byte) 2);
					this.pressedTag = component.getTag();
				}
			}
			setState((byte) 2);
			return true;
		}

		// 移动
		if (action == 2)
		{
			// When the inherited pressedIndex is -1, every child is put back to state 0.
			if (pressedIndex == -1)
			{
				Vector<UIComponent> components = getChildren();
				for (UIComponent component : components)
				{
					if (component != null)
					{
						component.setState((byte) 0);
					}
				}
			}
			// A move inside the button's own rectangle counts as handled even if the base class
			// declined it.
			if (bounds.contains(x, y))
			{
				result = true;
			}
		}
		// 抬起
		else if (action == 1)
		{
			Vector<UIComponent> components = getChildren();
			for (UIComponent component : components)
			{
				// Only the child that was pressed and is still under the point is reset here; in
				// every case the button returns to state 0 and the release is consumed.
				if (component != null && component.getTag() == pressedTag
						&& component.getBounds().contains(x, y))
				{
					component.setState((byte) 0);
					setState((byte) 0);
					return true;
				}
			}
			setState((byte) 0);
			return true;
		}
		else
		{
			// Actions other than 0, 1 and 2 clear the button's state and return the base result.
			setState((byte) 0);
		}
		return result;
	}

	/**
	 * 处理键盘事件
	 * 
	 * @param event
	 *            事件对象
	 * @return 操作是否成功
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
		{
			// Up and down D-pad presses are reported as unhandled and never reach the base class.
			return false;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	
	/**
	 * 点击事件的默认实现
	 * 
	 * @param x
	 *            相对横坐标
	 * @param y
	 *            相对纵坐标
	 * @return 操作是否成功
	 */
	@Override
	protected final boolean onClick(int x, int y)
	{
		boolean result = false;
		if (controller != null)
		{
			// Without a controller the click only resets the pressed state and returns false.
			result = controller.performClick();
		}
		else
		{
			setState((byte) 0);
		}
		return result;
	}
}
