/*
 * Keeps the adapter's selected index in step with keyboard or trackball selection and redraws the
 * list so the highlight moves.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class OperationLogItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private OperationLogActivity activity;
    private final OperationLogAdapter adapter;

    OperationLogItemSelectedListener(OperationLogActivity activity, OperationLogAdapter adapter)
    {
        this.activity = activity;
        this.adapter = adapter;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Losing the selection leaves the last selected index and its highlight in place.
     */
    public final void onNothingSelected(AdapterView arg0)
    {
    }
}
