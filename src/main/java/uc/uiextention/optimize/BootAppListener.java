/*
 * Posts a selected ButtonItem to the container's handler as a message whose code is the button
 * value and whose payload is its tag boxed as an Integer.
 */
package uc.uiextention.optimize;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;
import uc.uiextention.software.ButtonItem;

final class BootAppListener implements ItemSelectListener{
	private OptimizeBootAppSoftListContainer container;
	BootAppListener(OptimizeBootAppSoftListContainer container) {
		this.container = container;
	}

	@Override
	public final void onItemSelected(UIComponent s) {
		// Other sources, or a missing handler, are ignored.
		if (container.handler != null && s instanceof ButtonItem) {
			ButtonItem bi = (ButtonItem) s;
			container.handler.obtainMessage(bi.getValue(), Integer.valueOf(bi.getTag())).sendToTarget();
		}
	}

}
