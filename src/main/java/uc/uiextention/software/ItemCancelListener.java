/*
 * When selected, posts message code 5 with the item's tag to the item's handler. Nothing is sent
 * while that handler is null.
 */
package uc.uiextention.software;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

final class ItemCancelListener implements ItemSelectListener {
	// the item whose handler receives the request
	private SoftwareItem item = null;

	ItemCancelListener(SoftwareItem softwareItem) {
		item = softwareItem;
	}

	@Override
	public final void onItemSelected(UIComponent comp) {
		if (item.handler != null) {
			item.handler.obtainMessage(5, Integer.valueOf(item.getTag())).sendToTarget();
		}

	}
}
