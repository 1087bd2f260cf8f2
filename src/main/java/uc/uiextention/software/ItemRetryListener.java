/*
 * When selected, posts message code 3 with the item's tag to the item's handler. Nothing is sent
 * while that handler is null.
 */
package uc.uiextention.software;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

final class ItemRetryListener implements ItemSelectListener {
	// the item whose handler receives the request
	private SoftwareItem item = null;

	ItemRetryListener(SoftwareItem softwareItem) {
		item = softwareItem;
	}

	@Override
	public final void onItemSelected(UIComponent comp) {
		if (item.handler != null) {
			item.handler.obtainMessage(3, Integer.valueOf(item.getTag())).sendToTarget();
		}
	}
}
