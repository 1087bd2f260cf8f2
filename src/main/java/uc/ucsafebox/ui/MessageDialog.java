/*
 * Builds a titled message dialog with an icon and a single OK button that cancels it. The setters
 * return the dialog so calls can be chained.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

public final class MessageDialog extends Dialog{
	/*Members*/
	/*Title View*/
	private TextView titleView;
	
	/*Content View*/
	private TextView contentView;
	/*Icon View*/
	private ImageView iconView;
	private Drawable icon;
	
	public MessageDialog(Context context){
		super(context, R.style.dialog);
		setContentView(R.layout.message_dialog);
		titleView = (TextView)findViewById(R.id.dialog_title);
		contentView = (TextView)findViewById(R.id.dialog_content);
		iconView = (ImageView)findViewById(R.id.dialog_icon);
		final Button button = (Button)findViewById(R.id.dialog_button);
		Resources resource = context.getResources();
		button.setText(resource.getString(R.string.ok));
		// The button cancels rather than dismisses, so any cancel listener on this dialog also
		// runs.
		button.setOnClickListener(new DialogCancelClickListener(this));
	}
	
	public MessageDialog(Context context, String content, int iconType){
		this(context);
		// The title and icon resources come from AppState.appContext, not from the context passed
		// in.
		setDialogTitle(AppState.appContext.getString(R.string.app_name));
		setDialogContent(content);
		setDialogIcon(iconType);
	}
	
	/*Public Methods*/
	public final MessageDialog setDialogIcon(int iconType){
		Resources resource = AppState.appContext.getResources();
		// Type 1 picks the complete icon and type 2 the notification icon. Any other value leaves
		// icon as it was, so a fresh dialog keeps the layout's image.
		if(iconType == 1){
			icon = resource.getDrawable(R.drawable.complete_icon);
		} else if(iconType == 2){
			icon = resource.getDrawable(R.drawable.notification);
		}
		if(icon != null){
			iconView.setImageDrawable(icon);
		}
		return this;
	}
	
	public final MessageDialog setDialogTitle(String title){
		titleView.setText(title);
		return this;
	}
	
	public final MessageDialog setDialogContent(String content){
		contentView.setText(content);
		return this;
	}
}
