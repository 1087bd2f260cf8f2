/*
 * Holds the device entries shown by a BluetoothDeviceDialog and turns each into a row. addDevice
 * lets a named entry drop earlier entries with the same address, and getView shows the name, or
 * the address when the name is null, plus a paired or not-paired label.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class BluetoothDeviceAdapter extends BaseAdapter {
	
	ArrayList devices;
	private LayoutInflater inflater;
	private BluetoothDeviceDialog owner;
	
	public BluetoothDeviceAdapter(BluetoothDeviceDialog host)
	{
		devices = new ArrayList();
		
		LayoutInflater inflcon = (LayoutInflater)AppState.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater = inflcon;
		
		owner = host;
	}
	
	/**
	 * Only empties the list; it does not call notifyDataSetChanged.
	 */
	void clearDevices()
	{
		devices.clear();
	}
	
	// a named entry replaces one with the same address
	void addDevice(SelectableItem element)
	{
		// Walks backwards so removing index i does not shift entries not yet checked; an entry
		// without a name removes nothing, so it can sit beside others with its address.
		for (int i = devices.size() - 1; i >= 0; i--) {
			if (((SelectableItem)devices.get(i)).device.address.equals(element.device.address)
					&& !TextUtils.isEmpty(element.device.name)) {
				devices.remove(i);
			}
		}
		devices.add(element);
	}
	
	@Override
	public final int getCount()
	{
		return devices.size();
	}
	
	@Override
	public final Object getItem(int pos)
	{
		return devices.get(pos);
	}
	
	@Override
	public final long getItemId(int id)
	{
		return (long)id;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(R.layout.bluetooth_device_item, parent, false);
		
		SelectableItem element = (SelectableItem)devices.get(position);
		TextView deviceName = (TextView)convertView.findViewById(R.id.device_name_text);
		// Only a null name falls back to the address; an empty name shows blank.
		String name = (element.device.name == null) ? element.device.address : element.device.name;
		deviceName.setText(name);
		TextView pairText = (TextView)convertView.findViewById(R.id.paired_text);
		if (element.paired) {
			pairText.setText(AppState.appContext.getString(R.string.has_paired));
		} else {
			pairText.setText(AppState.appContext.getString(R.string.paire_and_transfer));
		}
		return convertView;
	}
}
