/*
 * Custom view that draws a prompt: an icon drawable stretched to fit one line of text, with the
 * text drawn over it. The constructor reads screen size, text, icon and font size from resources
 * once. onDraw measures the text and places both pieces against promptWidth.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

public class DeleteFilePromptLayout extends View{
	
	private Context context;
	private String promptText;
	private Paint textPaint;
	private Drawable icon;
	/**
	 * These static dimensions are read from AppState.appContext when the class loads, so that
	 * context must already be set before this view is first used.
	 */
	private static final int textPadding = (int)AppState.appContext.getResources().getDimension(R.dimen.tips_text_padding);
	private static final int imagePadding = (int)AppState.appContext.getResources().getDimension(R.dimen.tips_image_padding);
	private static final int imageMarginTop = (int)AppState.appContext.getResources().getDimension(R.dimen.tips_image_margin_top);
	private int screenWidth;
	private int screenHeight;
	private int promptWidth;
	private int promptHeight;
	
	public DeleteFilePromptLayout (Context context) {
		this(context,null,0);
	}
	
	public DeleteFilePromptLayout(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public DeleteFilePromptLayout (Context context,AttributeSet  attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Smaller screen side minus 20 pixels, e.g. 460 on a 480x800 display, so the width is the
		// same in either orientation.
		promptWidth = Math.min(screenHeight, screenWidth)-20;
		promptHeight = screenHeight - 100;
		promptText = this.context.getResources().getString(R.string.tips_hold_file);
		icon = this.context.getResources().getDrawable(R.drawable.tips_login);
		float fontSize = this.context.getResources().getDimension(R.dimen.font_size_sixteen);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFF755200);
		textPaint.setTextSize(fontSize);
	}
	
	/**
	 * 画弹出提示框
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		Paint.FontMetrics fm = textPaint.getFontMetrics();
	    int textWidth = (int)textPaint.measureText(promptText);
	    int realTextHeight = (int)Math.ceil(fm.descent - fm.ascent);
	    if (icon!=null){
	    	int imageWidth = icon.getIntrinsicWidth();
	        int imageHeight = icon.getIntrinsicHeight();
	        // Right-aligns the box within promptWidth: with promptWidth 460, textWidth 200 and
	        // textPadding 10, the origin moves to x=240, and the icon below is stretched to 220
	        // pixels wide.
	        canvas.translate(promptWidth - textWidth - textPadding*2, imageMarginTop+6);
	        icon.setBounds(0, 0, textWidth+textPadding*2, imageHeight);
         	icon.draw(canvas);
         	// Baseline at half the icon height plus half the text height, minus 2, which roughly
         	// centres the text vertically on the icon.
         	canvas.drawText(promptText, textPadding, imageHeight/2+realTextHeight/2-2, textPaint);
	    }
	}

}
