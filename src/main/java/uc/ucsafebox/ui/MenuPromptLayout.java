/*
 * Transparent overlay that draws a tip icon with two lines of text, centred horizontally just
 * above the bottom panel. The constructor reads display size, panel height, icon and strings once;
 * onDraw reads the window's visible top edge on each draw to offset the icon. The context must be
 * a UCSafebox activity.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.widget.FrameLayout;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;

/**
 * 功能选项提示图标
 */
public class MenuPromptLayout extends FrameLayout {

	private Drawable icon = null;
	private Context context;
	private String getMoreText; //更多
	private String functionText; //功能和选项
	private Paint textPaint;
	private int bottomPanelHeight;
	private int screenWidth;
	private int screenHeight;
	private int windowTop;
	
	public MenuPromptLayout (Context ctx) {
		super(ctx);
		context = ctx;
		Display display = ((UCSafebox)context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		setBackgroundResource(R.drawable.transparent);
		bottomPanelHeight = (int) context.getResources().getDimension(R.dimen.main_home_land_custombottompanel_height);
		
		icon = context.getResources().getDrawable(R.drawable.tips);
		float fontSize = context.getResources().getDimension(R.dimen.font_size_eighteen);
		getMoreText = context.getResources().getString(R.string.get_more);
		functionText = context.getResources().getString(R.string.function_and_selection);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFF755200);
		textPaint.setTextSize(fontSize);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect= new Rect();
		((UCSafebox)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// E.g. on a 480x800 screen with a 200x120 icon, visible top 25 and bottom panel 60, the
		// icon is drawn at x=140, y=800-120-25-60=595.
		windowTop = rect.top;
	    canvas.save();
	    canvas.translate(screenWidth/2-icon.getIntrinsicWidth()/2,
	    		screenHeight-icon.getIntrinsicHeight()-windowTop-bottomPanelHeight);
	    
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		icon.draw(canvas);
		float textGetMoreWidth = textPaint.measureText(getMoreText);
		float textFunctionWidth = textPaint.measureText(functionText);

		int tipsHeight = icon.getIntrinsicHeight();
		// Both lines are centred on the icon; with an icon 120 pixels tall the baselines fall at
		// 45 and 80.
		canvas.drawText(getMoreText, (icon.getIntrinsicWidth()-(int)textGetMoreWidth)/2, tipsHeight/3+1+4,textPaint);
		canvas.drawText(functionText, (icon.getIntrinsicWidth()-(int)textFunctionWidth)/2, tipsHeight*2/3,textPaint);
		canvas.restore();
	}
}
