/*
 * Keeps files in an encrypted vault folder on external storage, with a static in-memory index of
 * them. A 32-byte marker file named "empty" holds a digest of the password followed by markerKey;
 * setPassword writes it, authenticate checks it, and both keep the password in a static field.
 * importFile encrypts a source into an entry file behind a 48-byte header, loadEntries decrypts
 * each entry's name to rebuild entriesByName and entryList, and exportFile decrypts the content
 * back out. Every operation shares one static StreamCipher and the volatile cancelled flag, which
 * cancel sets to stop a running import, export or load. Import, export, load and delete rely on
 * authenticate or setPassword having run first, since they use the stored password or the
 * authenticated flag.
 */
package uc.ucsafebox.core.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.StreamCipher;

public final class SafeBox {
	private static final int STATUS_OK = 0;
	private static final int PERMISSION_DENIED = 2;
	private static final int INVALID_ARGUMENTS = 3;
	private static final int OPERATION_CANCELLED = 6;
	/**
	 * Two 16-byte fields (password digest, markerKey) and the 16-byte file digest come before the
	 * name length, so it sits at byte 48.
	 */
	private static final int ENTRY_NAME_LENGTH_OFFSET = 48;
	private static final String MARKER_FILENAME = "empty";

	/**
	 * Ends with "/", so file names are appended directly.
	 */
	private static String vaultDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ucsafebox/PrivateFolder/";
	private static String salt = DeviceUtil.getImei();
	private static byte[] markerKey;
	private static StreamCipher cipher = new StreamCipher();

	static {
		// markerKey, the cipher key and the IV are all derived from the salt, so vault files only
		// pass checks and decrypt where DeviceUtil.getImei returns the same salt.
		byte[] markerKey_temp = null;
		byte[] temp = null;
		try {
			temp = (salt + "UCSafeBoxPersonalData").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			temp = (salt + "UCSafeBoxPersonalData").getBytes();
			e.printStackTrace();
		}
		markerKey_temp =  DeviceUtil.md5(temp, 0, temp.length);
		markerKey = markerKey_temp;

		temp = (salt + "ucsafebox").getBytes();
		cipher.setKey(DeviceUtil.md5(temp, 0, temp.length));
		temp = (salt + "personaldata").getBytes();
		cipher.setIv(DeviceUtil.md5(temp, 0, temp.length));
	}

	/**
	 * Null until authenticate or setPassword succeeds, and cleared by lock; entry digests and
	 * changePassword build on it.
	 */
	private static String password;
	private static boolean authenticated = false;
	/**
	 * Volatile so that a cancel() from another thread is seen by the polling loops in import,
	 * export, readName and loadEntries.
	 */
	private static volatile boolean cancelled = false;
	/**
	 * Keyed by decrypted entry name; kept in step with entryList by every method that adds or
	 * removes entries.
	 */
	private static Map entriesByName = new HashMap();
	private static List entryList = new ArrayList();
	
	private static final SafeBox instance = new SafeBox();

	private SafeBox() {
	}

	/**
	 * Returns 0 on success, 17 if the marker is missing, 20 if it is unreadable or not 32 bytes, 4
	 * on a wrong password, 5 on a markerKey mismatch, 21 on a read error.
	 */
	public static int authenticate(String password2) {
		int result = 0;
		authenticated = false;
		File markerFile = new File(vaultDir + MARKER_FILENAME);
		long size = 0L;

		if (!markerFile.exists() || !markerFile.isFile())
			result = 17;
		else {
			size = markerFile.length();
			if (markerFile.canRead() == false || size != 32L) {
				result = 20;
			} else {
				// Must match the first 16 bytes that setPassword wrote from the same password plus
				// suffix.
				byte[] passwordBytes = DeviceUtil.toUtf8Bytes(new StringBuilder().append(password2).append("UCSafeBoxPersonalData").toString());
				byte[] md5Result = DeviceUtil.md5(passwordBytes, 0, passwordBytes.length);
				byte[] readBuffer = new byte[16];
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(markerFile);
					DeviceUtil.readFully(fis, readBuffer, 16);
					if (Arrays.equals(readBuffer, md5Result) == false)
						result = 4;
					else {
						DeviceUtil.readFully(fis, readBuffer, 16);
						// The second 16 bytes must equal markerKey, so a marker written with a
						// different salt fails with 5 even for the right password.
						if (Arrays.equals(readBuffer, markerKey) == false)
							result = 5;
						else {
							fis.close();
							authenticated = true;
							password = password2;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					result = 17;
				} catch (IOException e) {
					e.printStackTrace();
					result = 21;
				} finally {
					DeviceUtil.closeQuietly(fis);
				}
			}
		}

		return result;
	}
	
	/**
	 * Decrypts an entry file into exportDir under its decrypted name; returns 3 for empty
	 * arguments, 17 or 22 for a missing source or folder, 20 for a failed check, 21 or 19 on I/O
	 * errors, 6 on cancel.
	 */
	public static int exportFile(String fileName, String exportDir) {
		int result = 0;
		cancelled = false;

		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(exportDir))
			result = 3;
		else {
			File file = new File(fileName);
			if (file.exists() == false || file.isFile() == false)
				result = 17;
			else {
				File exportFolder = new File(exportDir);
				if (!exportFolder.exists() || !exportFolder.isDirectory()){
					result = 22;
				} else {
					RandomAccessFile readFile = null;
					try {
						readFile = new RandomAccessFile(file, "r");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						result = 17;
						return result;
					}
					String entryName;
					try {
						// Both checks run: the whole-file digest and the password digest must
						// match, otherwise TruncatedDataException gives result 20.
						entryName = readName(readFile, true, true);
					} catch (IOException e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(readFile);
						result = 21;
						return result;
					} catch (TruncatedDataException e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(readFile);
						result = 20;
						return result;
					}

					// exportDir is non-empty here, so the last character always exists.
					if (exportDir.charAt(exportDir.length() - 1) != '/')
						exportDir = new StringBuilder().append(exportDir).append("/").toString();

					File exportFile = new File(exportDir + entryName);
					try {
						// Rejects a decrypted name such as "../x" whose canonical target falls
						// outside the export folder.
						if (!isWithinDirectory(exportFolder, exportFile)) {
							readFile.close();
							result = 20;
							return result;
						}
					} catch (IOException e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(readFile);
						result = 21;
						return result;
					}
					FileOutputStream fileOutputStream =null;
					try {
						fileOutputStream = new FileOutputStream(exportFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(readFile);
						result = 17;
						return result;
					}

					// readName used the shared cipher for the name, so it is initialised again
					// before the content is decrypted.
					cipher.initCipher(2);
					byte[] buffers = new byte[1024];
					long fileSize;
					int offset;
					try {
						readFile.seek(48L);
						DeviceUtil.readFully(readFile, buffers, 4);
						int length = DeviceUtil.readInt(buffers);
						// Skips the 4-byte name length, the name and the 4-byte original size: a
						// 16-byte name gives name bytes 52–67, size 68–71, content from 72.
						offset = 52 + length + 4;
						readFile.seek(offset);
						fileSize = readFile.length();
					} catch (IOException e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(readFile);
						DeviceUtil.closeQuietly(fileOutputStream);
						result = 21;
						return result;
					}
					
					try {
						// offset tracks the read position so the loop ends at end of file or when
						// cancel is called between chunks.
						while (cancelled == false && offset < fileSize) {
							int realReadLength = DeviceUtil.readFully(readFile, buffers, 1024);
							if (realReadLength <= 0)
								break;
							offset += realReadLength;
							byte[] decryptedStream = cipher.updateBlock(buffers, realReadLength);
							if (decryptedStream != null && decryptedStream.length > 0)
								fileOutputStream.write(decryptedStream);
						}

						readFile.close();
						// A cancelled export deletes the partial output file and reports 6.
						if (cancelled) {
							fileOutputStream.close();
							File cancelledExportFile = new File(exportDir + entryName);
							if (cancelledExportFile.exists())
								cancelledExportFile.delete();

							result = 6;
						} else {

							// Writes any final bytes that finish returns after the last
							// updateBlock call.
							byte[] remaining = cipher.finish();
							if (remaining != null && remaining.length > 0)
								fileOutputStream.write(remaining);
							fileOutputStream.flush();
							fileOutputStream.close();
							// Checked again because cancel may arrive while finish and close run.
							if (cancelled) {
								File cancelledExportFile = new File(exportDir + entryName);
								if (cancelledExportFile.exists())
									cancelledExportFile.delete();

								result = 6;
							} else {
								result = 0;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(readFile);
						DeviceUtil.closeQuietly(fileOutputStream);
						result = 19;
					}
				}
			}
		}

		return result;
	}
	
	// Entry layout: 16-byte password hash, 16-byte marker key, 16-byte MD5 digest,
	// 4-byte name length, encrypted name, 4-byte original size, encrypted content.
	private static String readName(RandomAccessFile file, boolean verifyPassword, boolean checkDigest)
			throws IOException, TruncatedDataException {
		// Returns the decrypted entry name; checkDigest hashes the whole file against bytes 32–47,
		// verifyPassword checks bytes 0–31 against the stored password and markerKey. Returns null
		// if cancelled during hashing.
		byte[] name_bytes = null;
		byte[] length_bytes = new byte[1024];

		file.seek(48L);
		file.read(length_bytes, 0, 4);
		int name_length = DeviceUtil.readInt(length_bytes);

		// 56 is the 48-byte header plus the 4-byte name length and 4-byte size field; a 100-byte
		// file claiming a 50-byte name needs 106 bytes and is rejected.
		if (name_length <= 0 || name_length + 56L > file.length()) throw TruncatedDataException.truncated();

		// Short names reuse the 1024-byte buffer; longer ones get their own array.
		if (name_length > 1024)
			name_bytes = new byte[name_length];
		else {
			name_bytes = length_bytes;
		}
		DeviceUtil.readFully(file, name_bytes, name_length);
		
		cipher.initCipher(2);
		name_bytes = cipher.finalizeBlock(name_bytes, name_length);
		if (name_bytes == null) throw TruncatedDataException.truncated();
		String name = new String(name_bytes, "UTF-8");
		if (verifyPassword || checkDigest) {
			byte[] digest = new byte[16];

			file.seek(0L);
			// Bytes 0–31 land in length_bytes and the stored digest in digest, leaving the file at
			// 48 for the hashing loop.
			file.read(length_bytes, 0, 32);
			file.read(digest, 0, 16);
			MessageDigest alg = null;
			try {
				alg = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			}

			int ret;
			if (checkDigest) {
				// The digest covers bytes 0–31 and everything from 48 to the end, which is every
				// byte except the stored digest, matching how importFile and changePassword
				// compute it.
				alg.update(length_bytes, 0, 32);
				while ((ret = DeviceUtil.readFully(file, length_bytes, 1024)) > 0) {
					if (cancelled == true) {
						return null;
					}
					alg.update(length_bytes, 0, ret);
				}
				if (cancelled == true) {
					return null;
				}
				byte[] rec = alg.digest();
				if (Arrays.equals(rec, digest) == false) {
					throw TruncatedDataException.truncated();
				}
				// Reset so the same MessageDigest can compute the password check below.
				alg.reset();
			}

			if (verifyPassword) {
				file.seek(0L);
				file.read(digest, 0, 16);
				
				// Bytes 0–15 must equal MD5 of the current password and the decrypted name, as
				// importFile and changePassword write them.
				alg.update(password.getBytes("UTF-8"));
				alg.update(name_bytes, 0, name_bytes.length);
				byte[] rec = alg.digest();
				if (Arrays.equals(rec, digest) == false) {
					throw TruncatedDataException.truncated();
				}

				file.seek(16L);
				file.read(digest, 0, 16);
				if (Arrays.equals(digest, markerKey) == false) {
					throw TruncatedDataException.truncated();
				}
			}
		}
		return name;
	}

	/**
	 * Appending the separator stops "/sd/out" from accepting "/sd/outside/a": the base becomes
	 * "/sd/out/", which that path does not start with.
	 */
	private static boolean isWithinDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public static SafeBox getInstance() {
		return instance;
	}

	/**
	 * Returns null for null files, files under 56 bytes, I/O errors or a cancel; size is the
	 * encrypted file length including the header. Checks the password digest but not the file
	 * digest.
	 */
	private static FileEntry readEntry(File encryptedFile) throws TruncatedDataException {
		FileEntry entry = null;
		if (encryptedFile != null && encryptedFile.length() >= 56L) {
			entry = new FileEntry();
			entry.size = encryptedFile.length();
			entry.path = encryptedFile.getAbsolutePath();
			try {
				RandomAccessFile rand_file = new RandomAccessFile(encryptedFile, "r");
				try {
					entry.name = readName(rand_file, true, false);
				} finally {
					DeviceUtil.closeQuietly(rand_file);
				}
				if (cancelled == true) {
					entry = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				entry = null;
			} catch (IOException e) {
				e.printStackTrace();
				entry = null;
			}
		}
		return entry;
	}

	/**
	 * Requires at least 6 characters (else 3); creates the vault folder and overwrites the 32-byte
	 * marker, then marks the box authenticated. Existing entry headers are not rewritten here.
	 */
	public static int setPassword(String password) {
		int result = 0;

		if (TextUtils.isEmpty(password) || password.length() < 6) {
			result = 3;
		} else {
			File file = new File(vaultDir + MARKER_FILENAME);
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				result = 18;
				return result;
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] passwordBytes = (password + "UCSafeBoxPersonalData").getBytes();
				byte[] md5Result = DeviceUtil.md5(passwordBytes, 0, passwordBytes.length);
				out.write(md5Result, 0, md5Result.length);
				out.write(markerKey, 0, markerKey.length);
				out.close();
				authenticated = true;
				SafeBox.password = password;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = 17;
			} catch (IOException e) {
				e.printStackTrace();
				result = 19;
			} finally {
				DeviceUtil.closeQuietly(out);
			}
		}

		return result;
	}

	public static void cancel() {
		cancelled = true;
	}


	/**
	 * Something named like the marker that is not a regular file is deleted and counts as not set
	 * up.
	 */
	public static boolean isSetUp() {
		boolean setUp = true;
		File marker = new File(vaultDir + MARKER_FILENAME);
		if (marker.exists()) {
			if (!marker.isFile()) {
				marker.delete();
				setUp = false;
			}
		} else {
			setUp = false;
		}
		return setUp;
	}

	public static boolean isAuthenticated() {
		return authenticated;
	}


	public static boolean containsEntry(String entryName) {
		return entriesByName.containsKey(entryName);
	}

	/**
	 * Encrypts a source file into the vault and indexes it; returns 3, 17, 19, 6 on cancel, or 0.
	 */
	public static int importFile(String fileName) {
		int result = 0;
		cancelled = false;
		FileInputStream srcFile;

		if (TextUtils.isEmpty(fileName)) {
			result = 3;
		} else {
			File source = new File(fileName);
			try {
				srcFile = new FileInputStream(source);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = 17;
				return result;
			}
			
			String entryName = source.getName();
			File encryptedFile = null;
			
			String encryptedFilePath;
			// A new name gets a path from the current time; if "…/12345" exists, "…/123451",
			// "…/123452" and so on are tried.
			if (!entriesByName.containsKey(entryName)) {
				int filePostFix = 0;
				String basePath = vaultDir + System.currentTimeMillis();
				encryptedFilePath = basePath;
				encryptedFile = new File(encryptedFilePath);
				while (encryptedFile.exists()) {
					encryptedFilePath = new StringBuilder().append(basePath).append(++filePostFix).toString();
					encryptedFile = new File(encryptedFilePath);
				}
			} else {
				// A repeated name drops the old entry from both collections and deletes its file,
				// reusing its path; a later failure or cancel leaves neither version.
				FileEntry oldEntry = (FileEntry)entriesByName.remove(entryName);
				entryList.remove(oldEntry);
				encryptedFilePath = oldEntry.path;
				encryptedFile = new File(encryptedFilePath);
				encryptedFile.delete();
			}

			FileEntry newEntry = new FileEntry();
			newEntry.path = encryptedFilePath;
			entryName = source.getName();
			newEntry.name = entryName;
			newEntry.size = source.length();

			RandomAccessFile raf = null;
			try {
				encryptedFile.createNewFile();
				raf = new RandomAccessFile(newEntry.path, "rw");
				
				MessageDigest alg = null;
				try {
					alg = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				
				byte[] passwordBytes = (password + entryName).getBytes();
				byte[] filePasswordBytes = DeviceUtil.md5(passwordBytes, 0, passwordBytes.length);
				
				// Bytes 32–47 receive a placeholder that the digest overwrites once all content is
				// written.
				raf.write(filePasswordBytes, 0, filePasswordBytes.length);
				raf.write(markerKey, 0, markerKey.length);
				// Hashes bytes 0–31 and then everything written after byte 48, the same ranges
				// readName checks.
				alg.update(filePasswordBytes);
				alg.update(markerKey);
				raf.write(filePasswordBytes, 0, filePasswordBytes.length);
				
				// write encrypted name
				cipher.initCipher(1);
				byte[] entryNameBytes = entryName.getBytes();
				byte[] encryptedBytes = cipher.finalizeAll(entryNameBytes);
				// The length prefix counts encrypted name bytes, which readName and exportFile use
				// to find the name's end.
				byte[] sizeBytesArray = DeviceUtil.intToBytes(encryptedBytes.length);
				raf.write(sizeBytesArray);
				raf.write(encryptedBytes, 0, encryptedBytes.length);
				alg.update(sizeBytesArray);
				alg.update(encryptedBytes);
				
				// write size before file crypto
				sizeBytesArray = DeviceUtil.intToBytes((int)source.length());
				raf.write(sizeBytesArray);
				alg.update(sizeBytesArray);
				
				long size = source.length();
				byte[] buffer = new byte[4096];
				int bytesRead;
				byte[] processedBytes;
				// Stops after source.length() bytes counted at the start, so data appended to the
				// source meanwhile is not imported.
				while ((bytesRead = DeviceUtil.readFully(srcFile, buffer, 4096)) > 0) {
					if (cancelled) {
						break;
					}
					
					processedBytes = cipher.updateBlock(buffer, bytesRead);
					if (processedBytes != null && processedBytes.length > 0) {
						raf.write(processedBytes, 0, processedBytes.length);
						alg.update(processedBytes);
					}
					
					size -= bytesRead;
					if (size <= 0)
						break;
				}
				srcFile.close();
				
				// A cancelled import deletes the partial entry and returns 6 without indexing it.
				if (cancelled) {
					raf.close();
					encryptedFile.delete();
					return OPERATION_CANCELLED;
				}
				
				byte[] remaining = cipher.finish();
				if (remaining != null && remaining.length > 0) {
					raf.write(remaining, 0, remaining.length);
					alg.update(remaining);
				}
				
				byte[] digest = alg.digest();
				// The finished digest replaces the placeholder at byte 32.
				raf.seek(32L);
				raf.write(digest, 0, digest.length);
				raf.close();
				if (cancelled) {
					encryptedFile.delete();
					return OPERATION_CANCELLED;
				}
				
				// The entry is indexed only after the file is fully written.
				entriesByName.put(newEntry.name, newEntry);
				entryList.add(newEntry);
			} catch (IOException e) {
				e.printStackTrace();
				DeviceUtil.closeQuietly(srcFile);
				DeviceUtil.closeQuietly(raf);
				encryptedFile.delete();
				cancelled = false;
				result = 19;
			}
		}

		return result;
	}

	/**
	 * Returns the live entryList itself, so later imports, deletes and loads change what callers
	 * see; throws while not authenticated.
	 */
	public static List getEntries() throws TruncatedDataException {

		if (!authenticated) {
			throw new TruncatedDataException("You need authenticate access before you try to do any operation.");
		}
	
		return entryList;
		
	}

	/**
	 * Returns 2 if not authenticated, 3 for an empty name, 17 if the file is missing or has no
	 * name, 1 on malformed data, 19 on I/O errors. The name is decrypted without digest or
	 * password checks.
	 */
	public static int deleteFile(String fileName) {

		int result;
		if (!authenticated) {
			result = 2;
		} else if (TextUtils.isEmpty(fileName)) {
			result = 3;
		} else {
			File deletePath = new File(fileName);
			try {
				RandomAccessFile raf = new RandomAccessFile(deletePath, "r");
				String entryName;
				try {
					entryName = readName(raf, false, false);
				} finally {
					DeviceUtil.closeQuietly(raf);
				}
				if (!TextUtils.isEmpty(entryName)) {
					FileEntry oldEntry = (FileEntry)entriesByName.remove(entryName);
					entryList.remove(oldEntry);
					if (deletePath.exists())
						deletePath.delete();
					result = 0;
				} else {
					result = 17;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = 17;
			} catch (IOException e) {
				e.printStackTrace();
				result = 19;
			} catch (TruncatedDataException e) {
				e.printStackTrace();
				result = 1;
			}
		}

		return result;
	}


	/**
	 * Forgets the password and the index; authenticate must run again before loading entries.
	 */
	public static void lock() {
		authenticated = false;
		password = null;
		entryList.clear();
		entriesByName.clear();
	}





	/**
	 * Deletes only direct children; true only if every delete succeeded, since i == 0 discards the
	 * starting false. Empty folders or an unmounted card give false.
	 */
	public static boolean clearDirectory(String InputDir) {
		boolean result = false;
		try {
			if (DeviceUtil.isSdCardMounted()) {
				File directory = new File(InputDir);
				if (directory.exists() && directory.isDirectory()) {
					String[] file = directory.list();
					for (int i = 0; i < file.length; i++) {
						File myFile = new File(directory, file[i]);
						result = myFile.delete() && (i == 0 || result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * loadEntries runs before setPassword so entries are verified with the old password; then the
	 * marker is rewritten and each entry's bytes 0–15 and digest are recomputed. Names and content
	 * stay as they are because the cipher key comes from the salt. Returns 19 if any entry failed,
	 * after trying them all.
	 */
	public final int changePassword(String password) {
		int result = STATUS_OK;
		if (!authenticated) {
			result = PERMISSION_DENIED;
		} else {
			if (TextUtils.isEmpty(password) || password.length() < 6) {
				result = INVALID_ARGUMENTS;
			}
		}
		if (result == STATUS_OK) {
			loadEntries();
			result = setPassword(password);
			if (result == STATUS_OK) {
				Iterator iter = entryList.iterator();
				byte[] data = null;
				boolean failed = false;
				while (iter.hasNext()) {
					FileEntry entry = (FileEntry)iter.next();
					RandomAccessFile raf = null;
					try {
						raf = new RandomAccessFile(entry.path, "rw");
						MessageDigest digest = MessageDigest.getInstance("MD5");
						byte[] newPassword = (password + entry.name).getBytes();
						data = DeviceUtil.md5(newPassword, 0, newPassword.length);
						raf.seek(0);
						raf.write(data, 0, data.length);
						digest.update(data, 0, data.length);
						digest.update(markerKey, 0, markerKey.length);
						// The new digest again covers bytes 0–31 and everything from 48 on,
						// matching readName.
						raf.seek(ENTRY_NAME_LENGTH_OFFSET);
						data = new byte[4096];
						int rc;
						while ((rc = DeviceUtil.readFully(raf, data, data.length)) > 0) {
							digest.update(data, 0, rc);
						}
						
						byte[] digestValue = digest.digest();
						raf.seek(32);
						raf.write(digestValue, 0, digestValue.length);
						raf.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						failed = true;
						continue;
					} catch (Exception e) {
						e.printStackTrace();
						DeviceUtil.closeQuietly(raf);
						failed = true;
						continue;
					}
				}
				SafeBox.password = password;
				result = failed ? 19 : STATUS_OK;
			}
		}
		return result;
	}
	
	public final void loadEntries() {
		cancelled = false;
		entriesByName.clear();
		entryList.clear();
		if (authenticated) {
			File vault = new File(vaultDir);
			// listFiles returns null when the vault folder is missing, which leaves the index
			// empty.
			File[] filteredFiles = vault.listFiles(new MarkerExcludingFilter(this));
			if (filteredFiles != null && filteredFiles.length > 0) {
				File[] encryptedFiles = filteredFiles;
				FileEntry entry = null;
				int i = 0;
				for (int count = encryptedFiles.length; i < count; i++) {
					File encryptedFile = encryptedFiles[i];
					try {
						entry = readEntry(encryptedFile);
					} catch (TruncatedDataException e) {
						e.printStackTrace();
						continue;
					}
					
					// A cancel empties both collections instead of leaving a partial index.
					if (cancelled == true) {
						entriesByName.clear();
						entryList.clear();
						break;
					}
					if (entry != null) {
						// Two files with the same decrypted name both stay in entryList, but
						// entriesByName keeps the later one.
						entriesByName.put(entry.name, entry);
						entryList.add(entry);
					}
				}
			}
		}
	}
}
