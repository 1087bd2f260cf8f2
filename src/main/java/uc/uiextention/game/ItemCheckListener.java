package uc.uiextention.game;

import uc.uibase.ItemAddListener;
import uc.uibase.UIComponent;
import uc.uiextention.software.SoftwareItem;

/**
 * 条目单击回调辅助类
 */
final class ItemCheckListener implements ItemAddListener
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
	ItemCheckListener(RecommendGameListViewContainer c)
	{
		container = c;
	}

	@Override
	public final void onItemClicked(UIComponent source, int index)
	{
		// Only reacts while checkEnabled is set and only for events from this container's own
		// list.
		if (container.checkEnabled&& source == container.list)
		{
			// index is a child position. A missing or non-SoftwareItem child is ignored.
			UIComponent item = container.list.getChild(index);
			if (item != null && item instanceof SoftwareItem)
			{
				SoftwareItem softwareItem = (SoftwareItem) item;
				// Each event flips the checkbox, so two events on the same item cancel out.
				softwareItem.setCheckBoxChecked(!softwareItem.isCheckBoxChecked());
			}
		}
	}
}
