/*
 * Transparent overlay that draws a login tip: an icon with one line of text centred on it, placed
 * near the account label. Resources, display size and orientation are read once in the
 * constructor; onDraw looks up the content area's top and picks a position by orientation. The
 * context must be a UCSafebox activity, because both the constructor and onDraw cast it.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Window;
import android.widget.FrameLayout;

import uc.ucsafebox.R;
import uc.ucsafebox.UCSafebox;

/**
 * 登录提示图标及文本
 *
 */
public class LoginPromptLayout extends FrameLayout {

	private Context context;
	private String text;
	private Paint textPaint;
	private float textMarginRight;
	private float titleHeight; //自定义标题栏高度
	private int contentTop;
	private float accountMarginLeft;
	private float topPanelHeight;
	private Drawable icon;
	private int screenWidth; //屏幕宽度
	private int screenHeight; //屏幕高度
	private int orientation; //屏幕方向
	
	public LoginPromptLayout (Context ctx) {
		super(ctx);
		context = ctx;
		setBackgroundResource(R.drawable.transparent);
		icon = context.getResources().getDrawable(R.drawable.tips_login);
		float fontSize = context.getResources().getDimension(R.dimen.font_size_fourteen);
		text = context.getResources().getString(R.string.tips_logined);
		textMarginRight = context.getResources().getDimension(R.dimen.custom_title_textview_a_margin_right);
		titleHeight = context.getResources().getDimension(R.dimen.custom_title_linearlayout_height);
		accountMarginLeft = context.getResources().getDimension(R.dimen.main_home_land_accont_margin_left);
		topPanelHeight = context.getResources().getDimension(R.dimen.main_home_land_custom_top_panel_height);
		
		Display display = ((UCSafebox)context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Orientation is captured once, so a later rotation changes the placement only if this
		// view is created again.
		orientation = this.context.getResources().getConfiguration().orientation;
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFF755200);
		textPaint.setTextSize(fontSize);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Read on every draw rather than in the constructor, since the content view's top is known
		// only after layout.
		contentTop = ((UCSafebox)context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		canvas.save();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
	    float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
		float textWidth = textPaint.measureText(text);		
		float x, y;
		float offset = textMarginRight + textWidth;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait places the tip at the right: with screenWidth 480, textMarginRight 10 and
			// textWidth 100, x = 480 - 110 - 20 = 350, just below the title bar.
			x = screenWidth-(int)offset - 20;
			y = contentTop + titleHeight;
		} else {
			x = (int)accountMarginLeft + 10;
			y = topPanelHeight-textHeight+10;
		}
		canvas.translate(x, y);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		icon.draw(canvas);
		// Centres the text horizontally on the icon; the baseline sits at half the text height
		// plus half the icon height.
		canvas.drawText(text, (icon.getIntrinsicWidth()-(int)textWidth)/2, textHeight/2+icon.getIntrinsicHeight()/2, textPaint);
		canvas.restore();
	}
}
