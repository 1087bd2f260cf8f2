/*
 * Tests the private-folder screen, PrivacyDirectoryActivity, reached through the intent that the
 * main screen's privacy directory button starts. Setup locks the safe and makes pf/out on external
 * storage. Each test then prepares SafeBox state directly and opens the screen from that intent.
 * Helpers fill the password dialog's fields, press buttons in the latest dialog, tap list rows
 * with touch events and walk the folder chooser. The tests cover first-time password rules,
 * unlocking and changing the password, adding, opening, exporting and deleting files, refusing a
 * foreign safe, and emptying the temp folder on leaving.
 */
package uc.ucsafebox.ui;

import static uc.ucsafebox.AccountTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;
import uc.ucsafebox.core.storage.SafeBox;
import uc.ucsafebox.host.Host;
import uc.ucsafebox.util.TempPaths;

/** The private folder, reached from the main screen's Security tab. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFolderTest {

	/**
	 * The screen under test, rebuilt by each open().
	 */
	private PrivacyDirectoryActivity a;
	/**
	 * External-storage folder pf that holds the files the tests create; pf/out is the export
	 * target.
	 */
	private File dir;
	/**
	 * Intent recorded from the main screen's button, reused by each open().
	 */
	private Intent next;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		UCSafebox main = Robolectric.buildActivity(UCSafebox.class).setup().get();
		main.findViewById(R.id.privacyDirectoryButton).performClick();
		next = shadowOf(main).getNextStartedActivity();
		// Locks the safe, so every test starts with it locked.
		SafeBox.lock();
		dir = new File(Environment.getExternalStorageDirectory(), "pf");
		new File(dir, "out").mkdirs();
	}

	private void open() {
		a = Robolectric.buildActivity(PrivacyDirectoryActivity.class, next).setup().visible().get();
		idle();
	}

	/** A safe with password secret1 holding the given files, then the screen opened with it. */
	private void unlocked(File... stored) throws Exception {
		SafeBox.setPassword("secret1");
		for (File f : stored) {
			// importFile must return 0 for each file stored before the screen opens.
			assertEquals(0, SafeBox.importFile(f.getPath()));
		}
		SafeBox.lock();
		open();
		password("secret1");
		// After a correct password the screen loads its list under getFileDialog; the wait ends
		// when that dialog closes.
		waitUntil(() -> !a.getFileDialog.isShowing());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding with the size makes the content the same on every run, so files of equal size
		// get equal bytes.
		new Random(size).nextBytes(data);
		File f = new File(dir, name);
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * Fills as many fields as entries are given: one to unlock, two to set a password, three for
	 * old, new and repeat.
	 */
	private void password(String... entries) {
		int[] ids = { R.id.edittext1, R.id.edittext2, R.id.edittext3 };
		for (int i = 0; i < entries.length; i++) {
			((EditText) a.passwordDialog.findViewById(ids[i])).setText(entries[i]);
		}
		a.passwordDialog.findViewById(R.id.pwd_button_ensure).performClick();
		idle();
	}

	private String error() {
		View tip = a.passwordDialog.findViewById(R.id.password_error_tip_panel);
		// Gives "" while the error panel is hidden, so a missing error fails the equality checks.
		return tip.getVisibility() != View.VISIBLE ? ""
				: ((TextView) a.passwordDialog.findViewById(R.id.password_error_text)).getText().toString();
	}

	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	private static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	/** Taps a row of the stored-file list. */
	private void touchRow(int row) {
		// Taps at x 50 and the row's vertical centre, row * h + h / 2; with h = 60, row 0 is hit
		// at y 30.
		int h = a.getResources().getDimensionPixelSize(R.dimen.privacy_directory_listview_item_height);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			a.fileListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, row * h + h / 2, 0));
		}
		idle();
	}

	/** In the open chooser: goes into pf, then taps the named entry of it, if any, and presses OK. */
	private static void choose(String name) {
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView list = chooser.findViewById(R.id.select_path_list);
		for (String step : new String[] { "pf", name }) {
			// Reads the adapter again on each step, because entering pf changes the list. Position
			// 0 is never matched. If no entry matches, nothing is clicked and OK is still pressed.
			for (int i = 1; i < list.getAdapter().getCount(); i++) {
				if (((FileEntry) list.getAdapter().getItem(i)).file.getName().equals(step)) {
					list.performItemClick(null, i, i);
					break;
				}
			}
		}
		chooser.findViewById(R.id.select_path_ok).performClick();
		idle();
	}

	private void add(File f, boolean keepOriginal) {
		a.findViewById(R.id.addFileButton).performClick();
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.hold_prifile)).setChecked(keepOriginal);
		choose(f.getName());
	}

	@Test
	public void setPasswordTheFirstTimeTwiceWithSixToTwentyCharacters() throws Exception {
		open();
		assertEquals(a.getString(R.string.menu_set_password), a.passwordTextView.getText().toString());
		assertFalse(a.addFileButton.isEnabled());
		a.passwordTextView.performClick();
		password("abc12", "abc12");
		// Both 5 and 21 characters are refused, which bounds the length to 6 through 20.
		assertEquals(a.getString(R.string.err_pwd_length), error());
		password("abcdefghijklmnopqrstu", "abcdefghijklmnopqrstu");
		assertEquals(a.getString(R.string.err_pwd_length), error());
		password("secret1", "secret2");
		assertEquals(a.getString(R.string.err_different_password), error());
		// A refused entry leaves the safe without a password.
		assertFalse(SafeBox.isSetUp());

		password("secret1", "secret1");
		waitUntil(() -> !a.getFileDialog.isShowing());
		assertFalse(a.passwordDialog.isShowing());
		assertTrue(SafeBox.isSetUp());
		assertEquals(a.getString(R.string.pd_no_file), a.noFileText.getText().toString());
		assertTrue(a.addFileButton.isEnabled());
	}

	@Test
	public void openWithThePasswordAndAWrongOneIsRefused() throws Exception {
		SafeBox.setPassword("secret1");
		SafeBox.lock();
		open();
		assertTrue(a.passwordDialog.isShowing());
		password("wrong99");
		assertEquals(a.getString(R.string.err_auth_failed), error());
		assertTrue(a.passwordDialog.isShowing());
		assertFalse(a.exportFileButton.isEnabled());

		password("secret1");
		waitUntil(() -> !a.getFileDialog.isShowing());
		assertFalse(a.passwordDialog.isShowing());
		assertTrue(a.exportFileButton.isEnabled());
	}

	@Test
	public void changePasswordWithOldNewAndRepeatKeepsTheFiles() throws Exception {
		SafeBox.setPassword("secret1");
		SafeBox.importFile(file("a.txt", 300).getPath());
		SafeBox.lock();
		open();
		// This switches the dialog to the three-field form of old, new and repeat.
		a.passwordDialog.findViewById(R.id.textview_forgot_password).performClick();
		password("secret1", "newpass2", "newpass3");
		assertEquals(a.getString(R.string.err_different_password), error());
		password("wrong99", "newpass2", "newpass2");
		// The old password is checked in the background, so the error is read only once the dialog
		// reaches state 22.
		waitUntil(() -> a.passwordDialog.getState() == 22);
		assertEquals(a.getString(R.string.err_auth_failed), error());

		password("secret1", "newpass2", "newpass2");
		waitUntil(() -> a.getFileDialog != null && !a.getFileDialog.isShowing());
		assertEquals(1, a.fileList.size());
		// The old password now gets 4 and the new one 0, and the stored file is still listed.
		assertEquals(4, SafeBox.authenticate("secret1"));
		assertEquals(0, SafeBox.authenticate("newpass2"));
	}

	@Test
	public void addKeepingOrRemovingTheOriginalAndSameNameAsksFirst() throws Exception {
		unlocked();
		File kept = file("kept.txt", 100);
		File moved = file("moved.bin", 100);
		add(kept, true);
		// encryptDialog is cleared when adding finishes, so waiting on null waits for the add.
		waitUntil(() -> a.encryptDialog == null);
		assertEquals(a.getString(R.string.add_file_success), ShadowToast.getTextOfLatestToast());
		assertTrue(kept.exists());
		add(moved, false);
		waitUntil(() -> a.encryptDialog == null);
		assertFalse(moved.exists());
		assertEquals(2, a.fileList.size());

		// Adding a name already stored asks overwrite_file, and confirming replaces the file. Both
		// the list and the folder stay at 2 files, since the folder holds one entry besides them.
		add(kept, true);
		assertEquals(a.getString(R.string.overwrite_file), message());
		press(R.id.button1);
		waitUntil(() -> a.encryptDialog == null);
		assertEquals(2, a.fileList.size());
		assertEquals(2, new File(Environment.getExternalStorageDirectory(), ".ucsafebox/PrivateFolder").list().length - 1);
	}

	@Test
	public void listShowsTheFilesAndOpeningDecryptsToTempAndSendsAViewIntent() throws Exception {
		File photo = file("photo.jpg", 10000);
		unlocked(photo);
		assertEquals(View.VISIBLE, a.fileListView.getVisibility());
		assertEquals("photo.jpg", ((uc.ucsafebox.core.storage.FileEntry) a.fileList.get(0)).name);
		touchRow(0);
		// Two taps on the same row are needed before the export_temp_tips question appears.
		touchRow(0);
		assertEquals(a.getString(R.string.export_temp_tips), message());
		press(R.id.button1);
		waitUntil(() -> a.openDialog == null);

		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The MIME type follows the .jpg extension.
		assertEquals("image/jpeg", view.getType());
		File opened = new File(view.getData().getPath());
		assertEquals(new File(TempPaths.tempDir, "photo.jpg"), opened);
		// The copy opened from the temp folder matches the original byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(opened.toPath()));
	}

	@Test
	public void exportToAChosenFolderGivesAFileOfManyChunksBackByteForByte() throws Exception {
		// 13288 bytes is three times 4096 plus 1000, so the size is not a multiple of 4096.
		File big = file("big.bin", 3 * 4096 + 1000);
		unlocked(big);
		touchRow(0);
		a.findViewById(R.id.exportFileButton).performClick();
		choose("out");
		waitUntil(() -> a.decryptDialog == null);
		assertEquals(a.getString(R.string.export_file_success), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(new File(dir, "out/big.bin").toPath()));
	}

	@Test
	public void deleteAsksFirst() throws Exception {
		unlocked(file("a.txt", 10));
		touchRow(0);
		a.findViewById(R.id.deleteFileButton).performClick();
		assertEquals(a.getString(R.string.ensure_delete_file), message());
		// button2 cancels and the file stays; button1 below confirms the delete.
		press(R.id.button2);
		assertEquals(1, a.fileList.size());

		a.findViewById(R.id.deleteFileButton).performClick();
		press(R.id.button1);
		assertEquals(a.getString(R.string.delete_file_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.fileList.size());
		// With no stored file left, the folder holds just its one other entry.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), ".ucsafebox/PrivateFolder").list().length);
	}

	@Test
	public void exportOrDeleteWithNothingSelectedShowsItsMessage() throws Exception {
		unlocked(file("a.txt", 10));
		a.findViewById(R.id.exportFileButton).performClick();
		assertEquals(a.getString(R.string.please_select_export_file), message());
		// Dismisses the first message before the delete button is tried.
		press(R.id.button1);
		a.findViewById(R.id.deleteFileButton).performClick();
		assertEquals(a.getString(R.string.please_select_delete_file), message());
	}

	@Test
	public void aSafeFromAnotherPhoneIsRefused() throws Exception {
		File marker = new File(Environment.getExternalStorageDirectory(), ".ucsafebox/PrivateFolder/empty");
		marker.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(marker)) {
			// The marker is written by hand as two MD5 digests of strings with the same suffix,
			// the first built from secret1. Even with secret1 the screen must answer
			// err_copyed_version and stay unauthenticated.
			out.write(MessageDigest.getInstance("MD5").digest("secret1UCSafeBoxPersonalData".getBytes("UTF-8")));
			out.write(MessageDigest.getInstance("MD5").digest("490154203237518UCSafeBoxPersonalData".getBytes("UTF-8")));
		}
		open();
		password("secret1");
		assertEquals(a.getString(R.string.err_copyed_version), error());
		assertFalse(SafeBox.isAuthenticated());
	}

	@Test
	public void leavingTheScreenClearsTheTempFolder() throws Exception {
		unlocked();
		// The file is written straight into the temp folder; pressing back must delete it and
		// finish the screen.
		File opened = new File(TempPaths.tempDir, "photo.jpg");
		opened.getParentFile().mkdirs();
		Files.write(opened.toPath(), new byte[10]);
		a.findViewById(R.id.backButton).performClick();
		assertFalse(opened.exists());
		assertTrue(a.isFinishing());
	}
}
