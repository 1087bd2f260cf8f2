/*
 * Hosts a scrolling list of software rows with an optional header and moves each row through its
 * layouts: a selection checkbox, a download progress bar, and a final state icon and text. addItem
 * decodes a per-row flag into one of these layouts. A state-3 row or setActiveItem makes one row
 * active; setActiveDownloadedBytes and setActiveSize then update it until finishItem or
 * resetActiveItem clears it. Rows are found by their tag, the software id. The three listener
 * objects read the package-visible itemList, headerItem and selectionMode fields.
 */
package uc.uiextention.software;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.uibase.ItemAddListener;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

public class RestoreSoftListViewContainer extends UIContainerView {
	/**
	 * Package-visible so that HeaderSelectAllListener and ItemToggleListener can walk its
	 * children.
	 */
	SoftwareList itemList = null;
	HeaderItem headerItem = null;
	private Drawable[] itemBackgrounds = null;
	private Drawable[] statusIcons = null;
	/**
	 * The one row that receives download updates, or null when there is none.
	 */
	private SoftwareItem activeItem = null;
	/**
	 * Each row receives this handler when addItem creates it, so rows added before setHandler keep
	 * the handler they were given.
	 */
	private Handler handler = null;
	/**
	 * ItemToggleListener reads this flag, and row clicks toggle checkboxes only while it is true.
	 */
	boolean selectionMode = true;
	/**
	 * These listeners only store this container, so building them in field initializers, before
	 * the constructor body runs, needs no other state.
	 */
	private UpdateListener invalidateListener = new ContainerInvalidateListener(this);
	private ItemSelectListener headerClickListener = new HeaderSelectAllListener(this);
	private ItemAddListener itemClickListener = new ItemToggleListener(this);

	public RestoreSoftListViewContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RestoreSoftListViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		Resources res = getResources();
		itemList = new SoftwareList();
		itemList.setInvalidator(invalidateListener);
		itemList.setScrollbar(res.getDrawable(R.drawable.scrollbar_handle_vertical));
		itemList.setScrollbarWidth((int) res.getDimension(R.dimen.restore_software_list_scroll_bar_size));
		itemList.setDivider(getResources().getDrawable(R.drawable.list_divider));
		itemList.setItemSpacing((int) res.getDimension(R.dimen.restore_software_list_divider_height));
		itemList.disableAutoSelect();
		itemList.setItemClickListener(itemClickListener);
		// Every SoftwareItem gets this same array for its states. Slots 1 and 2 share the focused
		// drawable.
		itemBackgrounds = new Drawable[3];
		itemBackgrounds[0] = new ColorDrawable(Color.WHITE);
		itemBackgrounds[1] = res.getDrawable(R.drawable.listitem_focused);
		itemBackgrounds[2] = res.getDrawable(R.drawable.listitem_focused);
		// Slot 0 marks canceled rows, slot 1 marks rows with an error, and slot 2 marks completed
		// rows.
		statusIcons = new Drawable[3];
		statusIcons[0] = res.getDrawable(R.drawable.icon_warning);
		statusIcons[1] = res.getDrawable(R.drawable.icon_error);
		statusIcons[2] = res.getDrawable(R.drawable.complete_icon);
		// all items are placed inside itemList
		setRootElement(itemList);
	}

	public final void clearItems() {
		itemList.clearChildren();
		// Scrolls back to the top so the next set of rows starts at the top.
		itemList.scrollToTop();
	}

	public final void setActiveDownloadedBytes(int bytes) {
		if (activeItem != null) {
			activeItem.setDownloadedBytes(bytes);
		}
	}

	/**
	 * The row is found by its tag, the software id. Children that are not SoftwareItem, such as
	 * the header, are ignored. The view is invalidated either way.
	 */
	public final void setItemIcon(int id, Drawable icon) {
		UIComponent child = itemList.findChildByTag(id);
		if ((child != null)&& (child instanceof SoftwareItem)) {
			SoftwareItem item = (SoftwareItem) child;
			item.setIcon(icon);
		}
		invalidate();
	}

	/**
	 * Switches the row to its download layout and makes it the target of setActiveDownloadedBytes,
	 * setActiveSize and finishItem. The row is found by its tag, the software id. If no
	 * SoftwareItem matches, the previous active row is kept. id must not be null.
	 */
	public final void setActiveItem(Integer id) {
		UIComponent comp = itemList.findChildByTag(id.intValue());
		if ((comp != null) && (comp instanceof SoftwareItem)) {
			SoftwareItem item = (SoftwareItem) comp;
			// This is the same switch as a state-3 row in addItem, except that the detail button
			// is left as it is and no total size is set.
			item.hideCheckBox();
			item.hideVersionText();
			item.showCancelButton();
			item.showProgressBar();
			activeItem = item;
		}
		invalidate();
	}

	public final void setHeader(String name, boolean buttonVisible) {
		if (headerItem != null) {
			// Only the first occurrence of the old header is removed before the new one is built.
			for (int i = 0; i < itemList.getChildCount(); i++) {
				if (itemList.getChild(i) == headerItem) {
					itemList.removeChild(i);
					break;
				}
			}
		}
		Resources res = getResources();
		headerItem = new HeaderItem();
		// The width is given as 0 and the height comes from the dimension resource.
		headerItem.setSize(0, (int) res.getDimension(R.dimen.restore_software_list_header_item_height));
		Drawable bg = getResources().getDrawable(R.drawable.software_item_separator_bg);
		headerItem.setBackground(bg);
		headerItem.setHeaderText(name);
		headerItem.setHeaderTextSize(res.getDimension(R.dimen.restore_software_list_header_str_size));
		// initButton passes the header's action listener on to the button it creates, so the
		// listener has to be set first.
		headerItem.setActionListener(headerClickListener);
		if (buttonVisible) {
			headerItem.initButton();
		}
		// Index 0 keeps the header above every row.
		itemList.addChild(headerItem, 0);
		// The list is given its own current size again with the new child present; addItem does
		// the same after appending.
		itemList.setSize(itemList.getWidth(), itemList.getHeight());
		invalidate();
	}

	public final void addItem(SoftwareInfo sinfo,
                              int flag, int mode) {
		// A null sinfo adds nothing and does not invalidate.
		if (sinfo != null) {
			SoftwareItem item = new SoftwareItem();
			item.setHandler(handler);
			item.setStateBackgrounds(itemBackgrounds);
			item.setTag(sinfo.id);
			item.setSize(0, (int) getResources().getDimension(R.dimen.restore_software_list_item_height));
			item.setTitle(sinfo.title);
			item.setVersion(sinfo.version);
			if (mode == 3) {
				item.setSubtitle(sinfo.description);
			}
			// The stored checked value applies only to layouts other than states 1 and 2, which
			// overwrite it just below.
			item.setCheckBoxChecked(sinfo.checked);
			if (sinfo.icon == null) {
				item.setIcon(getResources().getDrawable(R.drawable.software_default));
			} else {
				item.setIcon(sinfo.icon);
			}
			// The low 16 bits choose the row layout. The high 16 bits, read with an unsigned
			// shift, give the error kind for state 4. For example, flag 0x00050004 gives state 4
			// and error 5, which shows the cannot-connect-network text.
			int state = flag & 0xFFFF;
			if (state == 2) {
				item.showCheckBox();
				item.setCheckBoxChecked(true);
			}
			if (state == 1) {
				item.showCheckBox();
				item.setCheckBoxChecked(false);
			}
			// Detail buttons appear only in modes 2 and 3, and only on rows that show a checkbox.
			if ((mode == 3 || mode == 2) && (state == 2 || state == 1)) {
				item.showDetailButton();
			}
			// The row becomes active and replaces any earlier active row, whose layout is left as
			// it was.
			if (state == 3) {
				item.hideCheckBox();
				item.hideVersionText();
				item.hideDetailButton();
				item.showCancelButton();
				item.showProgressBar();
				item.setTotalBytes(sinfo.size);
				activeItem = item;
			}
			if (state == 5) {
				item.showInstallButton();
			}
			if (state == 6) {
				item.setStateImage(statusIcons[2]);
			} else if (state == 4) {
				Resources res = getResources();
				int errType = flag >>> 16;
				// Error 1 gets the warning icon and the canceled text. Errors 6 and 9 share one
				// text, and any value outside 1 and 4 to 9 shows the unknown-error text.
				if (errType == 1) {
					item.setStateImage(statusIcons[0]);
					item.setStateText(res.getString(R.string.canceled));
				} else {
					item.setStateImage(statusIcons[1]);
					String errText;
					if (errType == 4) {
						errText = res.getString(R.string.cannot_connect_server);
					} else if (errType == 5) {
						errText = res.getString(R.string.cannot_connect_network);
					} else if (errType == 6) {
						errText = res.getString(R.string.no_software_to_suit);
					} else if (errType == 7) {
						errText = res.getString(R.string.write_data_error);
					} else if (errType == 8) {
						errText = res.getString(R.string.no_enough_space_to_download);
					} else if (errType == 9) {
						errText = res.getString(R.string.no_software_to_suit);
					} else {
						errText = res.getString(R.string.unknown_error);
					}
					item.setStateText(errText);
				}
			}
			itemList.appendChild(item);
			itemList.setSize(itemList.getWidth(), itemList.getHeight());
			invalidate();
		}
	}

	/**
	 * Only enables or disables the row checkboxes. It does not invalidate, and the header button
	 * is not affected.
	 */
	public final void setSelectionMode(boolean enabled) {
		selectionMode = enabled;
		Vector<UIComponent> vector = itemList.getChildren();
		for (UIComponent uiComponent : vector) {
			if ((uiComponent != null) && (uiComponent instanceof SoftwareItem)) {
				SoftwareItem comp = (SoftwareItem) uiComponent;
				if (enabled) {
					comp.enableCheckBox();
				} else {
					comp.disableCheckBox();
				}
			}
		}
	}

	/**
	 * Ends the active row with a state icon and text. err uses the same mapping as addItem's error
	 * kind, so 0 also falls through to the error icon with the unknown-error text.
	 */
	public final void finishItem(int err) {
		if (activeItem != null) {
			activeItem.hideCancelButton();
			activeItem.hideProgressBar();
			activeItem.showVersionText();
			Resources res = getResources();
			if (err == 1) {
				activeItem.setStateImage(statusIcons[0]);
				activeItem.setStateText(res.getString(R.string.canceled));
			} else {
				activeItem.setStateImage(statusIcons[1]);
				String errText;
				if (err == 4) {
					errText = res.getString(R.string.cannot_connect_server);
				} else if (err == 5) {
					errText = res.getString(R.string.cannot_connect_network);
				} else if (err == 6) {
					errText = res.getString(R.string.no_software_to_suit);
				} else if (err == 7) {
					errText = res.getString(R.string.write_data_error);
				} else if (err == 8) {
					errText = res.getString(R.string.no_enough_space_to_download);
				} else if (err == 9) {
					errText = res.getString(R.string.no_software_to_suit);
				} else {
					errText = res.getString(R.string.unknown_error);
				}
				activeItem.setStateText(errText);
			}
			// Clearing the active row makes later progress and size calls do nothing until another
			// row becomes active.
			activeItem = null;
		}
		invalidate();
	}

	public final void setActiveSize(Integer totalBytes) {
		if (activeItem != null) {
			activeItem.setTotalBytes((long) totalBytes.intValue());
		}
	}

	/**
	 * Returns the tags of checked rows in list order, excluding the header. The array is empty
	 * when no row is checked.
	 */
	public final int[] getSelectedIds() {
		ArrayList list = new ArrayList();
		Vector<UIComponent> vector = itemList.getChildren();
		for (UIComponent comp : vector) {
			if ((comp != null) && (comp instanceof SoftwareItem)) {
				SoftwareItem item = (SoftwareItem) comp;
				if (item.isCheckBoxChecked()) {
					list.add(Integer.valueOf(item.getTag()));
				}
			}
		}
		int[] ids = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Integer idInt = (Integer) list.get(i);
			if (idInt != null) {
				ids[i] = idInt.intValue();
			}
		}
		return ids;
	}

	/**
	 * Returns the active row to its install-button layout without a state icon, then clears it.
	 */
	public final void resetActiveItem() {
		if (activeItem != null) {
			activeItem.hideCancelButton();
			activeItem.hideProgressBar();
			activeItem.showVersionText();
			activeItem.showInstallButton();
			activeItem = null;
		}
		invalidate();
	}

	/**
	 * Marks every row whose tag equals id, not just the first one. Unlike the other update
	 * methods, it does not invalidate.
	 */
	public final void cancelItem(int id) {
		Vector<UIComponent> vector = itemList.getChildren();
		for (UIComponent uiComponent : vector) {
			if ((uiComponent != null) && (uiComponent instanceof SoftwareItem) && (uiComponent.getTag() == id)) {
				SoftwareItem comp = (SoftwareItem) uiComponent;
				comp.hideCancelButton();
				comp.hideCheckBox();
				comp.hideDetailButton();
				comp.hideInstallButton();
				comp.hideProgressBar();
				comp.setStateImage(statusIcons[0]);
				comp.setStateText(getResources().getString(R.string.canceled));
			}
		}
	}

	public final void hideDetailButtons() {
		Vector<UIComponent> vector = itemList.getChildren();
		for (UIComponent item : vector) {
			if ((item != null) && (item instanceof SoftwareItem)) {
				SoftwareItem comp = (SoftwareItem) item;
				comp.hideDetailButton();
			}
		}
		invalidate();
	}

	/**
	 * Sets the completed icon but leaves any existing state text unchanged.
	 */
	public final void completeItem(int id) {
		UIComponent comp = itemList.findChildByTag(id);
		if ((comp != null) && (comp instanceof SoftwareItem)) {
			SoftwareItem item = (SoftwareItem) comp;
			item.hideInstallButton();
			item.hideCheckBox();
			item.setStateImage(statusIcons[2]);
		}
		invalidate();
	}

	public final void setHandler(Handler messageHandler) {
		handler = messageHandler;
	}

	/**
	 * Only values 1 and 2 take effect, because SelectAllButton ignores any other value.
	 */
	public final void setHeaderState(int state) {
		if (headerItem != null) {
			headerItem.setButtonState(state);
		}
	}
}
