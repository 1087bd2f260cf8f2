package uc.ucsafebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Host stand-in: the phone's Bluetooth and the phones near it, on Robolectric's Bluetooth shadows.
 * The adapter is on (off with -Dbluetooth=off) and paired with one phone; a search finds the unpaired phones in range (one at
 * first), which Robolectric's own search never does. A phone in range is a plain OBEX Object Push
 * server on the socket's streams: it answers connect, put (or refuses it, as a user who declines)
 * and disconnect, and keeps the file it received in target/nearby-phones/NAME/. A phone out of
 * range cannot be connected. The two shadows below are named in robolectric.properties.
 */
public final class NearbyPhones {

	/** A phone near this one. */
	public static final class Phone {
		public final BluetoothDevice device;
		final boolean paired;
		public volatile boolean inRange = true;
		public volatile boolean refuses;
		/** The last file it received, or null. */
		public volatile File received;

		Phone(BluetoothDevice device, boolean paired) {
			this.device = device;
			this.paired = paired;
		}

		/** Answers OBEX requests until disconnect or the end of the link. */
		void serve(InputStream from, OutputStream to) {
			String name = null;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (DataInputStream in = new DataInputStream(from)) {
				for (int op = in.read(); op >= 0; op = in.read()) {
					byte[] packet = new byte[in.readUnsignedShort() - 3];
					in.readFully(packet);
					byte[] reply = { (byte) 0xA0, 0, 3 };
					if (op == 0x80) {
						// version 1.0, no flags, packets up to 8 KB
						reply = new byte[] { (byte) 0xA0, 0, 7, 0x10, 0, 0x20, 0 };
					} else if ((op & 0x7f) == 0x02 && refuses) {
						reply[0] = (byte) 0xC3;
					} else if ((op & 0x7f) == 0x02 && op != 0x82) {
						reply[0] = (byte) 0x90;
					}
					// headers: 1 byte id; ids 0-127 carry a 2-byte length, then 1-byte and 4-byte values
					for (int i = 0; i < packet.length && (op & 0x7f) == 0x02 && !refuses;) {
						int id = packet[i] & 0xff;
						int n = id < 0x80 ? ((packet[i + 1] & 0xff) << 8 | packet[i + 2] & 0xff) : id < 0xC0 ? 2 : 5;
						if (id == 0x01) {
							name = new String(packet, i + 3, n - 5, StandardCharsets.UTF_16BE);
						} else if (id == 0x48 || id == 0x49) {
							body.write(packet, i + 3, n - 3);
						}
						i += n;
					}
					to.write(reply);
					to.flush();
					if (op == 0x82 && !refuses) {
						keep(name, body.toByteArray());
					} else if (op == 0x81) {
						return;
					}
				}
			} catch (IOException e) {
				// the link ended
			}
		}

		private void keep(String name, byte[] data) throws IOException {
			File dir = new File("target/nearby-phones", device.getName());
			dir.mkdirs();
			File file = new File(dir, name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
			received = file;
			System.out.println("[bluetooth] " + device.getName() + " received " + file + " (" + data.length + " bytes)");
		}
	}

	static final List<Phone> phones = new CopyOnWriteArrayList<>();

	private NearbyPhones() {
	}

	static void prepare() {
		phones.clear();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(!"off".equals(System.getProperty("bluetooth")));
		add("Anna's phone", "00:1A:7D:DA:71:11", true);
		add("Office phone", "00:1A:7D:DA:71:22", false);
	}

	/** Puts a phone near this one, paired or not. */
	public static Phone add(String name, String address, boolean paired) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		Phone phone = new Phone(device, paired);
		phones.add(phone);
		Set<BluetoothDevice> bonded = new LinkedHashSet<>();
		for (Phone p : phones) {
			if (p.paired) {
				bonded.add(p.device);
			}
		}
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
		return phone;
	}

	public static Phone get(String name) {
		for (Phone p : phones) {
			if (p.device.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/** Bluetooth is turned on, as by the user answering the system's request: the adapter tells so. */
	public static void turnOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
	}

	/** The adapter: while it is on, it lists the paired phones, and a search finds the unpaired ones in range. */
	@Implements(BluetoothAdapter.class)
	public static class Radio extends ShadowBluetoothAdapter {
		@Override
		@Implementation
		protected Set<BluetoothDevice> getBondedDevices() {
			return isEnabled() ? super.getBondedDevices() : new LinkedHashSet<>();
		}

		@Override
		@Implementation
		protected boolean startDiscovery() {
			if (!isEnabled()) {
				return false;
			}
			super.startDiscovery();
			Context app = RuntimeEnvironment.getApplication();
			for (Phone p : phones) {
				if (!p.paired && p.inRange) {
					app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, p.device));
				}
			}
			super.cancelDiscovery();
			app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			return true;
		}
	}

	/** A device: its socket reaches the phone's OBEX server when it is in range, else fails to connect. */
	@Implements(BluetoothDevice.class)
	public static class Link extends ShadowBluetoothDevice {
		@RealObject
		private BluetoothDevice self;

		@Override
		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			ShadowBluetoothSocket link = Shadow.extract(socket);
			for (Phone p : phones) {
				if (p.device.getAddress().equals(self.getAddress()) && p.inRange) {
					Thread server = new Thread(() -> p.serve(link.getOutputStreamSink(), link.getInputStreamFeeder()),
							"OBEX server of " + p.device.getName());
					server.setDaemon(true);
					server.start();
					return socket;
				}
			}
			link.setConnectException(new IOException("Service discovery failed"));
			socket.close();
			return socket;
		}
	}
}
