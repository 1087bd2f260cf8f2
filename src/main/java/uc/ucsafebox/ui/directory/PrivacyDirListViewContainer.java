/*
 * Hosts the privacy-directory list. A PrivacyDirScrollView is built as the root element, with a
 * scrollbar, divider, spacing and a redraw listener that invalidates this view. addItem picks an
 * icon from the end of the file name and appends a row that shares this container's three
 * background drawables. clearItems empties the list and resets both indices. setFocusedIndex moves
 * the highlight overlay from the previously highlighted row to the newly focused one.
 */
package uc.ucsafebox.ui.directory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.FileEntry;
import uc.uibase.ItemAddListener;
import uc.uibase.UIComponent;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

public class PrivacyDirListViewContainer extends UIContainerView
{

	/* private fields */
	private Resources resources;

	private Drawable[] itemBackgrounds = null;
	private PrivacyDirScrollView listView;
	/**
	 * Field initializers run right after super() returns, so this listener exists before the
	 * constructor hands it to listView.
	 */
	private UpdateListener redrawListener = new ContainerRedrawListener(this);
	private PrivacyDirListItem listItem;
	/**
	 * -1 means no row. highlightedIndex changes only when the focused child really is a list row,
	 * while focusedIndex changes whenever the index changes.
	 */
	private int highlightedIndex = -1, focusedIndex = -1;

	public final void setFocusedIndex(int index)
	{
		// Asking for the current index again does nothing.
		if (focusedIndex != index)
		{
			UIComponent comp = listView.getChild(index);
			focusedIndex = index;
			if (comp != null && comp instanceof PrivacyDirListItem)
			{
				PrivacyDirListItem item = (PrivacyDirListItem) comp;
				// A row that is not already highlighted gets the focused drawable as its overlay.
				// Otherwise it gets the plain white one.
				if (index != highlightedIndex)
				{
					item.setHighlight(itemBackgrounds[2]);
					invalidate();
				}
				else
				{
					item.setHighlight(itemBackgrounds[0]);
					invalidate();
				}
				// The previously highlighted row is reset to white.
				if (highlightedIndex != -1)
				{
					UIComponent old = listView.getChild(highlightedIndex);
					if (old != null && old instanceof PrivacyDirListItem)
					{
						item = (PrivacyDirListItem) old;
						item.setHighlight(itemBackgrounds[0]);
						invalidate();
					}
				}
				highlightedIndex = index;
			}
		}
	}

	public PrivacyDirListViewContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PrivacyDirListViewContainer(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		this.setFocusable(true);

		final Resources res = getResources();
		this.resources = res;

		listView = new PrivacyDirScrollView();
		listView.setInvalidator(redrawListener);
		listView.setScrollbar(res
				.getDrawable(R.drawable.scrollbar_handle_vertical));
		listView.setScrollbarWidth((int) res
				.getDimension(R.dimen.restore_software_list_scroll_bar_size));
		listView.setDivider(res.getDrawable(R.drawable.history_list_divider));
		listView.setItemSpacing((int) res
				.getDimension(R.dimen.restore_software_list_divider_height));

		// Index 0 is white and is used for idle rows. Indices 1 and 2 share the focused drawable,
		// matching the states that draw2 looks up.
		itemBackgrounds = new Drawable[3];
		itemBackgrounds[0] = new ColorDrawable(0xFFFFFFFF);
		itemBackgrounds[1] = res.getDrawable(R.drawable.listitem_focused);
		itemBackgrounds[2] = res.getDrawable(R.drawable.listitem_focused);

		setRootElement(listView);
	}

	public final void clearItems()
	{
		listView.clearChildren();
		listView.scrollToTop();

		highlightedIndex = focusedIndex = -1;
	}

	public final void addItem(FileEntry fileInfo)
	{
		Drawable icon = null;
		if (null != fileInfo)
		{
			// Lowercasing makes the match ignore case, so "Photo.JPG" gets file_pic. The checks
			// have no dot, so any name ending in these letters matches.
			String name = fileInfo.name.toLowerCase();
			// An empty name leaves icon null, and the entry is then skipped, just as a null
			// fileInfo is.
			if (TextUtils.isEmpty(name))
				icon = null;
			else if (name.endsWith("jpg") || name.endsWith("png")
					|| name.endsWith("jpeg") || name.endsWith("bmp")
					|| name.endsWith("gif"))
			{
				icon = resources.getDrawable(R.drawable.file_pic);
			}
			else if (name.endsWith("mp4") || name.endsWith("3gp"))
			{
				icon = resources.getDrawable(R.drawable.file_video);
			}
			else
				icon = resources.getDrawable(R.drawable.file_icon);

			if (null != icon)
			{
				// listItem always points at the most recently added row.
				final PrivacyDirListItem itemCont = listItem = new PrivacyDirListItem();
				itemCont.setIcon(icon);
				// Rows get width 0 and a fixed height from resources.
				itemCont.setSize(0, (int) getResources().getDimension(
						R.dimen.privacy_directory_listview_item_height));
				itemCont.resetTextColor();
				itemCont.setTitleSize(resources
						.getDimension(R.dimen.font_size_eighteen));
				itemCont.setFileEntry(fileInfo);
				itemCont.setBackgrounds(itemBackgrounds);
				listView.appendChild(itemCont);
				// The list's current size is re-applied after every append.
				listView.setSize(listView.getWidth(), listView.getHeight());
				invalidate();
			}
		}
	}

	public final void setItemClickListener(ItemAddListener listener)
	{
		listView.setItemClickListener(listener);
	}

	public final int getFocusedIndex()
	{
		return focusedIndex;
	}

}
