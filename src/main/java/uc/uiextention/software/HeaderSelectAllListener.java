/*
 * Handles the header's select-all action. It flips the header button's select-all state and checks
 * or unchecks every SoftwareItem row in the container's list to match.
 */
package uc.uiextention.software;

import java.util.Vector;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

final class HeaderSelectAllListener implements ItemSelectListener {
	private RestoreSoftListViewContainer container = null;

	HeaderSelectAllListener(RestoreSoftListViewContainer softwareContainer) {
		container = softwareContainer;
	}

	@Override
	public final void onItemSelected(UIComponent comp) {
		// State 1 becomes 2 and checks every row, and state 2 becomes 1 and unchecks them. Any
		// other value does nothing.
		if (container.headerItem.getButtonState() == 1) {
			container.headerItem.setButtonState(2);
			Vector<UIComponent> vec = container.itemList.getChildren();
			for (UIComponent uiComponent : vec) {
				// Children that are not SoftwareItem, such as the header, are skipped.
				if (uiComponent instanceof SoftwareItem) {
					SoftwareItem item = (SoftwareItem) uiComponent;
					item.setCheckBoxChecked(true);
				}
			}
		} else if (container.headerItem.getButtonState() == 2) {
			container.headerItem.setButtonState(1);
			Vector<UIComponent> vec = container.itemList.getChildren();
			for (UIComponent uiComponent : vec) {
				if (uiComponent instanceof SoftwareItem) {
					SoftwareItem item = (SoftwareItem) uiComponent;
					item.setCheckBoxChecked(false);
				}
			}
		}
	}
}
