/*
 * Flips every SoftwareItem in the container's list according to the selection header's button
 * state: state 1 becomes 2 and checks all, state 2 becomes 1 and unchecks all, and any other state
 * changes nothing. Children of other types are skipped.
 */
package uc.uiextention.game;

import java.util.Vector;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;
import uc.uiextention.software.SoftwareItem;

/**
 * 全选按钮点击回调辅助类
 */
final class SelectAllListener implements ItemSelectListener
{
	/**
	 * 所属容器对象
	 */
	private RecommendGameListViewContainer container;

	/**
	 * 仅限内部调用的构造器
	 * 
	 * @param c
	 *            所属容器对象
	 */
	SelectAllListener(RecommendGameListViewContainer c)
	{
		container = c;
	}

	@Override
	public final void onItemSelected(UIComponent root)
	{
		// selectionHelper must be set before the first callback.
		if (container.selectionHelper.getButtonState() == 1)
		{
			container.selectionHelper.setButtonState(2);
			Vector<UIComponent> components = container.list.getChildren();
			for (UIComponent component : components)
			{
				if (component instanceof SoftwareItem)
				{
					((SoftwareItem) component).setCheckBoxChecked(true);
				}
			}
		}
		else if (container.selectionHelper.getButtonState() == 2)
		{
			container.selectionHelper.setButtonState(1);
			Vector<UIComponent> components = container.list.getChildren();
			for (UIComponent component : components)
			{
				if (component instanceof SoftwareItem)
				{
					((SoftwareItem) component).setCheckBoxChecked(false);
				}
			}
		}
	}
}
