/*
 * Static wrapper around the default Bluetooth adapter that tracks device discovery and one
 * outgoing file transfer at a time. initialize keeps a weak reference to the context, registers
 * one BluetoothReceiver for six adapter and device broadcasts, and caches the adapter. The enable
 * and discovery calls then go through checkInitialized, which throws until that has happened.
 * startTransfer creates an RFCOMM socket to the device for objectPushUuid and hands it, with the
 * file, to a TransferThread, while the transferring flag stops a second transfer from starting.
 * Results reach the app as messages on the Handler given to setHandler, and shutdown cancels any
 * transfer and unregisters the receiver.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 获取手机上的蓝牙设备
 * 
 */
public final class BluetoothManager {
   /**
    * Set only by initialize and null until then, so any method that uses it directly must run
    * after initialize.
    */
   private static BluetoothAdapter adapter;
   private static boolean initialized = false;
   /**
    * Weak, so the manager does not keep the Context alive; checkInitialized treats a cleared
    * reference as not initialized, and requestEnable and shutdown skip their context call in that
    * case.
    */
   private static WeakReference contextRef;
   static WeakReference handlerRef;// 程序句柄
   static boolean transferring = false;// 发送状态
   static boolean discoveryStarted;// 获取蓝牙设备列表时为true
   static Object lock = new Object();// 同步锁
   private static final UUID objectPushUuid = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB");
   /**
    * The one transfer worker; startTransfer cancels a still-running previous worker before
    * replacing it, and cancelTransfer cancels and drops it.
    */
   static TransferThread transferThread;
   /**
    * A single instance, so the one unregisterReceiver call in shutdown removes all six
    * registrations made by initialize.
    */
   private static BroadcastReceiver receiver = new BluetoothReceiver();

   /**
    * Does nothing unless initialize ran. Any running transfer is cancelled before the receiver is
    * unregistered. After this the checked methods throw until initialize is called again.
    */
   public static void shutdown() {
      if (initialized) {
         if (transferring) {
            cancelTransfer();
         }

         initialized = false;
         if (contextRef.get() != null) {
            ((Context) contextRef.get()).unregisterReceiver(receiver);
         }
      }

      return;
   }

   /**
    * 给程序发送状态对象
    * 
    * @param status
    * @param bytes
    */
   static void sendStatus(int status, int bytes) {
      // The message what is 6, with the status as arg1 and the byte count as arg2. It is dropped
      // when the handler has been collected.
      Handler handler = (Handler) handlerRef.get();
      if (handler != null) {
         handler.sendMessage(handler.obtainMessage(6, status, bytes, null));
      }
      return;
   }

   /**
    * 初始 BluetoothReceiver
    * 
    * @param context
    */
   public static void initialize(Context context) {
      contextRef = new WeakReference(context);
      IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
      context.registerReceiver(receiver, filter);
      filter = new IntentFilter("android.bluetooth.device.action.FOUND");
      context.registerReceiver(receiver, filter);
      filter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
      context.registerReceiver(receiver, filter);
      filter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
      context.registerReceiver(receiver, filter);
      filter = new IntentFilter("android.bluetooth.device.action.NAME_CHANGED");
      context.registerReceiver(receiver, filter);
      filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
      context.registerReceiver(receiver, filter);
      // This is null on devices without Bluetooth, which isSupported tests, so callers should
      // check that before relying on the adapter methods.
      adapter = BluetoothAdapter.getDefaultAdapter();
      initialized = true;
   }

   /**
    * Must be called before startTransfer or anything else that sends a status, because sendStatus
    * reads handlerRef without a null check. The handler is held weakly, so the caller must keep
    * its own reference to keep getting messages.
    */
   public static void setHandler(Handler handler) {
      handlerRef = new WeakReference(handler);
   }

   /**
    * 发送文件
    * 
    * @param device
    * @param path
    */
   public static void startTransfer(RemoteDevice device, String path) {
      // Only one transfer runs at a time: a call made while the flag is set reports status 6 and
      // leaves the running transfer alone.
      if (transferring) {
         // 已在发送中
         sendStatus(6, 0);
      } else {
         // The flag is set before the checks, so every early return below must clear it again; on
         // success it stays set while the new thread runs.
         transferring = true;
         // Drops a leftover worker from an earlier transfer, cancelling it first if it is still
         // running.
         if (transferThread != null) {
            if (transferThread.isAlive()) {
               transferThread.cancel();
            }

            transferThread = null;
         }

         File file = new File(path);
         boolean exist = file.exists();
         handlerRef.get();

         if (!exist) {
            // 文件不存在
            sendStatus(1, 0);
            transferring = false;
            return;
         } else {

            BluetoothSocket socket;
            try {
               // The socket is only created here, not connected; it is passed to the
               // TransferThread together with the file.
               socket = device.device.createRfcommSocketToServiceRecord(objectPushUuid);

               if (socket == null) {
                  // 无法创建 socket
                  sendStatus(2, 0);
                  transferring = false;
                  return;
               }
            } catch (IOException e) {
               // A failure to create the socket is reported the same way as a null socket, with
               // status 2.
               e.printStackTrace();
               sendStatus(2, 0);
               transferring = false;
               return;
            }

            transferThread = new TransferThread(socket, file);
            transferThread.start();
         }
      }
   }

   /**
    * 蓝牙是否开启
    * 
    * @return
    */
   public static boolean isEnabled() {
      // Throws a RuntimeException if initialize was not called or the context has been collected.
      checkInitialized();
      return adapter.isEnabled();
   }

   /**
    * 请求打开蓝牙
    */
   public static void requestEnable() {
      checkInitialized();
      // Nothing happens when Bluetooth is already on or the context is gone; otherwise the system
      // enable request is started from the stored context.
      if (!adapter.isEnabled()) {
         Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
         if (contextRef.get() != null) {
            ((Context) contextRef.get()).startActivity(intent);
         }
      }
   }

   /**
    * 获取配对过的装置
    * 
    * @return
    */
   public static List getPairedDevices() {
      // Uses the cached adapter without checkInitialized, so initialize must have run first. Each
      // bonded device is wrapped in a new RemoteDevice, and an empty set gives an empty list.
      Set set = adapter.getBondedDevices();
      List list = new ArrayList();
      Iterator iterator = set.iterator();

      while (iterator.hasNext()) {
         RemoteDevice remoteDevice = new RemoteDevice((BluetoothDevice) iterator.next());
         list.add(remoteDevice);
      }

      return list;
   }

   /**
    * 开始获取蓝牙设备列表
    */
   public static void startDiscovery() {
      checkInitialized();
      // Any scan in progress is cancelled first, so each call starts a fresh discovery;
      // discoveryStarted is set before the new scan begins.
      adapter.cancelDiscovery();
      discoveryStarted = true;
      adapter.startDiscovery();
   }

   /**
    * 停止发现附近的蓝牙设备
    */
   public static void cancelDiscovery() {
      checkInitialized();
      if (adapter.isDiscovering()) {
         adapter.cancelDiscovery();
      }
   }

   /**
    * 取消发送
    */
   public static void cancelTransfer() {
      // The flag is cleared even when there is no worker, so this also resets the state.
      if (transferring && transferThread != null) {
         transferThread.cancel();
         transferThread = null;
      }

      transferring = false;
   }

   /**
    * 设备是否支持蓝牙
    * 
    * @return
    */
   public static boolean isSupported() {
      // Asks the platform directly rather than the cached adapter, so it works before initialize.
      return BluetoothAdapter.getDefaultAdapter() != null;
   }

   /**
    * 蓝牙初始化判断
    */
   private static void checkInitialized() {
      // A Context that has been garbage collected counts as not initialized too.
      if (!initialized || contextRef == null || contextRef.get() == null) {
         throw new RuntimeException(
               "Make sure that you have called BluetoothManager.initialize() first!");
      }
   }
}
