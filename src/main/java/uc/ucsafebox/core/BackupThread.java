/*
 * Runs one backup on its own thread: each of the manager's tasks is written as a zip entry into a
 * temporary file in the backup directory, which is then either renamed to a dated file there or
 * handed to an uploader when the manager's mode is 1. Progress and outcome reach the rest of the
 * program only as messages posted to BackupManager.mainHandler. The thread reads the manager's
 * mode, tasks and added flags and sets its worker and helper fields. An operation history record
 * is filled along the way and saved at the end under the database lock. Every exit runs the
 * finally block, which releases the database, closes the stream and deletes the temporary file.
 */
package uc.ucsafebox.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.BackupUploader;
import uc.ucsafebox.util.DeviceUtil;

public final class BackupThread extends Thread {

	private BackupManager service;
	/**
	 * Volatile so that a write from another thread is seen by the checks in run(); each check
	 * returns without posting a result, leaving cleanup to the finally block.
	 */
	volatile boolean cancelled;

	public BackupThread(BackupManager backupService) {
		super();
		service = backupService;
	}

	@Override
	public final void run() {
		// Posted before the directory check, so it is sent even when the run fails straight away.
		BackupManager.mainHandler.obtainMessage(19).sendToTarget();
		File backupDir = new File(AppState.backupPath);
		if(backupDir.canWrite() && backupDir.isDirectory()) {
			// 先在Backup文件夹下创建临时文件 
			File tempFile = new File(backupDir,".tmp.ubk");
			service.helper = null;
			// A leftover temporary file from an earlier run is removed so createNewFile starts
			// from an empty file.
			if(tempFile.exists()) {
				tempFile.delete();
			}
			ZipOutputStream zipOut = null;
			boolean needRelease = false;
			try {
				tempFile.createNewFile();
				zipOut = new ZipOutputStream(new FileOutputStream(tempFile));
				// 只有上传到网盘时才需要进行数据库操作
				if (service.mode == 1
						&& AppState.acquireDb(this)) {
					needRelease = true;
				}
				// 记录当前的操作
				OperationHistory oh = new OperationHistory();
				oh.opTime = System.currentTimeMillis();
				oh.opType = 1;
				oh.dataDest = service.mode;
				// Taken before any task runs and only in mode 1; it becomes the stored call log
				// and SMS backup times, so they mark the start of the backup.
				long currentTime = 0;
				if(service.mode == 1) {
					currentTime = System.currentTimeMillis();
				}
				// 依次执行每一项备份任务
				int backupCount = 0;
				for(Iterator it = service.tasks.iterator(); it.hasNext();) {
					BackupSource task = (BackupSource)it.next();
					if(cancelled) {						
						return;
					}
					service.worker = task;
					// 新建zip项
					ZipEntry zipEntry = BackupManager.createZipEntry(service,task);
					if(zipEntry == null) {
						BackupManager.mainHandler.obtainMessage(6,Integer.valueOf(4)).sendToTarget();
						return;
					}
					zipOut.putNextEntry(zipEntry);
					// Backup的核心操作
					task.backup(zipOut);
					if(cancelled) {				
						return;
					}
					// 记录备份项的额外信息
					if(task instanceof ContactBackup) {
						// A contact entry's extra holds two counts: the group count, then the
						// contact count. Other entries hold only the record count.
						ContactBackup tmpContactBackup = (ContactBackup)task;
						// For example, 3 groups and 10 contacts give extra counts {3, 10} and add
						// 13 to backupCount.
						zipEntry.setExtra(BackupManager.countsExtra(new int[] {
								tmpContactBackup.getGroupCount(), task.getRecordCount() }));
						backupCount += tmpContactBackup.getGroupCount();
						backupCount += tmpContactBackup.getRecordCount();
					} else {
						zipEntry.setExtra(BackupManager.countsExtra(new int[] { task.getRecordCount() }));
						backupCount += task.getRecordCount();
					}
					BackupManager.reportTask(oh,task);
					// 关闭备份项,处理下一项备份
					zipOut.flush();
					zipOut.closeEntry();
				}
				// 如果短信做了新增或删除则清空会话
				if(service.smsAdded) {
					SmsHandler.clearCache();
				}
				if(cancelled) {
					return;
				}
				// When every task yielded no records, the empty archive is discarded and message
				// 17 is posted instead of a saved or uploaded file.
				if(backupCount == 0) {
					zipOut.close();
					tempFile.delete();
					BackupManager.mainHandler.obtainMessage(17).sendToTarget();
					return;
				}
				// 写入备份文件版本
				zipOut.setComment("V1\0\0");
				// 关闭输出流
				zipOut.flush();
				zipOut.close();
				// 保存操作记录
				oh.dataSize = tempFile.length();
				// 将备份文件保存到SD卡或上传到网盘服务器
				if(service.mode != 1) {
					File backupFile = null;
					int point = 0;
					SimpleDateFormat backupFmt = new SimpleDateFormat("yyyy-M-d");
					String backupName = backupFmt.format(new Date()) + " " + android.os.Build.MODEL;
					// Appends (1), (2) and so on until the name is free: if "X.ubk" and "X(1).ubk"
					// exist, point runs 0, 1, 2 and the file becomes "X(2).ubk".
					do {
						String fileName = backupName;
						if(point>0) {
							fileName += ("(" + point + ")");
						}
						fileName += ".ubk";
						backupFile = new File(backupDir, fileName);
						point++;
					} while(backupFile.exists());
					tempFile.renameTo(backupFile);
					// Overwrites the first two bytes of the finished archive, so the saved file
					// begins with "UB" instead of the zip local header signature.
					RandomAccessFile raFile = new RandomAccessFile(backupFile,"rw");
					raFile.seek(0);
					raFile.write(new String("UB").getBytes());
					raFile.close();
					// 记录操作结果
					if(service.mode == 3) {
						oh.filePath = backupFile.getAbsolutePath();
					}
					BackupManager.mainHandler.obtainMessage(4,backupFile.getAbsolutePath()).sendToTarget();
				}
				// 直接传送到网盘服务器
				if(service.mode == 1) {
					oh.accountUid = SafeboxClient.getUserName();
					service.helper = new BackupUploader();
					if(BackupManager.activeSession instanceof ResultListener) {
						service.helper.setListener((ResultListener)BackupManager.activeSession);
					}
					service.helper.setMode(1);
					service.helper.setFilePath(tempFile.getAbsolutePath());
					service.helper.start();
					if(cancelled) {
						return;
					}
					int resultID = service.helper.getResult();
					// Any result other than 1 posts message 33 with that code and stops before the
					// history record is saved.
					if(resultID != 1) {
						BackupManager.mainHandler.obtainMessage(33, Integer.valueOf(resultID)).sendToTarget();
						return;
					}
				}
				// 备份到网盘或SD卡完成
				BackupManager.mainHandler.sendEmptyMessage(256);
				oh.opDuration = System.currentTimeMillis() - oh.opTime;
				if(cancelled) {
					return;
				}
				// Keys carry the account name, so each account keeps its own timestamps; nothing
				// is stored when no user name is available.
				if(service.mode == 1 && (service.callLogsAdded || service.smsAdded)) {
					String accountUid = SafeboxClient.getUserName();
					if (!TextUtils.isEmpty(accountUid)) {
						SharedPreferences spf = AppState.appContext.getSharedPreferences("ucsafebox",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						if (service.callLogsAdded) {
							editor.putLong("last_calllog_backup_time" + accountUid, currentTime);
						}
						if (service.smsAdded) {
							editor.putLong("last_sms_backup_time" + accountUid, currentTime);
						}
						editor.commit();
					}
				}
				if(service.mode == 1) {
					oh.uploaded = true;
				}
				if(cancelled) {
					return;
				}
				// 获得数据库后存入操作记录
				if(needRelease || AppState.acquireDb(this)) {
					oh.save(new OperationHistoryTable());
					SafeBoxDatabase.getInstance().commitTransaction();
					AppState.releaseDb(this);
				}
				String sizeText = oh.getSummary(true);
				BackupManager.mainHandler.obtainMessage(16,sizeText).sendToTarget();
			}catch(IOException ioex) {
				ioex.printStackTrace();
				BackupManager.mainHandler.obtainMessage(6,Integer.valueOf(4)).sendToTarget();
			}finally {
				AppState.releaseDb(this);
				DeviceUtil.closeQuietly(zipOut);
				service.helper = null;								
				// 删除临时数据
				if(tempFile.exists()) {
					tempFile.delete();
				}
				Log.w("wk_debug","backupthread run finally!");
			}
		} else {
			BackupManager.mainHandler.obtainMessage(6,Integer.valueOf(2)).sendToTarget();
			return;
		}
	}		
}
