/*
 * Home-screen row of up to three RadioItem buttons, each 30 percent of the group's width, laid
 * side by side and centred as a block. Touch handling follows HomeButton, except that the tag of
 * the last child under a press is stored in selectedIndex, which RadioSelectListener passes to
 * selectIndex and to the handler. selectIndex checks one button and asks the root view to redraw;
 * draw2 paints a background chosen by the component state behind the children. Loading the class
 * reads marginTop through AppState.appContext, which must already be set.
 */
package uc.uiextention.home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

/**
 * 自定义单选按钮组
 */
public final class RadioButtonGroup extends ItemContainer
{

	/**
	 * 按钮顶部边距
	 */
	private static final float marginTop = AppState.appContext.getResources()
			.getDimension(R.dimen.main_home_customradioselectedbutton_margin_top);

	/**
	 * 按下态矩形区域
	 */
	private Rect bounds = new Rect();

	/**
	 * 按钮1
	 */
	private RadioItem firstButton;

	/**
	 * 按钮2
	 */
	private RadioItem secondButton;

	/**
	 * 按钮3
	 */
	private RadioItem thirdButton;

	/**
	 * 背景图片
	 */
	private Drawable[] backgrounds = null;

	/**
	 * 点击回调
	 */
	private ItemSelectListener clickListener = new RadioSelectListener(this);

	/**
	 * 消息循环
	 */
	Handler handler = null;

	/**
	 * 选中的按钮索引
	 */
	int selectedIndex;

	/**
	 * 构造单选按钮组实例
	 */
	public RadioButtonGroup()
	{
		// 配置可点击
		clickable = true;
	}

	/**
	 * 调整所有RadioItem按钮的位置和尺寸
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
		// Example: width 1000 gives radios 300 wide, a side gap of (1000 - 900) / 2 = 50, and x
		// positions 50, 350 and 650, all at y marginTop.
		int radioWidth = (int) (width * 0.3);
		// The radio height comes from resources on each call; the height argument does not affect
		// the radios.
		int radioHeight = (int) AppState.appContext.getResources().getDimension(
				R.dimen.main_home_customradioselectedbutton_a_height);
		if (firstButton != null)
		{
			firstButton.setSize(radioWidth, radioHeight);
			firstButton.setPosition(((width - 3 * radioWidth) / 2), (int) (marginTop));
		}
		if (secondButton != null)
		{
			secondButton.setSize(radioWidth, radioHeight);
			secondButton.setPosition((radioWidth + (width - 3 * radioWidth) / 2),
					(int) (marginTop));
		}
		if (thirdButton != null)
		{
			thirdButton.setSize(radioWidth, radioHeight);
			thirdButton.setPosition((radioWidth * 2 + (width - 3 * radioWidth) / 2),
					(int) (marginTop));
		}
	}

	@Override
	public final void draw2(Canvas canvas)
	{
		final int state = getState();
		// Only states 0 to 2 with a non-null array entry get a background; otherwise just the
		// children are drawn.
		if ((backgrounds != null) && (state >= 0) && (state < 3) && (backgrounds[state] != null))
		{
			// Bounds are reset on every draw so the background follows the current size.
			backgrounds[state].setBounds(0, 0, width, height);
			backgrounds[state].draw(canvas);
		}
		drawChildren(canvas);
	}

	@Override
	protected final int findChildAt(int x, int y, int[] position)
	{
		return super.findChildAt(x, y, position);
	}

	@Override
	public final boolean dispatchTouch(byte action, int x, int y)
	{
		boolean result = super.dispatchTouch(action, x, y);
		// 按下
		if (action == 0)
		{
			Vector<UIComponent> using = getChildren();
			for (UIComponent component : using)
			{
				if (component != null && component.getBounds().contains(x, y))
				{
					component.setState((byte) 2);
					// selectedIndex takes the child's tag, not its list position; if several
					// children contain the point, the last one in list order wins.
					this.selectedIndex = component.getTag();
				}
			}
			setState((byte) 2);
			return true;
		}

		// 移动
		if (action == 2)
		{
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
				// The pressed child is reset only if it is still under the point; either way the
				// group returns to state 0 and the release is consumed.
				if (component != null && component.getTag() == selectedIndex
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
			setState((byte) 0);
		}
		return result;
	}

	@Override
	protected final boolean onClick(int x, int y)
	{
		boolean result = false;
		// The first non-null button takes the click whatever the coordinates; the base onClick
		// runs only when all three are null.
		if (this.firstButton != null)
		{
			result = firstButton.performClick();
		}
		else if (this.secondButton != null)
		{
			result = secondButton.performClick();
		}
		else if (this.thirdButton != null)
		{
			result = thirdButton.performClick();
		}
		else
		{
			setState((byte) 0);
			result = super.onClick(x, y);
		}
		return result;
	}

	/**
	 * 选中指定主菜单按钮项
	 * 
	 * @param index
	 *            主菜单标签索引
	 */
	public final void selectIndex(int index)
	{
		// Nothing is changed unless all three buttons are non-null. An index outside 0 to 2 changes
		// nothing but still redraws.
		if (firstButton == null || secondButton == null || thirdButton == null)
		{
			return;
		}
		if (index == 0)
		{
			firstButton.setChecked(true);
			secondButton.setChecked(false);
			thirdButton.setChecked(false);
		}
		else if (index == 1)
		{
			firstButton.setChecked(false);
			secondButton.setChecked(true);
			thirdButton.setChecked(false);
		}
		else if (index == 2)
		{
			firstButton.setChecked(false);
			secondButton.setChecked(false);
			thirdButton.setChecked(true);
		}
		// RadioItem reads its checked flag only in draw2, so this redraw is what makes the new
		// choice visible.
		requestRootInvalidate();
	}
}
