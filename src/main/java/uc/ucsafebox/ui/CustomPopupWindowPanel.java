/*
 * Linear layout drawn as a translucent black rounded box with a triangle pointing down from its
 * bottom edge. Both shapes are painted before the children, so the children appear on top, and the
 * triangle's right corner sits arrowOffset from the right edge.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import uc.ucsafebox.R;

public class CustomPopupWindowPanel extends LinearLayout {
	
	private float panelWidth;
	private float panelHeight;
	private float arrowHeight;
	private float arrowWidth;
	private float arrowOffset;
	
	private Paint backgroundPaint;
	private Paint arrowPaint;
	
    public CustomPopupWindowPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowHeight = this.getResources().getDimension(R.dimen.menu_arrow_height);
        arrowWidth = this.getResources().getDimension(R.dimen.menu_arrow_width);
        arrowOffset = this.getResources().getDimension(R.dimen.menu_portland_arrow_distance_center);
        
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.BLACK);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAlpha(120);
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeWidth(1);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.BLACK);
		// Alpha is set after the colour because setColor with an opaque colour also sets alpha to
		// 255.
		backgroundPaint.setAlpha(120);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	panelWidth = getWidth();
    	panelHeight = getHeight();

    	// The box stops arrowHeight above the bottom, leaving room for the triangle.
    	RectF rectF = new RectF(0, 0, panelWidth, panelHeight - arrowHeight);
    	canvas.drawRoundRect(rectF, 5, 5, backgroundPaint);
    	
    	Path path = new Path();
    	path.moveTo(0, panelHeight - arrowHeight);
    	// With width 200, height 100, arrowHeight 10, arrowWidth 20 and arrowOffset 30, the base
    	// runs from x = 150 to 170 at y = 90 and the tip is at (160, 100).
    	path.lineTo(panelWidth - arrowOffset - arrowWidth, panelHeight - arrowHeight);
    	path.lineTo(panelWidth - arrowOffset - arrowWidth/2, panelHeight);
    	path.lineTo(panelWidth - arrowOffset, panelHeight - arrowHeight);
    	path.lineTo(panelWidth, panelHeight - arrowHeight);
    	path.close();
    	canvas.drawPath(path, arrowPaint);
    	
    	super.dispatchDraw(canvas);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
