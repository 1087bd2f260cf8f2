/*
 * Flips the checked flag of the RunningAppItem at the clicked index of the container's list; the
 * event source is unused, and a null or other child is ignored.
 */
package uc.uiextention.optimize;

import uc.uibase.ItemAddListener;
import uc.uibase.UIComponent;

final class SoftListClickListener
implements ItemAddListener {

	private KillRunningSoftListContainer container;
	
	SoftListClickListener(KillRunningSoftListContainer c) { container = c; }
	
	@Override
	public final void onItemClicked(UIComponent source, int index) {
		UIComponent component = container.listView.getChild(index);
		if (component != null && component instanceof RunningAppItem) {
			RunningAppItem appItem = (RunningAppItem)component;
			appItem.setChecked(!appItem.isChecked());
		}
	}

}
