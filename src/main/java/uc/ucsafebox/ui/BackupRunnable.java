package uc.ucsafebox.ui;

import uc.ucsafebox.core.BackupManager;

/*
	backup entry runnable
*/
final class BackupRunnable implements Runnable{
	/*Local members*/
	private BackupActivity activity;
	
	/*Constructer*/
	BackupRunnable(BackupActivity activity){
		this.activity = activity;
	}
	
	/*Public Methods*/
	
	public void run(){
		// Order matters here: the session and mode are set before either startBackup call.
		BackupManager.setSession(activity);
		activity.backupTask.setMode(activity.destination);
		activity.startBackup();
		activity.backupTask.startBackup();
	}
}
