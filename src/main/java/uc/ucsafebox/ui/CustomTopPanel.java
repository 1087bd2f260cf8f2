/*
 * Draws a panel background behind its child views: a vertical two-colour gradient fill plus two
 * one-pixel horizontal lines along the bottom edge. The constructor prepares three paints,
 * onSizeChanged rebuilds the gradient for the new height, and dispatchDraw paints all of it before
 * the children draw.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题面板，绘制渐变背景及底部两条边线
 */
public class CustomTopPanel extends LinearLayout {

	private Paint topLinePaint;
	private Paint bottomLinePaint;
	private Paint fillPaint;
	private Shader gradient=null;

	public CustomTopPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		bottomLinePaint = new Paint();
		bottomLinePaint.setColor(0xFF3C4D5E);
		bottomLinePaint.setStrokeWidth(1);
		bottomLinePaint.setStyle(Paint.Style.STROKE);
		bottomLinePaint.setAntiAlias(false);

		topLinePaint = new Paint();
		topLinePaint.setColor(0xFF485C70);
		topLinePaint.setStrokeWidth(1);
		topLinePaint.setStyle(Paint.Style.STROKE);
		topLinePaint.setAntiAlias(false);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setDither(true);
		
    	int[] colors=new int[2];
    	colors[0]=0xFF3C4D5E;
    	colors[1]=0xFF19242F;
    	// At construction the view has no size yet, so getHeight() is 0 here; onSizeChanged
    	// replaces this shader once the real height is known.
    	gradient = new LinearGradient(0, 0, 0, getHeight()-2, colors, null, Shader.TileMode.CLAMP);
    	fillPaint.setShader(gradient);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient ends two pixels above the bottom, e.g. at y=46 for h=48, leaving the last
		// two rows for the lines; CLAMP holds the end colour past that point.
		gradient = new LinearGradient(0, 0, 0, h-2, new int[] {0xFF3C4D5E, 0xFF19242F}, null, Shader.TileMode.CLAMP);
		fillPaint.setShader(gradient);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing before super.dispatchDraw puts the fill and lines under the children; the bottom
		// line takes the last row and the top line the row above it.
		canvas.drawRect(new RectF(0,0,getWidth()-1,getHeight()), fillPaint);
		canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, bottomLinePaint);
		canvas.drawLine(0, getHeight()-2, getWidth()-1, getHeight()-2, topLinePaint);
		super.dispatchDraw(canvas);
	}

}
