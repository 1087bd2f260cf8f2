/*
 * If Bluetooth is on, it starts a device search from the dialog; if not, it asks the system to
 * enable Bluetooth, and no search starts on that click.
 */
package uc.ucsafebox.ui;

import android.view.View;

import app.bluetooth.BluetoothManager;

final class ToggleClickListener implements View.OnClickListener
{
    private BluetoothDeviceDialog owner;

    ToggleClickListener(BluetoothDeviceDialog bluetoothdevicedialog)
    {
        this.owner = bluetoothdevicedialog;
    }

    public final void onClick(View view)
    {
        if (BluetoothManager.isEnabled())
            owner.startSearch();
        else
            BluetoothManager.requestEnable();
    }
}
