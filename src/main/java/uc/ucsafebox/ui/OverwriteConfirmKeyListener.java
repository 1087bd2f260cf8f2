package uc.ucsafebox.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class OverwriteConfirmKeyListener implements DialogInterface.OnKeyListener{
	private OverwriteConfirmListener owner;
	
	OverwriteConfirmKeyListener(OverwriteConfirmListener owner){
		this.owner = owner;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		// Back is acted on and consumed at key-up only. Every other key or action is left to
		// default handling.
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
