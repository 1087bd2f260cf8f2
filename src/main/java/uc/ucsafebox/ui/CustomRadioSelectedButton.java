/*
 * Radio button drawn by hand as a bitmap with a text label over it, with its width fixed to 30
 * percent of the screen width. Callers set the label, the images and a size style, and
 * setSizeStyle reads the image and text offsets from dimension resources. onDraw picks the checked
 * or unchecked image, with white or black text, from the current checked state. When no checked
 * image was given, it uses only the unchecked look.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import uc.ucsafebox.R;

public class CustomRadioSelectedButton extends RadioButton {

  private Context context;
  private int buttonWidth;
  private Bitmap uncheckedBitmap, checkedBitmap;
  private int uncheckedImageRes = -1, checkedImageRes = -1, imageMarginLeft, imageMarginTop;
  private String labelText;
  /**
   * Field initialisers run after the superclass constructor returns and before the constructor
   * body, so textSize is ready when initPaints uses it.
   */
  private int textSize = (int) this.getResources().getDimension(R.dimen.font_size_sixteen), textX,
      textY;
  private Paint bitmapPaint, uncheckedTextPaint, checkedTextPaint;
  private int screenWidth, screenHeight;

  public CustomRadioSelectedButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.initPaints(context);
  }

  public CustomRadioSelectedButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    this.initPaints(context);
  }

  private void initPaints(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
    // Worked example: a 480-pixel-wide screen gives a width of (int)(480 * 0.3) = 144 pixels.
    buttonWidth = (int) (screenWidth * 0.3);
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

  // 1 = small, 2 = big
  public final void setSizeStyle(final int style) {
    Resources res = this.getResources();
    // Any other style leaves all four offsets at 0.
    if (style == 1) {
      imageMarginLeft = (int) res.getDimension(R.dimen.radio_button_image_small_margin_left);
      imageMarginTop = (int) res.getDimension(R.dimen.radio_button_image_small_margin_top);
      textX = (int) res.getDimension(R.dimen.radio_button_text_small_x);
      textY = (int) res.getDimension(R.dimen.radio_button_text_small_y);
    } else if (style == 2) {
      imageMarginLeft = (int) res.getDimension(R.dimen.radio_button_image_big_margin_left);
      imageMarginTop = (int) res.getDimension(R.dimen.radio_button_image_big_margin_top);
      textX = (int) res.getDimension(R.dimen.radio_button_text_big_x);
      textY = (int) res.getDimension(R.dimen.radio_button_text_big_y);
    }
  }

  public final void setLabelText(String text) {
    this.labelText = text;
  }

  public final void setUncheckedImage(final int res) {
    this.uncheckedImageRes = res;
  }

  public final void setCheckedImage(final int res) {
    this.checkedImageRes = res;
  }

  @Override
  public boolean isChecked() {
    return super.isChecked();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // super.onDraw is not called, so only what is drawn here appears, and both bitmaps are decoded
    // again on every draw. The label and the unchecked image are used without a check, so both
    // should be set before the view first draws.
    if (checkedImageRes != -1) {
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
      uncheckedBitmap = BitmapFactory.decodeResource(context.getResources(), uncheckedImageRes);
      canvas.drawBitmap(uncheckedBitmap, imageMarginLeft, imageMarginTop, bitmapPaint);
      canvas.drawText(labelText, textX, textY, uncheckedTextPaint);
    }
  }
}
