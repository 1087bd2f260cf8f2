/*
 * Shows the about screen with the app version and a cancel button. The cancelled field records
 * that the user closed it by back key or button, and it is package-visible so the click listener
 * can set it.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

public final class AboutDialog extends Dialog {
	/*Members*/
	boolean cancelled = false;
	
	private TextView versionText;
	private Button cancelButton;
	
	private View.OnClickListener cancelListener = new CancelClickListener(this);

	/*Constructors*/
	public AboutDialog(Context context){
		super(context, R.style.dialog);
		setContentView(R.layout.project_about_layout);
		
		versionText = (TextView)findViewById(R.id.version_msg);
		cancelButton = (Button)findViewById(R.id.about_cancel);
		
		// The version is appended directly to the resource text, with no separator added.
		versionText.setText(context.getString(R.string.version_msg)+ AppState.version);
		
		cancelButton.setOnClickListener(cancelListener);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			cancelled = true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
