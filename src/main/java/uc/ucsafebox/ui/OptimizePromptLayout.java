/*
 * Draws a tip overlay: a translucent black background covering the frame, plus the tips icon with
 * two text lines centered over it. onDraw places the icon around the quarter-width line, just
 * above the bottom panel. It works this out from the screen size read at construction, the status
 * bar height read from the window on each draw, and a bottom-panel dimension. The context must be
 * a PhysicalExaminationActivity, because onDraw casts it to read the window.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.FrameLayout;

import uc.ucsafebox.R;
import uc.ucsafebox.util.DeviceUtil;

public class OptimizePromptLayout extends FrameLayout {
	private int screenWidth;
	private int screenHeight;
	private Drawable tipsIcon = null;
	private String firstLine;
	private String secondLine;
	private int statusBarHeight; // 状态栏高度
	private int bottomPanelHeight;
	
	private Paint textPaint;
	private Context context;
	
	public OptimizePromptLayout(Context context) {
		super(context);
		this.context = context;
		
		// ARGB 0x80000000 is black at about half alpha, so the screen beneath shows through.
		ColorDrawable colorDrawable = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(colorDrawable);
		// Read once, so the stored size does not follow a rotation while this view exists.
		screenWidth  = DeviceUtil.getScreenWidth();
		screenHeight = DeviceUtil.getScreenHeight();
		
		tipsIcon = this.context.getResources().getDrawable(R.drawable.tips);

		firstLine = this.context.getResources().getString(R.string.optimize_prompt_firstline);
		secondLine = this.context.getResources().getString(R.string.optimize_prompt_secondline);
		
		float fontSize = this.context.getResources().getDimension(R.dimen.font_size_sixteen);
		
		bottomPanelHeight = (int) this.context.getResources().getDimension(R.dimen.main_home_land_custombottompanel_height);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// Alpha 0xFF makes the text fully opaque.
		textPaint.setColor(0xFF755200);
		textPaint.setTextSize(fontSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();		
		
		Rect rect = new Rect();
		// Any other context type throws ClassCastException here on every draw.
		PhysicalExaminationActivity physicalExaminationActivity = (PhysicalExaminationActivity)context;
		Window window = physicalExaminationActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is taken as the status bar height; it is re-read on
		// each draw.
		statusBarHeight = rect.top;	
		canvas.save();
		
		// Screen 480x800, icon 200x100, status bar 38 and panel 60 give translate(120-100,
		// 800-100-38-60) = (20, 602), which puts the icon's bottom edge right above the panel.
		canvas.translate(screenWidth/4 - tipsIcon.getIntrinsicWidth()/2 , 
				screenHeight - tipsIcon.getIntrinsicHeight() - statusBarHeight - bottomPanelHeight );
		
		tipsIcon.setBounds(0, 0, tipsIcon.getIntrinsicWidth(), tipsIcon.getIntrinsicHeight());
		tipsIcon.draw(canvas);
		
		int offset_y = 5;
		int fistLonglen = (int) textPaint.measureText(firstLine);	
		int secondLonglen = (int) textPaint.measureText(secondLine);	
		int ty = tipsIcon.getIntrinsicHeight();
		// Each line is centered within the icon width: an icon 200 wide and text 120 wide give x =
		// 40. Baselines sit at one third and two thirds of the icon height, the second raised 5
		// px; height 90 gives 30 and 55.
		canvas.drawText(firstLine, (tipsIcon.getIntrinsicWidth()-fistLonglen)/2, ty/3, textPaint);
		canvas.drawText(secondLine, (tipsIcon.getIntrinsicWidth()-secondLonglen)/2, ty*2/3 - offset_y, textPaint);
		// Undoes the translate so later drawing uses the view's own coordinates.
		canvas.restore();
	}
	
	
}
