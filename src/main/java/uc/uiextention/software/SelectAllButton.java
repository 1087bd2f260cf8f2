package uc.uiextention.software;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

/**
 * state2 is the select-all toggle. The byte setState inherited from the base class is a separate
 * overload, and calls with a byte cast go there.
 */
public final class SelectAllButton  extends ButtonItem {
	private int state2 = 1;

	public SelectAllButton() {
		state2 = 1;
		text = AppState.appContext.getResources().getString(R.string.all_select);
	}

	// get the state of the button, it will influence the text
	public final int getState2() {
		return state2;
	}

	/**
	 * Any value other than 1 or 2 is ignored and causes no redraw.
	 */
	public final void setState(int stateFlag) {
		if ((stateFlag == 1) || (stateFlag == 2)) {
			state2 = stateFlag;
			if (state2 == 1) {
				text = AppState.appContext.getResources().getString(R.string.all_select);
			} else if (state2 == 2) {
				text = AppState.appContext.getResources().getString(R.string.all_unselect);
			} else {
				return;
			}
			requestRootInvalidate();
		}
	}


}
