/*
 * Linear layout that paints its own background: a vertical gradient fill and two one-pixel lines
 * in different colours along the top edge. All of it is drawn before the children, so they sit on
 * top.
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

public class CustomBottomPanel extends LinearLayout {
  
  private Paint topLinePaint, bottomLinePaint, fillPaint;
  private Shader gradientShader = null;

  public CustomBottomPanel(Context context, AttributeSet attrs) {
    
    super(context, attrs);
    topLinePaint = new Paint();
    topLinePaint.setColor(0xFF3C4D5E);
    topLinePaint.setDither(true);
    bottomLinePaint = new Paint();
    bottomLinePaint.setColor(0xFF485C70);
    bottomLinePaint.setDither(true);
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setDither(true);
    int[] colors = {0xFF3C4D5E, 0xFF19242F};
    // The gradient runs from y = 2 to y = 50. With CLAMP, rows below 50 keep the darker end
    // colour, so a taller panel is solid below that point.
    gradientShader = new LinearGradient(0, 2, 0, 50, colors, null,
                                        android.graphics.Shader.TileMode.CLAMP);
    fillPaint.setShader(gradientShader);
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    
    int width = getWidth();
    int height = getHeight(); 
    canvas.drawRect(new RectF(0, 0, width, height), fillPaint);
    canvas.drawLine(0, 0, getWidth(), 0,  topLinePaint);
    canvas.drawLine(0, 1, getWidth(), 1, bottomLinePaint);
    super.dispatchDraw(canvas);
  }
}
