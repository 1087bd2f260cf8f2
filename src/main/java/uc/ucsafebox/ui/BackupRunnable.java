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
		// Order matters here: the session and mode are set, and the progress is reset, before
		// the backup starts.
		BackupManager.setActiveSession(activity);
		activity.backupManager.setMode(activity.destination);
		activity.prepareProgress();
		activity.backupManager.startBackup();
	}
}
