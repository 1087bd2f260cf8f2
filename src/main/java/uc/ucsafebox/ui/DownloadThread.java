package uc.ucsafebox.ui;

import uc.ucsafebox.core.storage.SafeBox;

final class DownloadThread extends Thread{
	private PasswordDialog owner;
	private String filePath; 
	private String fileName;
	/**
	 * The progress UI is shown at construction, before the thread starts.
	 */
	public DownloadThread(PasswordDialog owner, String filePath, String fileName){
		this.owner = owner;
		owner.showProgress();
		this.filePath = filePath;
		this.fileName = fileName;
	}
	
	public void run(){
		// ignoreResult is rechecked after each blocking call, so a dismissed dialog gets no
		// message.
		if(owner.ignoreResult){
			return;
		}
		int isLocked = SafeBox.authenticate(filePath);
		if (owner.ignoreResult){
			return;
		}
		
		if(isLocked == 0){
			int descriptor = owner.passwordService.changePassword(fileName);
			if(owner.ignoreResult){
				return;
			}
			// Both outcomes send message 22, with the result code in arg1.
			owner.handler.obtainMessage(22,
					descriptor, 22).sendToTarget();
		}else{
			owner.handler.obtainMessage(22,
					isLocked, 22).sendToTarget();
		}
	}
}
