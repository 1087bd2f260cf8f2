package app.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备: a paired or discovered device as the device list shows it and as a transfer target.
 */
public final class RemoteDevice {
   BluetoothDevice device;
   public String name;// 可能为 null
   public String address;

   RemoteDevice(BluetoothDevice device) {
      this.device = device;
      this.name = device.getName();
      this.address = device.getAddress();
   }
}
