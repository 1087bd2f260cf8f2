/*
 * Toggles the header's select-all button between states 1 and 2 and applies the result to every
 * RunningAppItem in the list: moving to 2 checks them all, moving to 1 unchecks them.
 */
package uc.uiextention.optimize;

import java.util.Vector;

import uc.ucsafebox.util.Logger;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

final class SelectAllListener
implements ItemSelectListener {
	
	private KillRunningSoftListContainer container;

	SelectAllListener(KillRunningSoftListContainer container) {
		this.container = container;
	}

	@Override
	public final void onItemSelected(UIComponent s) {
		if (container.headerItem != null) {
			boolean state = false; 
			int value = container.headerItem.getButtonState();
			if (value == 1) {
				container.headerItem.setButtonState(2);
				state = true;
			}else if (value == 2) {
				container.headerItem.setButtonState(1);
				state = false;
			}else {
				// Any other state is logged, and since state stays false every row is still
				// unchecked.
				Logger.logError(this.getClass().getName() + ":find all select button state wrong.");
			}
			
			Vector<UIComponent> children = (Vector<UIComponent>) container.listView.getChildren();
			for (UIComponent u : children) {
				if (u != null) {
					if (u instanceof RunningAppItem) {
						((RunningAppItem)u).setChecked(state);
					}
				}
			}
		}
		
	}

}
