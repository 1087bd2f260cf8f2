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
	public final boolean canStartTouch(byte input_event, final int cx,
			final int cy)
	{
		final boolean flag = super.canStartTouch(input_event, cx, cy);

		// A drag clears the selection with -1, and the parent's result is returned unchanged.
		if (dragging)
			setSelected(-1);

		return flag;
	}
}
