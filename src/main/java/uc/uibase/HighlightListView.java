package uc.uibase;

import android.graphics.Canvas;

/**
 * 实现选中状态高亮显示的ListView控件，底端对齐条目
 */
public class HighlightListView extends ScrollList
{
	private boolean autoSelect = true;
	private CheckableComponent selectedItem = null;
	// 选中组件的绘制偏移
	private int pendingOffset = 0;
	// 选中组件的高度
	private int lastHeight = 0;
	
	/**
	 * Finds the last checkable child up to the first visible index and checks it. Any early break
	 * leaves selected null, which unchecks the previous item in step 2.
	 */
	@Override
	protected final void drawChildren(Canvas canvas)
	{
		// 1. 获取选中组件
		CheckableComponent selected = null;
		do
		{
			// 未发生滚动时不存在选中组件
			if (scrollOffset >= 0)
			{
				break;
			}
			final int count = children.size();
			if (count <= 0)
			{
				break;
			}
			// 考虑一些极端情况，焦点值已经失效，要在绘制前纠正位置
			int index = firstVisible >= 0 ? firstVisible : count - 1;
			if (index < 0)
			{
				break;
			}
			// 扫描组件位置，记录最后一个可选中组件的索引
			int y = scrollOffset;
			int selectedIndex = -1;
			// y starts at the negative scroll offset and adds each height plus spacing. For
			// example, offset -30, heights 40, spacing 2 and index 1 give y = 54.
			for (int position = 0; position <= index; position++)
			{
				final UIComponent comp = children.get(position);
				y += comp.getHeight() + itemSpacing;
				if (comp instanceof CheckableComponent)
				{
					selectedIndex = position;
				}
			}
			// 如果不存在可选中组件，或者它正是底端组件且恰好对齐
			if (selectedIndex < 0 || (selectedIndex == index && y == 0))
			{
				break;
			}
			selected = (CheckableComponent) children.get(selectedIndex);
			// 扫描后续组件，计算选中组件的绘制偏移
			int offset = 0;
			// Stops at the next checkable child, where the offset is y minus the last recorded
			// height, or once y passes insetTop plus that height.
			for (++index; index < children.size(); index++)
			{
				final UIComponent comp = children.get(index);
				if (comp instanceof CheckableComponent)
				{
					offset = y - lastHeight;
					break;
				}
				y += comp.getHeight() + itemSpacing;
				if (y > insetTop + lastHeight)
				{
					break;
				}
			}
			// Only written here, so frames that break early keep the previous offset.
			pendingOffset = offset;
		} while (false);
		// 2. 在必要时更新选中组件对象的状态
		if (selectedItem != selected)
		{
			// With autoSelect off the checked flags stay frozen, but selectedItem still follows
			// the scroll.
			if (autoSelect)
			{
				if (selectedItem != null)
				{
					selectedItem.setChecked(false);
				}
				if (selected != null)
				{
					selected.setChecked(true);
				}
			}
			selectedItem = selected;
		}
		// 3. 绘制子组件
	    super.drawChildren(canvas);
	    // 4. 按选中组件的偏移调整画布
	    if (selectedItem != null)
	    {
	    	do
	    	{
		    	// 4.1 检查是否存在底端组件
				final int count = children.size();
				if (count <= 0)
				{
					break;
				}
				final int currentFirst = firstVisible >= 0 ? firstVisible : count - 1;
				if (currentFirst < 0)
				{
					break;
				}
				// 4.2 记录选中组件的高度并应用偏移
				lastHeight = selectedItem.getHeight();
				final int y = pendingOffset;
				if (currentFirst >= 0)
				{
					if (y != 0)
					{
						canvas.save();
						canvas.translate(0, y);
					}
					if (y != 0)
					{
						canvas.restore();
					}
				}
	    	} while (false);
	    }
	}

	/**
	 * 结束选中状态的实时刷新
	 */
	public final void disableAutoSelect()
	{
		autoSelect = false;
	}
}
