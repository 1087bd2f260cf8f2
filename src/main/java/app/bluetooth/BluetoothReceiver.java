/*
 * Turns Android Bluetooth broadcasts into handler messages and cancels a transfer when its peer
 * drops the link. All state it reads or changes lives in static fields of BluetoothManager: the
 * discovery flag, the current TransferThread, the transferring flag and the handler reference.
 * Each handler message goes through send, which drops it when no handler is available.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 蓝牙广播接收: passes adapter state changes (what 1, arg1 = state), found devices (what 4, obj =
 * RemoteDevice) and the end of discovery (what 5) to the handler, and aborts the running transfer
 * when its device disconnects.
 */
final class BluetoothReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
         // A broadcast without the state extra is passed on as BluetoothAdapter.ERROR in arg1.
         send(1, intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR), null);
      } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
         BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
         if (device != null) {
            send(4, 0, new RemoteDevice(device));
         }
      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
         // The flag limits this to one message 5 per discovery: a second finished broadcast finds
         // it cleared and sends nothing.
         if (BluetoothManager.discoveryStarted) {
            BluetoothManager.discoveryStarted = false;
            send(5, 0, null);
         }
      } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
         // 发送中的设备断开连接
         BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
         // The static field is read once so the checks and the cancel act on the same thread
         // object, even if the field is replaced meanwhile.
         TransferThread thread = BluetoothManager.transferThread;
         // Only a disconnect of the transfer's own device cancels it; if getDeviceAddress returns
         // null, equals is false and nothing happens.
         if (BluetoothManager.transferring && thread != null && device != null
               && device.getAddress().equals(thread.getDeviceAddress())) {
            thread.cancel();
         }
      }
   }

   private static void send(int what, int arg1, Object obj) {
      // With no reference, or with one that yields null, the event is dropped silently.
      Handler handler = BluetoothManager.handlerRef == null ? null : (Handler) BluetoothManager.handlerRef.get();
      if (handler != null) {
         handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
      }
   }
}
