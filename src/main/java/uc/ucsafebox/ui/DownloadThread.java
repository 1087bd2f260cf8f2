/*
 * Checks the old password, then sets the new one, off the UI thread. It rechecks ignoreResult
 * after each blocking call so a dismissed dialog gets no message.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.core.storage.SafeBox;

final class DownloadThread extends Thread{
	private PasswordDialog owner;
	private String oldPassword; 
	private String newPassword;
	public DownloadThread(PasswordDialog owner, String oldPassword, String newPassword){
		this.owner = owner;
		// Progress is shown on the constructing thread, before run starts.
		owner.showProgress();
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}
	
	public void run(){
		if(owner.ignoreResult){
			return;
		}
		int authResult = SafeBox.authenticate(oldPassword);
		if (owner.ignoreResult){
			return;
		}
		
		if(authResult == 0){
			int changeResult = owner.passwordService.changePassword(newPassword);
			if(owner.ignoreResult){
				return;
			}
			// Both branches send what 22 with the result in arg1.
			owner.handler.obtainMessage(22,
					changeResult, 22).sendToTarget();
		}else{
			owner.handler.obtainMessage(22,
					authResult, 22).sendToTarget();
		}
	}
}
