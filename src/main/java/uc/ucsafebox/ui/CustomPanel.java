/*
 * Linear layout whose top edge has an arrow pointing up, sized from dimension resources and placed
 * along the screen width rather than the view width. dispatchDraw first fills the body below the
 * arrow band with translucent grey and then draws the children. After that it draws a white
 * outline and four fading black shadow lines, each one pixel higher, along the top edge and the
 * arrow. Last, it fills the arrow triangle with the same grey as the body. setArrowPosition sets
 * where the tip falls horizontally.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import uc.ucsafebox.R;

public class CustomPanel extends LinearLayout {
  private Paint backgroundPaint, fillPaint, outlinePaint, highlightPaint;
  private Paint shadowPaint31, shadowPaint20, shadowPaint12, shadowPaint6;
  /**
   * arrowCenter is 0 until setArrowPosition is called. All drawing places the tip at screenWidth -
   * arrowCenter, so 0 puts the tip at the right edge.
   */
  private float arrowCenter, arrowHeight, arrowWidth, shadowWidth;
  /**
   * Screen size in pixels, read once in the constructor, so the drawing does not follow the view's
   * measured size.
   */
  private float screenWidth, screenHeight;

  public CustomPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
    arrowHeight = this.getResources().getDimension(R.dimen.port_arrow_height);
    arrowWidth = this.getResources().getDimension(R.dimen.port_arrow_width);
    shadowWidth = this.getResources().getDimension(R.dimen.shadow_width);
    fillPaint = new Paint();
    outlinePaint = new Paint();
    shadowPaint31 = new Paint();
    shadowPaint20 = new Paint();
    shadowPaint12 = new Paint();
    shadowPaint6 = new Paint();
    highlightPaint = new Paint();
    fillPaint.setStrokeWidth(1);
    fillPaint.setColor(0x77DADADA);
    fillPaint.setStyle(Paint.Style.FILL);  
    outlinePaint.setStrokeWidth(1);
    outlinePaint.setColor(0xFF000000);
    outlinePaint.setStyle(Paint.Style.FILL);
    shadowPaint31.setStrokeWidth(1);
    shadowPaint31.setColor(0xFF000000);
    shadowPaint31.setAlpha(31);
    shadowPaint31.setStyle(Paint.Style.FILL);
    shadowPaint20.setStrokeWidth(1);
    shadowPaint20.setColor(0xFF000000);
    shadowPaint20.setAlpha(20);
    shadowPaint20.setStyle(Paint.Style.FILL);
    shadowPaint12.setStrokeWidth(1);
    shadowPaint12.setColor(0xFF000000);
    shadowPaint12.setAlpha(12);
    shadowPaint12.setStyle(Paint.Style.FILL);    
    shadowPaint6.setStrokeWidth(1);
    shadowPaint6.setColor(0xFF000000);
    shadowPaint6.setAlpha(6);
    shadowPaint6.setStyle(Paint.Style.FILL);    
    highlightPaint.setStrokeWidth(1);
    highlightPaint.setColor(0xFFFFFFFF);
    highlightPaint.setStyle(Paint.Style.FILL);
  }

  // 1 = middle, 2 = left, 3 = right
  public final void setArrowPosition(int arrowPosition) {
    // Worked example with screenWidth = 480: code 1 gives 240 and the tip at x = 240; code 2 gives
    // 240 - 144 = 96 and the tip at x = 384; code 3 gives 384 and the tip at x = 96. Values other
    // than 1, 2 and 3 leave arrowCenter unchanged.
    if (arrowPosition == 1) {
      this.arrowCenter = this.screenWidth / 2;
    } else if (arrowPosition == 2) {
      // The cast truncates only the 30 percent offset; the half width keeps its fraction.
      this.arrowCenter = this.screenWidth / 2 - (int)(this.screenWidth * 0.3);
    } else if (arrowPosition == 3) {
      this.arrowCenter = this.screenWidth / 2 + (int)(this.screenWidth * 0.3);
    } else if (arrowPosition == 1) {
      this.arrowCenter = this.screenWidth / 4;
    } else if (arrowPosition == 2) {
      this.arrowCenter = this.screenWidth * 3 / 4;
    }
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    // Turns on bitmap filtering for the draws that follow on this canvas, children included.
    canvas.setDrawFilter(
        new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
    // Created on the first draw and reused afterwards.
    if (backgroundPaint == null) {
      backgroundPaint = new Paint();
      backgroundPaint.setStrokeWidth(1);
      backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      backgroundPaint.setDither(true);
      backgroundPaint.setColor(0x77DADADA);
    }
    // The body starts at the arrow's base line, y = arrowHeight + shadowWidth, and the band above
    // it is left for the arrow.
    RectF rectF = new RectF(0, arrowHeight + shadowWidth, screenWidth, screenHeight);
    canvas.drawRect(rectF, backgroundPaint);	
    // Children are drawn after the body fill but before the outline and arrow, so those lines sit
    // on top of them.
    super.dispatchDraw(canvas);
    // Arrow outline followed by shadow lines, each one pixel further up
    canvas.save();
    // Each pass shifts one more pixel up. The white outline lands just above the base line and
    // each shadow one row higher, with alpha falling 31, 20, 12, 6.
    canvas.translate(0, -1);
    // Outline path: along the base line from the left edge to the arrow's left foot, up to the tip
    // at y = shadowWidth, down to the right foot, then on to the right edge. With arrowHeight 10
    // and shadowWidth 5, the base is at y = 15 and the tip at y = 5.
    canvas.drawLine(0, arrowHeight + shadowWidth, screenWidth - arrowCenter - arrowWidth/2,
        arrowHeight + shadowWidth, highlightPaint);
    canvas.drawLine(screenWidth - arrowCenter - arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth - arrowCenter, shadowWidth, highlightPaint);
    canvas.drawLine(screenWidth - arrowCenter, shadowWidth,
        screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth, highlightPaint);
    canvas.drawLine(screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth, arrowHeight + shadowWidth, highlightPaint);
    canvas.translate(0, -1);
    canvas.drawLine(0, arrowHeight + shadowWidth, screenWidth - arrowCenter - arrowWidth/2,
        arrowHeight + shadowWidth, shadowPaint31);
    canvas.drawLine(screenWidth - arrowCenter - arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth - arrowCenter, shadowWidth, shadowPaint31);
    canvas.drawLine(screenWidth - arrowCenter, shadowWidth,
        screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth, shadowPaint31);
    canvas.drawLine(screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth, arrowHeight + shadowWidth, shadowPaint31);
    canvas.translate(0, -1);
    canvas.drawLine(0, arrowHeight + shadowWidth, screenWidth - arrowCenter - arrowWidth/2,
        arrowHeight + shadowWidth, shadowPaint20);
    canvas.drawLine(screenWidth - arrowCenter - arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth - arrowCenter, shadowWidth, shadowPaint20);
    canvas.drawLine(screenWidth - arrowCenter, shadowWidth,
        screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth, shadowPaint20);
    canvas.drawLine(screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth, arrowHeight + shadowWidth, shadowPaint20);
    canvas.translate(0, -1);
    canvas.drawLine(0, arrowHeight + shadowWidth, screenWidth - arrowCenter - arrowWidth/2,
        arrowHeight + shadowWidth, shadowPaint12);
    canvas.drawLine(screenWidth - arrowCenter - arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth - arrowCenter, shadowWidth, shadowPaint12);
    canvas.drawLine(screenWidth - arrowCenter, shadowWidth,
        screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth, shadowPaint12);
    canvas.drawLine(screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth, arrowHeight + shadowWidth, shadowPaint12);
    canvas.translate(0, -1);
    canvas.drawLine(0, arrowHeight + shadowWidth, screenWidth - arrowCenter - arrowWidth/2,
        arrowHeight + shadowWidth, shadowPaint6);
    canvas.drawLine(screenWidth - arrowCenter - arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth - arrowCenter, shadowWidth, shadowPaint6);
    canvas.drawLine(screenWidth - arrowCenter, shadowWidth,
        screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth, shadowPaint6);
    canvas.drawLine(screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth,
        screenWidth, arrowHeight + shadowWidth, shadowPaint6);
    // Restoring undoes the shifts so the fill uses the unshifted base line.
    canvas.restore();
    Path path = new Path();
    path.moveTo(0, arrowHeight + shadowWidth);
    path.lineTo(screenWidth - arrowCenter - arrowWidth/2, arrowHeight + shadowWidth);
    path.lineTo(screenWidth - arrowCenter, shadowWidth);
    path.lineTo(screenWidth - arrowCenter + arrowWidth/2, arrowHeight + shadowWidth);
    path.lineTo(screenWidth, arrowHeight + shadowWidth);
    // The path ends back at its start without close(). Filling still closes it, and since every
    // other point lies on the base line, only the triangle is filled.
    path.lineTo(0, arrowHeight + shadowWidth);
    canvas.drawPath(path,  fillPaint);
  }
}
