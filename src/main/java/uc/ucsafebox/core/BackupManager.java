package uc.ucsafebox.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.util.BackupUploader;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.SdkInfo;

/**
 * 管理备份与恢复线程。用 {@link #startBackup()} 开始备份，用 {@link #stopBackup()} 取消备份。
 */
public final class BackupManager implements SdkInfo
{
	/**
	 * When 1, incremental mode is switched on for each source as its zip entry is created.
	 */
	int mode;
	/**
	 * On restore, 1 switches incremental mode on for contact and calendar sources and 0 switches it off.
	 */
	int option;
	//要处理的数据类型标志位
	int flags;
	BackupSource worker;
	//是否已确认恢复
	volatile boolean restoreConfirmed;
	protected boolean callLogsAdded, smsAdded;
	//handler的功能 发送消息
	public static Handler mainHandler;
	//备份线程
	private BackupThread backupThread;
	//用于恢复的线程
	private TransferThread restoreThread;
	/**
	 * Shared by every manager. stopBackup clears it.
	 */
	protected static ProgressListener activeSession;
	BackupUploader helper;
	
	//要备份的任务
	List tasks = new ArrayList(1);
	//恢复时按条目名保存的备份源
	Map entries = new HashMap();

	static {
		// Bound to the main looper, so the messages it handles run on the main thread.
		mainHandler = new CallbackHandler(Looper.getMainLooper());
	}

	public BackupManager() {
		restoreConfirmed = false;
		flags = 0;
		callLogsAdded = false;
		smsAdded = false;
	}
	
	public static void setActiveSession(ProgressListener listener) {
		activeSession = listener;
	}
	
	//根据备份源生成zip条目，extra中预留计数空间
	static ZipEntry createZipEntry(BackupManager manager, BackupSource backupSource) {
		// The contact entry reserves room for two counts, which restore reads as counts 0 and 1.
		// Every other entry reserves room for one count. Entry names must match those checked in
		// scanArchive.
		ZipEntry zipEntry = null;
		byte[] extra = countsExtra(new int[1]);
		byte[] contactExtra = countsExtra(new int[2]);
		if (backupSource instanceof ContactBackup) {
			if (manager.mode == 1) {
				((ContactBackup) backupSource).setIncremental(true);
			}
			zipEntry = new ZipEntry("contact.dat");
			zipEntry.setExtra(contactExtra);
		} else if (backupSource instanceof CalendarBackup) {
			if (manager.mode == 1) {
				((CalendarBackup) backupSource).setIncremental(true);
			}
			zipEntry = new ZipEntry("calendar.dat");
			zipEntry.setExtra(extra);
		} else if (backupSource instanceof CallLogSource) {
			CallLogSource callLogSource = (CallLogSource) backupSource;
			if (manager.mode == 1) {
				((CallLogSource) backupSource).enableIncremental();
			}
			switch (callLogSource.getCallType()) {
			case 1:
				zipEntry = new ZipEntry("call_incoming.dat");
				break;
			case 2:
				zipEntry = new ZipEntry("call_outgoing.dat");
				break;
			case 3:
				zipEntry = new ZipEntry("call_missed.dat");
				break;
			default:
				zipEntry = null;
				break;
			}
			zipEntry.setExtra(extra);
		} else if (backupSource instanceof SmsHandler) {
			SmsHandler smsHandler = (SmsHandler) backupSource;
			if (manager.mode == 1) {
				((SmsHandler) backupSource).markIncremental();
			}
			switch (smsHandler.getType()) {
			case 1:
				zipEntry = new ZipEntry("sms_inbox.dat");
				break;
			case 2:
				zipEntry = new ZipEntry("sms_sent.dat");
				break;
			case 3:
				zipEntry = new ZipEntry("sms_draft.dat");
				break;
			default:
				break;
			}
			zipEntry.setExtra(extra);
		} else if (backupSource instanceof BookmarkSource) {
			zipEntry = new ZipEntry("browser_bookmark.dat");
			zipEntry.setExtra(extra);
		}
		return zipEntry;
	}
	
	/**
	 * Header id ("UB") of the extra block that carries an entry's record counts. The JDK's zip
	 * code reads an extra field as blocks of [id][size][data]: bare counts lose blocks it takes
	 * for its own (a count of 1 reads as a ZIP64 block) and make it reject counts from 65536 up,
	 * so the counts go inside a block of their own.
	 */
	private static final int COUNTS_EXTRA_ID = 0x4255;

	/**
	 * The extra field holding the counts, 4 little-endian bytes each, in one block.
	 */
	static byte[] countsExtra(int[] counts) {
		byte[] extra = new byte[4 + 4 * counts.length];
		extra[0] = (byte) COUNTS_EXTRA_ID;
		extra[1] = (byte) (COUNTS_EXTRA_ID >> 8);
		extra[2] = (byte) (4 * counts.length);
		for (int i = 0; i < counts.length; i++) {
			System.arraycopy(DeviceUtil.intToBytes(counts[i]), 0, extra, 4 + 4 * i, 4);
		}
		return extra;
	}

	/**
	 * The count at index in an extra field written by countsExtra. An extra without that block is
	 * read as bare counts, the form of older files.
	 */
	public static int readCount(byte[] extra, int index) {
		if (extra == null) {
			return 0;
		}
		int offset = 0;
		while (offset + 4 <= extra.length) {
			int id = (extra[offset] & 0xff) | (extra[offset + 1] & 0xff) << 8;
			int size = (extra[offset + 2] & 0xff) | (extra[offset + 3] & 0xff) << 8;
			if (id == COUNTS_EXTRA_ID && offset + 4 + size <= extra.length) {
				return 4 * index + 4 <= size ? DeviceUtil.readIntAt(extra, offset + 4 + 4 * index) : 0;
			}
			offset += 4 + size;
		}
		return DeviceUtil.readIntAt(extra, 4 * index);
	}

	static void clearRestoreConfirmed(BackupManager manager) {
		manager.restoreConfirmed = false;
	}
	
	//0x0001 0x0002 0x0004
	private boolean hasFlag(int l) {
		// Bits: 0x0001 contacts, 0x0002 SMS, 0x0004 call logs, 0x0008 bookmarks, 0x0010 calendar.
		return (flags & l) != 0;
	}
	
	//次数
	public final int scanArchive(File file, Map countsByEntry) {
		// Reads the record counts stored in each entry's extra field. It fills countsByEntry with name to
		// count and entries with name to source, only for types whose flag is set. It returns the
		// sum of the counts.
		ZipFile zipFile = null;
		int totalCount = 0;
		// Both maps are cleared first, so results from an earlier archive do not carry over.
		entries.clear();
		countsByEntry.clear();
		try {
			zipFile = new ZipFile(file);
			Enumeration enu = zipFile.entries();
		
			//把zip包中的各个文件作为一个ZipEntry对象
			while (enu.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enu.nextElement();
				
				String name = zipEntry.getName();
				byte[] exData = zipEntry.getExtra();
				int totalRecords;
				
				BackupSource backupSource;
				
				if (name.equals("contact.dat")) {
					if (!hasFlag(0x0001)) {
						backupSource = null;
					} else {
						totalRecords = readCount(exData, 0);
						int totalRecords2 = readCount(exData, 1);
						// Skipped only when both counts are non-positive. For example, counts 10
						// and 2 add 12 to the total and to countsByEntry.
						if (totalRecords <= 0 && totalRecords2 <= 0) {
							continue;
						}
						
						ContactBackup contactBackup = new ContactBackup();
						backupSource = contactBackup;
						if (option == 1) {
							contactBackup.setIncremental(true);
						} else {
							contactBackup.setIncremental(false);
						}
						contactBackup.setGroupCount(totalRecords);
						contactBackup.setRecordCount(totalRecords2);
						totalCount += totalRecords + totalRecords2;
						//更改其中的内容
						countsByEntry.put(name, totalRecords + totalRecords2);
					}
				} else {
					totalRecords = readCount(exData, 0);
					// Entries with no recorded records are never restored.
					if (totalRecords <= 0) {
						continue;
					}
					
					if (name.equals("calendar.dat")) {
						if (!hasFlag(0x0010)) {
							backupSource = null;
						} else {
							backupSource = new CalendarBackup();
							if (option == 1) {
								((CalendarBackup) backupSource).setIncremental(true);
							} else {
								((CalendarBackup) backupSource).setIncremental(false);
							}
						}
					} else if (name.equals("call_missed.dat")) {
						if (!hasFlag(0x0004)) {
							backupSource = null;
						} else {
							backupSource = new CallLogSource(3);
						}
					} else if (name.equals("call_incoming.dat")) {
						if (!hasFlag(0x0004)) {
							backupSource = null;
						} else {
							backupSource = new CallLogSource(1);
						}
					} else if (name.equals("call_outgoing.dat")) {
						if (!hasFlag(0x0004)) {
							backupSource = null;
						} else {
							backupSource = new CallLogSource(2);
						}
					} else if (name.equals("sms_inbox.dat")) {
						if (!hasFlag(0x0002)) {
							backupSource = null;
						} else {
							backupSource = new SmsHandler(1);
						}
					} else if (name.equals("sms_sent.dat")) {
						if (!hasFlag(0x0002)) {
							backupSource = null;
						} else {
							backupSource = new SmsHandler(2);
						}
					} else if (name.equals("sms_draft.dat")) {
						if (!hasFlag(0x0002)) {
							backupSource = null;
						} else {
							backupSource = new SmsHandler(3);
						}
					} else if (name.equals("browser_bookmark.dat")) {
						if (!hasFlag(0x0008)) {
							backupSource = null;
						} else {
							backupSource = new BookmarkSource();
						}
					} else {
						// Unknown entry names are ignored.
						backupSource = null;
					}
					
					if (backupSource != null) {
						totalCount += totalRecords;
						int realCount = readCount(exData, 0);
						backupSource.setRecordCount(realCount);
						countsByEntry.put(name, totalRecords);
					}
				}

				if(backupSource != null) {
					entries.put(name, backupSource);
				}
			}

		} catch (Exception e) {
			// Any failure stops the scan, but the total counted so far is still returned.
			e.printStackTrace();
		} finally {
			DeviceUtil.closeQuietly(zipFile);
		}
		
		return totalCount;
	}

	/**
	 * Lets the waiting restore go ahead. clearRestoreConfirmed clears it.
	 */
	public final void confirmRestore() {
		restoreConfirmed = true;
	}

	//设置mode的值
	public final void setMode(int newMode) {
		mode = newMode;
	}

	//开始还原
	public final void startRestore(String path) {
		// Any running restore is stopped first, so only one restore thread runs.
		stopRestore();
		restoreThread = new TransferThread(this, path);
		restoreThread.start();
	}

	public final void addTask(BackupSource backupSource) {
		if (backupSource != null) {
			tasks.add(backupSource);
		}
	}

	/**
	 * Type codes match the flag bits. For contacts, the group count is added to the record
	 * count. Unrecognised sources are reported as type 0.
	 */
	public static void reportTask(OperationHistory opt, BackupSource checker) {
		int extraCount = 0;
		int type = 0;
		int recordCount = checker.getRecordCount();
		if(checker instanceof ContactBackup) {
			extraCount = ((ContactBackup)checker).getGroupCount();
			type = 1;
		} else if(checker instanceof SmsHandler) {
			type = 2;
		} else if(checker instanceof CallLogSource) {
			type = 4;
		} else if(checker instanceof BookmarkSource) {
			type = 8;
		} else if(checker instanceof CalendarBackup) {
			type = 16;
		}
		
		opt.addCount(type, recordCount + extraCount);
	}
	
	/**
	 * Maps each task's entry name to its estimated record count. A source of unrecognised type
	 * lands under a null key. A later source with the same name replaces an earlier one.
	 */
	public final HashMap buildEntryMap() {
		HashMap entryMap = new HashMap();
		for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
			BackupSource backupSource = (BackupSource) iterator.next();
			String entryName = null;
			
			if (backupSource instanceof ContactBackup) {
				entryName = "contact.dat";
			} else if (backupSource instanceof CalendarBackup) {
				entryName = "calendar.dat";
			} else if (backupSource instanceof CallLogSource) {
				switch (((CallLogSource) backupSource).getCallType()) {
				case 0:
				default:
					break;
				case 1:
					entryName = "call_incoming.dat";
					break;
				case 2:
					entryName = "call_outgoing.dat";
					break;
				case 3:
					entryName = "call_missed.dat";
					break;
				}
			} else if (backupSource instanceof SmsHandler) {
				switch (((SmsHandler) backupSource).getType()) {
				case 0:
				default:
					break;
				case 1:
					entryName = "sms_inbox.dat";
					break;
				case 2:
					entryName = "sms_sent.dat";
					break;
				case 3:
					entryName = "sms_draft.dat";
					break;
				}
			} else if (backupSource instanceof BookmarkSource) {
				entryName = "browser_bookmark.dat";
			}
			entryMap.put(entryName, Integer.valueOf(backupSource.estimateRecordCount()));
		}

		return entryMap;
	}

	public final void setOption(int op) {
		option = op;
	}

	public final void startBackup() {
		// Any running backup is stopped first, so at most one backup thread exists.
		stopBackup();
		backupThread = new BackupThread(this);
		backupThread.setName("====BackupThread====");
		backupThread.start();
	}
	
	/**
	 * Uses the same codes as setFlag. SMS and call logs each add three sources, one per box or
	 * call type. Unknown codes add nothing.
	 */
	public final void addTasksByType(int i) {
		switch (i) {
		case 65537:
			tasks.add(new ContactBackup());
			break;
			
		case 65538:
			tasks.add(new SmsHandler(1));
			tasks.add(new SmsHandler(2));
			tasks.add(new SmsHandler(3));
			smsAdded = true;
			break;

		case 65541:
			tasks.add(new BookmarkSource());
			break;

		case 65540:
			tasks.add(new CalendarBackup());
			break;

		case 65539:
			tasks.add(new CallLogSource(3));
			tasks.add(new CallLogSource(1));
			tasks.add(new CallLogSource(2));
			callLogsAdded = true;
			break;
			
		default:
			break;
		}
	}

	/**
	 * Does nothing when no backup is running. Otherwise it cancels the thread, then the current
	 * source and the uploader, and clears the progress listener.
	 */
	public final void stopBackup() {
		if (backupThread != null) {
			backupThread.cancelled = true;
			activeSession = null;
			//一层一层递进取消
			if(worker != null) {
				worker.cancel();
			}
			
			if(helper != null) {
				helper.stop();
			}
			backupThread = null;
		}
	}

	/**
	 * Maps each task code to the bit that scanArchive checks. Unknown codes leave flags
	 * unchanged.
	 */
	public final void setFlag(int value) {
		switch (value) {
		case 65537:
			flags |= 0x0001;
			break;

		case 65538:
			flags |= 0x0002;
			break;

		case 65539:
			flags |= 0x0004;
			break;

		case 65540:
			flags |= 0x0010;
			break;

		case 65541:
			flags |= 0x0008;
			break;
		}
	}

	public final void stopRestore() {
		if (restoreThread != null) {
			
			restoreThread.cancelled = true;
			if (worker != null) {
				worker.cancel();
			}
			
			if(helper != null) {
				helper.stop();
			}
			
			restoreThread = null;
		}
	}
	
	public final void startDefaultRestore() {
		stopRestore();
		// Same as startRestore, but the thread is given a null path.
		restoreThread = new TransferThread(this, null);
		restoreThread.start();
	}
}
