package uc.ucsafebox.ui;

import app.bluetooth.RemoteDevice;

/**
 * 选项用内容.
 * 
 */
final class SelectableItem {
	/*Members*/
	private BluetoothDeviceDialog owner;
	
	/**
	 * Both values are stored as given, with no copying.
	 */
	public RemoteDevice item;
	public boolean selected;

	/**
	 * Constructor
	 */
	public SelectableItem(BluetoothDeviceDialog owner,
			RemoteDevice item, boolean selected) {
		this.owner = owner;
		this.item = item;
		this.selected = selected;
	}
}
