/*
 * Linear layout that draws, over its children, a right-edge border with a notch pointing left.
 * setArrowPosition picks how far down the notch starts, using a dimension resource. dispatchDraw
 * draws the white edge, then four shadow lines each one pixel further left with falling alpha, and
 * finally fills the notch triangle with translucent grey.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import uc.ucsafebox.R;

public class CustomLandscapePanel extends LinearLayout {
  /**
   * arrowPosition is 0 until setArrowPosition is given 1, 2 or 3, which puts the notch at the very
   * top.
   */
  private float arrowPosition, arrowWidth, arrowHeight, shadowWidth;
  private Paint edgePaint, shadowPaint, notchFillPaint;
  private Context context;
  private Resources res;

  public CustomLandscapePanel(Context c, AttributeSet attrs) {
    super(c, attrs);
    context = c;
    res = context.getResources();
    arrowHeight = res.getDimension(R.dimen.land_arrow_height);
    arrowWidth = res.getDimension(R.dimen.land_arrow_width);
    shadowWidth = res.getDimension(R.dimen.shadow_width);
    edgePaint = new Paint();
    edgePaint.setStrokeWidth(1);
    edgePaint.setColor(0xFFFFFFFF);
    edgePaint.setStyle(Paint.Style.FILL);
    shadowPaint = new Paint();
    shadowPaint.setStrokeWidth(1);
    shadowPaint.setColor(0xFF000000);
    shadowPaint.setAlpha(31);
    shadowPaint.setStyle(Paint.Style.FILL);
    notchFillPaint = new Paint();
    notchFillPaint.setColor(0x77DADADA);
    notchFillPaint.setStyle(Paint.Style.FILL);
  }

  // 1 = centre, 3 = top, 2 = bottom
  public final void setArrowPosition(int arrowPosition) {
    // Any other value leaves the previous offset in place.
    if (arrowPosition == 1) {
      this.arrowPosition = res.getDimension(R.dimen.land_arrow_distance_center);
    } else if (arrowPosition == 3) {
      this.arrowPosition = res.getDimension(R.dimen.land_arrow_distance_top);
    } else if (arrowPosition == 2) {
      this.arrowPosition = res.getDimension(R.dimen.land_arrow_distance_bottom);
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are drawn first so the border and notch appear on top of them.
    super.dispatchDraw(canvas);
    int w = getWidth(), h = getHeight();
    // Edge line followed by fading shadow lines, each one pixel further left
    canvas.save();    
    // The first shift puts the white edge at x = w - 1, the last visible column, because x = w
    // lies just outside the view.
    canvas.translate(-1, 0);
    // With w = 300, arrowPosition = 100, arrowWidth = 20 and arrowHeight = 10, the outline runs
    // down x = 300 to y = 100, in to the tip at (290, 110), back out at y = 120 and then down to
    // the bottom.
    canvas.drawLine(w, 0, w, arrowPosition, edgePaint);
    canvas.drawLine(w, arrowPosition, w - arrowHeight, arrowPosition + arrowWidth/2, edgePaint);
    canvas.drawLine(w - arrowHeight, arrowPosition + arrowWidth/2, w, arrowPosition + arrowWidth, edgePaint);
    canvas.drawLine(w, arrowPosition + arrowWidth, w, h, edgePaint);
    // Reset on each draw because the shadow paint ends the previous pass at alpha 6.
    shadowPaint.setAlpha(31);
    canvas.translate(-1, 0);
    canvas.drawLine(w, 0, w, arrowPosition, shadowPaint);
    canvas.drawLine(w, arrowPosition, w - arrowHeight, arrowPosition + arrowWidth/2, shadowPaint);
    canvas.drawLine(w - arrowHeight, arrowPosition + arrowWidth/2, w, arrowPosition + arrowWidth, shadowPaint);
    canvas.drawLine(w, arrowPosition + arrowWidth, w, h, shadowPaint);
    shadowPaint.setAlpha(20);
    canvas.translate(-1, 0);
    canvas.drawLine(w, 0, w, arrowPosition, shadowPaint);
    canvas.drawLine(w, arrowPosition, w - arrowHeight, arrowPosition + arrowWidth/2, shadowPaint);
    canvas.drawLine(w - arrowHeight, arrowPosition + arrowWidth/2, w, arrowPosition + arrowWidth, shadowPaint);
    canvas.drawLine(w, arrowPosition + arrowWidth, w, h, shadowPaint);
    shadowPaint.setAlpha(13);
    canvas.translate(-1, 0);
    canvas.drawLine(w, 0, w, arrowPosition, shadowPaint);
    canvas.drawLine(w, arrowPosition, w - arrowHeight, arrowPosition + arrowWidth/2, shadowPaint);
    canvas.drawLine(w - arrowHeight, arrowPosition + arrowWidth/2, w, arrowPosition + arrowWidth, shadowPaint);
    canvas.drawLine(w, arrowPosition + arrowWidth, w, h, shadowPaint);
    shadowPaint.setAlpha(6);
    canvas.translate(-1, 0);
    canvas.drawLine(w, 0, w, arrowPosition, shadowPaint);
    canvas.drawLine(w, arrowPosition, w - arrowHeight, arrowPosition + arrowWidth/2, shadowPaint);
    canvas.drawLine(w - arrowHeight, arrowPosition + arrowWidth/2, w, arrowPosition + arrowWidth, shadowPaint);  
    canvas.drawLine(w, arrowPosition + arrowWidth, w, h, shadowPaint);
    // Restoring undoes the five shifts, so the fill below uses the unshifted x = w.
    canvas.restore();
    Path path = new Path();
    path.moveTo(w, 0);
    path.lineTo(w, arrowPosition);
    path.lineTo(w - arrowHeight, arrowPosition + arrowWidth / 2);
    path.lineTo(w, arrowPosition + arrowWidth);
    path.lineTo(w, h);
    // Closing returns along x = w to the start, so the only area enclosed is the notch triangle.
    path.close();
    canvas.drawPath(path, notchFillPaint);
  }
}
