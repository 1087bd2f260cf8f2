/*
 * Robolectric tests that send a personal-data backup to a nearby phone over Bluetooth and restore
 * a file that arrived that way. backUp drives the backup screen into the device picker, rows reads
 * the picker's list, pick chooses a row and backupFile finds the single .ubk file in
 * AppState.backupPath. Tests chain these steps: back up, change or search the phones through
 * NearbyPhones, pick one, then check the result dialog, the toast and the files on both sides.
 * Screens are opened through PersonalDataTest.open after Host.prepare, so the expected phone names
 * and paired states come from that setup.
 */
package uc.ucsafebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucsafebox.PersonalDataTest.open;
import static uc.ucsafebox.PersonalDataTest.pickAll;
import static uc.ucsafebox.AccountTest.waitUntil;
import static uc.ucsafebox.ServerBackupTest.shown;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uc.ucsafebox.host.Host;
import uc.ucsafebox.host.NearbyPhones;
import uc.ucsafebox.ui.BluetoothDeviceDialog;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.ui.ResultDialog;
import uc.ucsafebox.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** Backs up every kind for Bluetooth; returns the device picker that follows. */
	private static BluetoothDeviceDialog backUp(BackupActivity b) throws InterruptedException {
		// pickAll clicks kind rows 1 to 4 and the Bluetooth radio, and the left button starts the
		// backup. waitUntil polls because the picker does not appear synchronously with the click.
		pickAll(b, R.id.myListView, R.id.radio_bluetooch);
		b.findViewById(R.id.commonLeftButton).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BluetoothDeviceDialog);
		return (BluetoothDeviceDialog) ShadowDialog.getLatestDialog();
	}

	/** The rows of the picker: name and paired text. */
	private static List<String> rows(Dialog picker) {
		// Idles the main looper first, so list changes queued by a search or by Bluetooth turning
		// on reach the adapter before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = picker.findViewById(R.id.device_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view builds a fresh row for each position, so every
			// adapter entry is read whether or not it is laid out. Each row yields text such as
			// "Office phone / Pair and send".
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.device_name_text)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.paired_text)).getText());
		}
		return rows;
	}

	private static void pick(Dialog picker, int row) {
		((ListView) picker.findViewById(R.id.device_list)).performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File backupFile() {
		File[] files = new File(AppState.backupPath).listFiles((d, n) -> n.endsWith(".ubk"));
		// Null unless exactly one .ubk file exists, so both no file and several files give null.
		return files.length == 1 ? files[0] : null;
	}

	@Test
	public void theChosenPhoneReceivesTheBackupAndTheLocalCopyGoes() throws Exception {
		BackupActivity b = open(R.id.backupPersonButton);
		BluetoothDeviceDialog picker = backUp(b);
		assertEquals(List.of("Anna's phone / Paired", "Office phone / Pair and send"), rows(picker));
		// A phone added after the picker opened appears only after the search button is pressed,
		// and it is appended below the known phones.
		NearbyPhones.add("Ben's tablet", "00:1A:7D:DA:71:33", false);
		picker.findViewById(R.id.search_device_button).performClick();
		assertEquals(List.of("Anna's phone / Paired", "Office phone / Pair and send", "Ben's tablet / Pair and send"), rows(picker));

		// The file and its bytes are taken before picking because a successful send deletes the
		// local copy, as checked below.
		File sent = backupFile();
		byte[] bytes = Files.readAllBytes(sent.toPath());
		// Row 1 is Office phone, listed as not paired, so this send goes through pair-and-send.
		pick(picker, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		// On success the result path text ends with the backup_to_bluetooth string instead of a
		// local path.
		assertTrue(shown(ShadowDialog.getLatestDialog(), R.id.dialog_path_text).endsWith(b.getString(R.string.backup_to_bluetooth)));
		assertFalse(sent.exists());
		File received = NearbyPhones.get("Office phone").received;
		assertEquals(sent.getName(), received.getName());
		assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
	}

	@Test
	public void bluetoothOffIsAskedToBeTurnedOnThenSearched() throws Exception {
		BluetoothAdapter.getDefaultAdapter().disable();
		BackupActivity b = open(R.id.backupPersonButton);
		BluetoothDeviceDialog picker = backUp(b);
		// With the adapter disabled, choosing Bluetooth starts the system enable request and the
		// picker opens empty. After NearbyPhones.turnOn the same two phones fill it without
		// pressing search.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(b).getNextStartedActivity().getAction());
		assertTrue(rows(picker).isEmpty());
		NearbyPhones.turnOn();
		assertEquals(List.of("Anna's phone / Paired", "Office phone / Pair and send"), rows(picker));
	}

	@Test
	public void aPhoneOutOfReachOrRefusingShowsTheErrorAndThePickerAgain() throws Exception {
		// Row 0 is out of range and row 1 refuses, so the loop checks both kinds of failure.
		NearbyPhones.get("Anna's phone").inRange = false;
		NearbyPhones.get("Office phone").refuses = true;
		BackupActivity b = open(R.id.backupPersonButton);
		for (int row = 0; row < 2; row++) {
			// The first pass opens the picker by backing up; the second pass uses the picker that
			// was shown again after the first failure.
			Dialog picker = row == 0 ? backUp(b) : ShadowDialog.getLatestDialog();
			// The toast count is taken before picking, so the wait ends only when a new toast
			// appears.
			int toasts = ShadowToast.shownToastCount();
			pick(picker, row);
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(b.getString(R.string.transfer_error_occur), ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowDialog.getLatestDialog() instanceof BluetoothDeviceDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		// Because no send succeeded, nothing was received and the local backup file is kept.
		assertNull(NearbyPhones.get("Office phone").received);
		assertTrue(backupFile().exists());
	}

	@Test
	public void aFileReceivedOverBluetoothIsRestored() throws Exception {
		RestorePersonDataActivity r = open(R.id.restorePersonButton);
		pickAll(r, R.id.myRestoreListView, R.id.restore_radio_bluetooch);
		r.findViewById(R.id.commonLeftButton).performClick();
		// Before any bluetooth folder exists under external storage, restoring from Bluetooth
		// reports cannot_find_bluetooth_directory.
		assertEquals(r.getString(R.string.cannot_find_bluetooth_directory), shown(ShadowDialog.getLatestDialog(), R.id.dialog_content));

		PersonalDataTest data = new PersonalDataTest();
		List<String> before = data.rows();
		// A local backup is moved into externalPath/bluetooth, where the restore screen lists
		// received files. mkdirs must return true, so the folder must not exist yet.
		File received = new File(AppState.externalPath, "bluetooth/" + data.backUpAll().getName());
		assertTrue(received.getParentFile().mkdirs());
		assertTrue(backupFile().renameTo(received));
		// The data is removed so the restore has to rebuild it to match the snapshot taken before
		// the backup.
		data.removeAll();
		r.findViewById(R.id.commonLeftButton).performClick();
		Dialog files = ShadowDialog.getLatestDialog();
		((ListView) files.findViewById(R.id.dialog_file_list)).performItemClick(null, 0, 0);
		files.findViewById(R.id.dialog_restore_button).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		// The result names the full path of the restored file inside the bluetooth folder.
		assertTrue(shown(ShadowDialog.getLatestDialog(), R.id.dialog_path_text).endsWith(received.getAbsolutePath()));
		assertEquals(before, data.rows());
	}
}
