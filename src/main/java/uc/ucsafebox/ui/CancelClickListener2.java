package uc.ucsafebox.ui;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener
{
    private BluetoothDeviceDialog owner;

    CancelClickListener2(BluetoothDeviceDialog bluetoothdevicedialog)
    {
        this.owner = bluetoothdevicedialog;
    }

    public final void onClick(View view)
    {
        // Uses cancel rather than dismiss, so the dialog's cancel listener runs as well.
        owner.cancel();
    }
}
