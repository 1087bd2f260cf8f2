/*
 * Shows a dialog that lists Bluetooth devices. On creation it asks for Bluetooth to be enabled if
 * it is off, fills the list with paired devices and starts discovery. Devices found later are
 * passed in through addDevice. setSearching switches the search button and progress bar between
 * the searching and idle states. The device picked in the list is kept in selectedDevice and read
 * back with getSelectedDevice; it stays null until something sets it.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import app.bluetooth.BluetoothManager;
import app.bluetooth.RemoteDevice;
import uc.ucsafebox.R;

public final class BluetoothDeviceDialog extends Dialog {
	private Button searchButton;  // 显示当前是搜索还是取消

	private ProgressBar progressBar;
	BluetoothDeviceAdapter adapter;
	RemoteDevice selectedDevice = null;
	private AdapterView.OnItemClickListener itemClickListener = new ItemSelectListener(this);

	public BluetoothDeviceDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.bluetooth_dialog);

		searchButton = (Button) findViewById(R.id.search_device_button);
		progressBar = (ProgressBar) findViewById(R.id.search_device_progress_bar);

		progressBar.setVisibility(View.INVISIBLE); // 初始为搜索按钮
		searchButton.setOnClickListener(new ToggleClickListener(this));

		adapter = new BluetoothDeviceAdapter(this);

		ListView listView = (ListView) findViewById(R.id.device_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		findViewById(R.id.cancel_button).setOnClickListener(new CancelClickListener2(this));
		if (!BluetoothManager.isEnabled()) {
			BluetoothManager.requestEnable();
		}

		startSearch(); //开始搜索，打开了对话框就开始搜索
	}

	/**
	 * The list is cleared first, so a repeated search does not keep rows from an earlier one.
	 * Paired devices are added with flag true before discovery starts, and then the dialog enters
	 * the searching state.
	 */
	public final void startSearch() {
		// 先将现在的设备列表清空, 刷新
		adapter.devices.clear();
		adapter.notifyDataSetInvalidated();

		List<RemoteDevice> devices = BluetoothManager.getPairedDevices();
		for (RemoteDevice device : devices) {
			adapter.devices.add(new SelectableItem(this, device, true));
		}

		BluetoothManager.startDiscovery(); // 开始搜索设备
		this.setSearching(true);
	}

	public final void addDevice(RemoteDevice device) {
		if (device != null) {
			// Discovered devices are added with flag false, after the paired ones; a named one
			// replaces the entry of the same address. A null device is ignored.
			adapter.addDevice(new SelectableItem(this, device, false));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * While searching, the button is disabled and greyed so a second search can't start, and the
	 * progress bar is shown; idle reverses both. The colours 0xffc3c3c3 and 0xff000000 match the
	 * disabled and enabled look of the directory picker's confirm button.
	 */
	public final void setSearching(boolean searching) {
		if (searching) {
			searchButton.setEnabled(false);
			searchButton.setTextColor(0xffc3c3c3);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			searchButton.setEnabled(true);
			searchButton.setTextColor(0xff000000);
		}

	}

	public final RemoteDevice getSelectedDevice() {
		return selectedDevice;
	}

}
