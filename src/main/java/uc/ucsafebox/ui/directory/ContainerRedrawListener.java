/*
 * Lets the list request a repaint: each onUpdate invalidates the container it was built with.
 */
package uc.ucsafebox.ui.directory;

import uc.uibase.UpdateListener;

final class ContainerRedrawListener implements UpdateListener
{
	private PrivacyDirListViewContainer container;

	ContainerRedrawListener(PrivacyDirListViewContainer container)
	{
		this.container = container;
	}

	@Override
	public final void onUpdate()
	{
		container.invalidate();
	}

}
