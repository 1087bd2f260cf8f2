/*
 * When a device row is tapped, it stores that row's device as the dialog's selected device if the
 * adapter returns an item there, and then dismisses the dialog either way.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener
{
    private BluetoothDeviceDialog owner;

    ItemSelectListener(BluetoothDeviceDialog bluetoothdevicedialog)
    {
        this.owner = bluetoothdevicedialog;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        SelectableItem selItem = (SelectableItem) owner.adapter.getItem(position);
        if (selItem != null)
            owner.selectedDevice = selItem.device;
        owner.dismiss();
    }
}
