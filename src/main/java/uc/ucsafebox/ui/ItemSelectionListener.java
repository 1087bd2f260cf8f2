/*
 * Forwards a row selected by focus navigation in SelectRestoreFileDialog's list to the adapter's
 * selectIndex, as a tap would; losing the selection leaves the current pick unchanged.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
	
	private SelectRestoreFileDialog dialog;
	
	ItemSelectionListener(SelectRestoreFileDialog d)
	{
		dialog = d;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos, long id)
	{
		if (dialog.adapter != null) {
			dialog.adapter.selectIndex(pos);
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent)
	{
	}
}
