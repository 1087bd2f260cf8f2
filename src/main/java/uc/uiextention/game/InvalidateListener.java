/*
 * Update callback that the recommended-games container hands to its software list; each update
 * calls the container's invalidate, which Android expects to run on the UI thread.
 */
package uc.uiextention.game;

import uc.uibase.UpdateListener;

/**
 * 列表的刷新监听器
 */
final class InvalidateListener implements UpdateListener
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
	InvalidateListener(RecommendGameListViewContainer c)
	{
		container = c;
	}

	@Override
	public final void onUpdate()
	{
		container.invalidate();
	}
}
