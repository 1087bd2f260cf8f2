package uc.uiextention.software;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

/**
 * selectAllState is the select-all toggle. The byte setState inherited from the base class is the
 * separate pressed state.
 */
public final class SelectAllButton  extends ButtonItem {
	private int selectAllState = 1;

	public SelectAllButton() {
		selectAllState = 1;
		text = AppState.appContext.getResources().getString(R.string.all_select);
	}

	// get the state of the button, it will influence the text
	public final int getSelectAllState() {
		return selectAllState;
	}

	/**
	 * Any value other than 1 or 2 is ignored and causes no redraw.
	 */
	public final void setSelectAllState(int stateFlag) {
		if ((stateFlag == 1) || (stateFlag == 2)) {
			selectAllState = stateFlag;
			if (selectAllState == 1) {
				text = AppState.appContext.getResources().getString(R.string.all_select);
			} else if (selectAllState == 2) {
				text = AppState.appContext.getResources().getString(R.string.all_unselect);
			} else {
				return;
			}
			requestRootInvalidate();
		}
	}


}
