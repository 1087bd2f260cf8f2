/*
 * Tests the backup folder setting, reached from the main menu, with and without an SD card. The
 * settings row opens a folder picker dialog. Choosing a folder and pressing OK stores the path
 * through AppState; the test then checks that the backup screen, the restore screen and a fresh
 * start of the main screen all read the stored path. Without a card, only the phone's own storage
 * is offered, and cancel stores nothing.
 */
package uc.ucsafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import uc.ucsafebox.host.Host;
import uc.ucsafebox.ui.BackupActivity;
import uc.ucsafebox.ui.RestorePersonDataActivity;
import uc.ucsafebox.ui.SettingsActivity;
import uc.ucsafebox.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Idling the main looper lets work the main screen posted during startup finish before the
	 * test goes on.
	 */
	private static UCSafebox startMain() {
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Menu, Settings, as the user reaches it; returns the path field of its one row. */
	private static TextView openSettings() {
		UCSafebox main = startMain();
		main.findViewById(R.id.menuImageButton).performClick();
		((GridView) ((ViewGroup) main.menuPopup.getContentView()).getChildAt(0)).performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		// The screen is built from the intent that main started and made visible, so clicks on its
		// views are handled.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings.findViewById(R.id.select_path_button);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void aFolderChosenOnTheSdCardIsKeptForBackupRestoreAndTheNextStart() throws Exception {
		Host.prepare();
		// AppState.externalPath serves as the SD card root. The folder and the plain file give the
		// picker one entry it should list and one it should not.
		File sd = new File(AppState.externalPath);
		File folder = new File(sd, "Backups");
		folder.mkdirs();
		new File(sd, "note.txt").createNewFile();

		TextView path = openSettings();
		// With nothing chosen yet, the row shows the card root.
		assertEquals(sd.getAbsolutePath(), path.getText().toString());
		path.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.select_path_list);
		int backups = -1;
		// Builds each row with no view to reuse and reads its title. This records the index of
		// "Backups", which stays -1 if the folder is not listed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_title)).getText().toString();
			assertFalse(name.equals("note.txt")); // folders only
			backups = name.equals("Backups") ? i : backups;
		}
		// Clicking a folder enters it, so the title becomes that folder's full path.
		list.performItemClick(list.getAdapter().getView(backups, null, list), backups, backups);
		assertEquals(folder.getAbsolutePath(), text(dialog, R.id.path_title));
		// OK closes the dialog and stores the folder, which the settings row then shows.
		dialog.findViewById(R.id.select_path_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(folder.getAbsolutePath(), path.getText().toString());

		// The backup and restore screens are built fresh and must read the same stored folder.
		BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
		assertEquals(folder.getAbsolutePath(), ((TextView) backup.findViewById(R.id.path_button)).getText().toString());
		RestorePersonDataActivity restore = Robolectric.buildActivity(RestorePersonDataActivity.class).setup().get();
		assertEquals(folder.getAbsolutePath(), ((TextView) restore.findViewById(R.id.restore_path_button)).getText().toString());
		// Clearing the in-memory value shows that the main screen reloads it from the stored
		// setting at startup.
		AppState.backupPath = "";
		startMain();
		assertEquals(folder.getAbsolutePath(), AppState.backupPath);
	}

	@Test
	public void withoutSdCardOnlyThePhoneIsOfferedAndCancelKeepsNothing() {
		Host.prepare();
		// With the card removed, the picker offers only the phone's storage, labelled with the
		// local string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TextView path = openSettings();
		assertEquals(path.getContext().getString(R.string.local), path.getText().toString());
		path.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("/" + path.getContext().getString(R.string.local), text(dialog, R.id.path_title));
		// Going up a level reaches "/". No folder is chosen there, so OK is disabled, and only the
		// local entry is visible.
		dialog.findViewById(R.id.returnLastLevelLinear).performClick();
		assertEquals("/", text(dialog, R.id.path_title));
		assertFalse(dialog.findViewById(R.id.select_path_ok).isEnabled());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.localWrapLinear).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.sdcardWrapLinear).getVisibility());
		dialog.findViewById(R.id.select_path_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel leaves the setting unset, so getSettingPath returns null.
		assertNull(AppState.getSettingPath(AppState.appContext));

		path.performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.returnLastLevelLinear).performClick();
		// Picking the local entry enables OK. The stored value is the app's files directory, while
		// the row keeps showing the local label.
		dialog.findViewById(R.id.localLinear).performClick();
		assertTrue(dialog.findViewById(R.id.select_path_ok).isEnabled());
		dialog.findViewById(R.id.select_path_ok).performClick();
		assertEquals(path.getContext().getFilesDir().getAbsolutePath(), AppState.getSettingPath(AppState.appContext));
		assertEquals(path.getContext().getString(R.string.local), path.getText().toString());
	}
}
