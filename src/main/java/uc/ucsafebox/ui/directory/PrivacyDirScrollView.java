/*
 * A list for the privacy directory with scrolling turned off. If a touch starts while the base
 * class reports dragging, the selection is cleared.
 */
package uc.ucsafebox.ui.directory;

import uc.uibase.HighlightListView;

public final class PrivacyDirScrollView extends HighlightListView
{
	// disable scrolling of the file list
	public PrivacyDirScrollView()
	{
		super();
		this.scrollable = false;
	}

	@Override
	public final boolean canStartTouch(byte action, final int cx,
			final int cy)
	{
		final boolean canStart = super.canStartTouch(action, cx, cy);

		if (dragging)
			setSelected(-1);

		return canStart;
	}
}
