/*
 * Radio button drawn by hand as an optional bitmap and label, with its width fixed to 40 percent
 * of the screen width. When a checked image is set, onDraw chooses the checked or unchecked image,
 * with white or black text, from the checked state. Otherwise it draws just the unchecked image
 * and label, skipping either one that is missing.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import uc.ucsafebox.R;

public class CustomRadioSelectedTwoButton extends RadioButton {

  private Context context;
  private int buttonWidth;
  private Bitmap uncheckedBitmap, checkedBitmap;
  private int uncheckedImageRes = -1, checkedImageRes = -1, imageMarginLeft, imageMarginTop;
  private String labelText;
  /**
   * Field initialisers run after super(...) and before the constructor body, so textSize is set
   * when initPaints reads it.
   */
  private int textSize = (int) this.getResources().getDimension(R.dimen.font_size_sixteen), textX,
      textY;
  private Paint bitmapPaint, uncheckedTextPaint, checkedTextPaint;
  private int screenWidth, screenHeight;

  public CustomRadioSelectedTwoButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.initPaints(context);
  }

  public CustomRadioSelectedTwoButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    this.initPaints(context);
  }

  private void initPaints(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
    // Worked example: a 720-pixel-wide screen gives (int)(720 * 0.4) = 288 pixels.
    buttonWidth = (int) (screenWidth * 0.4);
    this.setWidth(buttonWidth);
    bitmapPaint = new Paint();
    uncheckedTextPaint = new Paint();
    uncheckedTextPaint.setTextSize(textSize);
    uncheckedTextPaint.setColor(Color.BLACK);
    uncheckedTextPaint.setAntiAlias(true);
    checkedTextPaint = new Paint();
    checkedTextPaint.setTextSize(textSize);
    checkedTextPaint.setColor(Color.WHITE);
    checkedTextPaint.setAntiAlias(true);
  }

  @Override
  public boolean isChecked() {
    return super.isChecked();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // This uses the same rule as the single button: the checked look needs a checked image, and
    // labelText and the unchecked image are drawn only once they are set.
    if (checkedImageRes != -1) {
      // Both bitmaps are decoded again on every draw. super.onDraw is not called, so the standard
      // radio drawing does not appear.
      uncheckedBitmap = BitmapFactory.decodeResource(context.getResources(), uncheckedImageRes);
      checkedBitmap = BitmapFactory.decodeResource(context.getResources(), checkedImageRes);
      if (isChecked()) {
        canvas.drawBitmap(checkedBitmap, imageMarginLeft, imageMarginTop, bitmapPaint);
        canvas.drawText(labelText, textX, textY, checkedTextPaint);
      } else {
        canvas.drawBitmap(uncheckedBitmap, imageMarginLeft, imageMarginTop, bitmapPaint);
        canvas.drawText(labelText, textX, textY, uncheckedTextPaint);
      }
    } else {
      // decodeResource can return null, which the check below handles.
      uncheckedBitmap = BitmapFactory.decodeResource(context.getResources(), uncheckedImageRes);
      if (uncheckedBitmap != null) {
        canvas.drawBitmap(uncheckedBitmap, imageMarginLeft, imageMarginTop, bitmapPaint);
      }
      if (labelText != null) {
        canvas.drawText(labelText, textX, textY, uncheckedTextPaint);
      }
    }
  }
}
