/*
 * A waiting dialog with a title, content text and an animated icon. The animation comes from the
 * icon's background, and show() queues a StartThreadRunnable on the icon view after the window is
 * shown.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucsafebox.R;

public final class ProgressDialog extends Dialog{
	
	private TextView titleView;
	/**
	 * 标题标识图标
	 */
	private ImageView titleLogo;
	
	/*Content View*/
	private TextView contentView;
	/*Icon View*/
	private ImageView iconView;
	
	AnimationDrawable animation;
	
	//构造函数
	public ProgressDialog(Context context){
		
		super(context, R.style.dialog);
		
		setContentView(R.layout.progress_dialog_layout);
		
		/*获取系统中的DialogView*/
		titleView = (TextView)findViewById(R.id.progress_title);
		titleLogo = (ImageView) findViewById(R.id.progress_title_logo);
		contentView = (TextView)findViewById(R.id.progress_content);
		iconView = (ImageView)findViewById(R.id.progress_icon);
		
		iconView.setBackgroundResource(R.anim.progress_waiting_animation);
		// The cast holds only while progress_waiting_animation is an animation-list drawable.
		animation = (AnimationDrawable) iconView.getBackground();
	}
	
	/**
	 * 设置进度对话框内容
	 * @param textId
	 */
	public void setContentText (int textId) {
		contentView.setText(textId);
	}
	
	/**
	 * 设置进度条对话框标题
	 */
	@Override
	public void setTitle(int titleId) {
		
		titleView.setText(titleId);
	}
	
	@Override
	public void show() {
		super.show();
		// The post runs the runnable later on the UI thread, when the view's queue reaches it, not
		// inside show().
		iconView.post(new StartThreadRunnable(this));
	}
	
}
