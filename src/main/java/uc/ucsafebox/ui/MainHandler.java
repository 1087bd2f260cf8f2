/*
 * Turns result messages into UI updates on PrivacyDirectoryActivity, on the looper given at
 * construction. Every message first cancels any open encrypt, decrypt or open dialog. Codes 5 and
 * 6 close the file dialog and refresh the list; 6 also locks the SafeBox and disables the add,
 * export and delete buttons. For codes 17, 19 and 22, arg1 0 means the password step passed. Any
 * other code reads arg1 as a result and arg2 as the operation.
 */
package uc.ucsafebox.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.SafeBox;

final class MainHandler extends Handler {
	private PrivacyDirectoryActivity activity;

	MainHandler(PrivacyDirectoryActivity privacyDirectoryActivity,
			Looper looper) {
		super(looper);
		this.activity = privacyDirectoryActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Each dialog reference is nulled after cancel so that later messages do not cancel it
		// again.
		if (activity.encryptDialog != null) {
			activity.encryptDialog.cancel();
			activity.encryptDialog = null;
		}
		if (activity.decryptDialog != null) {
			activity.decryptDialog.cancel();
			activity.decryptDialog = null;
		}
		if (activity.openDialog != null) {
			activity.openDialog.cancel();
			activity.openDialog = null;
		}
		switch (msg.what) {
		// Message 5 dismisses the file dialog, refreshes the views and reports the stored files.
		case 5:
			activity.getFileDialog.dismiss();
			activity.refreshFileList();
			PrivacyDirectoryActivity.reportFileStats(activity);
			break;
		// The lock and the button changes come before the refresh, so the list is redrawn in the
		// locked state.
		case 6:
			SafeBox.lock();
			activity.addFileButton.setEnabled(false);
			activity.exportFileButton.setEnabled(false);
			activity.deleteFileButton.setEnabled(false);
			activity.getFileDialog.dismiss();
			activity.refreshFileList();
			break;
		case 17:
			// On success the get-file dialog opens before the password dialog closes. On failure
			// the password dialog stays up in state 17 with the error text mapped from arg1. Cases
			// 19 and 22 follow the same pattern.
			if (msg.arg1 == 0) {
				activity.showGetFileDialog();
				activity.passwordDialog.dismiss();
			} else {
				activity.passwordDialog.setState(17);
				int resid = PasswordDialog.errorMessageFor(msg.arg1);
				activity.passwordDialog.showError(resid);
			}
			break;
		case 19:
			if (msg.arg1 == 0) {
				activity.showGetFileDialog();
				activity.passwordDialog.dismiss();
			} else {
				activity.passwordDialog.setState(19);
				int resid = PasswordDialog.errorMessageFor(msg.arg1);
				activity.passwordDialog.showError(resid);
			}
			break;
		case 22:
			if (msg.arg1 == 0) {
				activity.showGetFileDialog();
				activity.passwordDialog.dismiss();
			} else {
				activity.passwordDialog.setState(22);
				int resid = PasswordDialog.errorMessageFor(msg.arg1);
				activity.passwordDialog.showError(resid);
			}
			break;
		// Operations in arg2: 1 add, 2 export, 3 open, 4 delete. A success with any other arg2
		// only breaks out.
		default:
			// arg1 carries the result code, arg2 the finished operation
			switch (msg.arg1) {
			case 0:
				if (msg.arg2 == 1) {
					Toast.makeText(activity, R.string.add_file_success,
							Toast.LENGTH_SHORT).show();
					// onFileAdded runs only when keepOriginal is false.
					if (!activity.keepOriginal) {
						activity.onFileAdded();
						activity.keepOriginal = false;
					}
					activity.refreshFileList();
				} else if (msg.arg2 == 2) {
					Toast.makeText(activity, R.string.export_file_success,
							Toast.LENGTH_SHORT).show();
					activity.refreshFileList();
				} else if (msg.arg2 == 3) {
					// tempDir is joined directly to the name, so it must end with a separator.
					String path = PrivacyDirectoryActivity.tempDir
							+ activity.openedFileName;
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					File file = new File(path);
					try {
						String fileName = file.getName();
						String fileType = fileName.substring(fileName
								.lastIndexOf(".") + 1, fileName.length())
								.toLowerCase();
						String mimeType = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(Uri.fromFile(file)
												.toString()));
						// The system map wins; otherwise guess from the extension
						if (mimeType != null) {
							// A type from the system MimeTypeMap wins. The chain below is
							// consulted only when the map has no entry.
							intent.setDataAndType(Uri.fromFile(file), mimeType);
						} else if (fileType.equals("m4a") || fileType.equals("mp3")
								|| fileType.equals("mid")
								|| fileType.equals("xmf")
								|| fileType.equals("ogg")
								|| fileType.equals("wav")) {
							intent.setDataAndType(Uri.fromFile(file),
									"audio/*");
						} else if (fileType.equals("3gp")
								|| fileType.equals("mp4")) {
							intent.setDataAndType(Uri.fromFile(file),
									"video/*");
						} else if (fileType.equals("jpg")
								|| fileType.equals("gif")
								|| fileType.equals("png")
								|| fileType.equals("jpeg")
								|| fileType.equals("bmp")) {
							intent.setDataAndType(Uri.fromFile(file),
									"image/*");
						} else if (fileType.equals("apk")) {
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
						} else if (fileType.equals("txt")) {
							intent.setDataAndType(Uri.fromFile(file),
									"text/plain");
						} else if (fileType.equals("chm")) {
							intent.setDataAndType(Uri.fromFile(file),
									"application/x-chm");
						} else if (fileType.equals("ppt")) {
							intent.setDataAndType(
									Uri.fromFile(file),
									"application/vnd.ms-powerpoint");
						} else if (fileType.equals("html")
								|| fileType.equals("htm")) {
							intent.setDataAndType(Uri.fromFile(file),
									"text/html");
						} else if (fileType.equals("doc")) {
							intent.setDataAndType(Uri.fromFile(file),
									"application/msword");
						} else if (fileType.equals("xls")) {
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.ms-excel");
						}  else if (fileType.equals("pdf")) {
							intent.setDataAndType(Uri.fromFile(file),
									"application/pdf");
						} else {
							intent.setDataAndType(Uri.fromFile(file), "*/*");
						}
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(activity,
								R.string.pd_open_file_unsuppost,
								Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}
				} else if (msg.arg2 == 4) {
					Toast.makeText(activity, R.string.delete_file_success,
							Toast.LENGTH_SHORT).show();
					activity.refreshFileList();
				}
				break;
			// Nonzero result codes 17 to 22 each map to their own error toast. Any other nonzero
			// code shows the general password error.
			case 17:
				Toast.makeText(activity, R.string.err_file_not_found,
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				Toast.makeText(activity, R.string.err_file_create_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case 19:
				Toast.makeText(activity, R.string.file_already_openned, Toast.LENGTH_SHORT)
						.show();
				break;
			case 20:
				Toast.makeText(activity, R.string.err_file_truncated, Toast.LENGTH_SHORT)
						.show();
				break;
			case 21:
				Toast.makeText(activity, R.string.err_file_read_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 22:
				Toast.makeText(activity, R.string.err_dit_not_exist, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(activity, R.string.err_password_general, Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}
	}
}
