package uc.uiextention.software;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

// messenger for open button
final class ItemOpenListener implements ItemSelectListener {
	// the item whose handler receives the request
	private SoftwareItem item = null;

	ItemOpenListener(SoftwareItem softwareItem) {
		item = softwareItem;
	}

	@Override
	public final void onItemSelected(UIComponent comp) {
		// The handler is read at click time. Message what 4 carries the row tag as obj.
		if (item.handler != null) {
			item.handler.obtainMessage(4, Integer.valueOf(item.getTag())).sendToTarget();
		}
	}
}
