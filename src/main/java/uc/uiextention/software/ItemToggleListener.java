package uc.uiextention.software;

import uc.uibase.ItemAddListener;
import uc.uibase.UIComponent;

final class ItemToggleListener implements ItemAddListener {

	private RestoreSoftListViewContainer container = null;

	ItemToggleListener(RestoreSoftListViewContainer softwareContainer) {
		container = softwareContainer;
	}

	@Override
	public final void onItemClicked(UIComponent source, int index) {
		// itemList calls this as its click listener, and index is a child position. It acts only
		// in selection mode and only for events from itemList itself, and the header is skipped.
		if ((container.selectionMode) && (source == container.itemList)) {
			UIComponent comp = container.itemList.getChild(index);
			if ((comp != null) && (comp instanceof SoftwareItem)) {
				SoftwareItem item = (SoftwareItem) comp;
				item.setCheckBoxChecked(!item.isCheckBoxChecked());
			}
		}
	}
}
