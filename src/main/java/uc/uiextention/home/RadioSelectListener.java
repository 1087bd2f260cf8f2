/*
 * Select callback for a RadioButtonGroup: it checks the button whose tag was last pressed and,
 * when a handler is set, sends it a message whose what and obj both hold that index.
 */
package uc.uiextention.home;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

/**
 * 条目单击回调辅助类
 */
final class RadioSelectListener implements ItemSelectListener
{
	/**
	 * 所属容器对象
	 */
	private RadioButtonGroup container;

	/**
	 * 仅限内部调用的构造器
	 * 
	 * @param c
	 *            所属容器对象
	 */
	RadioSelectListener(RadioButtonGroup c)
	{
		container = c;
	}

	@Override
	public final void onItemSelected(UIComponent root)
	{
		this.container.selectIndex(container.selectedIndex);
		if (container.handler != null)
		{
			container.handler.obtainMessage(container.selectedIndex, container.selectedIndex).sendToTarget();
		}
	}
}
