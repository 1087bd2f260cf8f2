/*
 * Back key release cancels the owner activity's import and is consumed so the dialog's own back
 * handling is skipped; any other key or press returns false.
 */
package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FileSelectedKeyListener implements DialogInterface.OnKeyListener{
	private FileSelectedHandler owner;
	FileSelectedKeyListener(FileSelectedHandler owner){
		this.owner = owner;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				owner.activity.cancelImport();
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
