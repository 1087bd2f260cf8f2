/*
 * When a row is tapped, it marks that row as the adapter's selected index and redraws the list so
 * the highlight follows the tap.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class OperationLogItemClickListener implements AdapterView.OnItemClickListener
{
	private OperationLogActivity activity;
	private final OperationLogAdapter adapter;

	OperationLogItemClickListener(OperationLogActivity activity, OperationLogAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}
}
