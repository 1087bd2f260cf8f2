/*
 * Forwards a tapped row of SelectRestoreFileDialog's list to its adapter's selectIndex; taps
 * before the adapter exists are ignored.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	
	private SelectRestoreFileDialog dialog;
	
	ItemClickListener(SelectRestoreFileDialog d)
	{
		dialog = d;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		if (dialog.adapter != null) {
			dialog.adapter.selectIndex(pos);
		}
	}
}
