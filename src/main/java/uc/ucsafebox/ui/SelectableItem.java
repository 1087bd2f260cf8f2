/*
 * Pairs one RemoteDevice with whether it is paired, as a row of the Bluetooth device dialog; both
 * fields are read directly.
 */
package uc.ucsafebox.ui;

import app.bluetooth.RemoteDevice;

/**
 * 选项用内容.
 * 
 */
final class SelectableItem {
	/*Members*/
	private BluetoothDeviceDialog owner;
	
	public RemoteDevice device;
	public boolean paired;

	/**
	 * Constructor
	 */
	public SelectableItem(BluetoothDeviceDialog owner,
			RemoteDevice device, boolean paired) {
		this.owner = owner;
		this.device = device;
		this.paired = paired;
	}
}
