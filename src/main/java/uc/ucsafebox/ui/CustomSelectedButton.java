/*
 * Button drawn by hand as an optional icon and a text label at offsets taken from resources. The
 * icon is the same in every state; only the label colour changes, switching to the pressed colour
 * when the button is focused or pressed. Until loadDimensions is called, the icon and text
 * positions are 0.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import uc.ucsafebox.R;

public class CustomSelectedButton extends Button {

  private Context context;
  private Paint normalTextPaint, pressedTextPaint, iconPaint;
  private Bitmap iconBitmap;
  /**
   * Read in a field initialiser, which runs before initPaints in the constructor body.
   */
  private int textSize = (int) this.getResources().getDimension(R.dimen.font_size_twenty);
  /**
   * -1 means no icon, and onDraw then draws only the label.
   */
  private int iconRes = -1;
  private float iconX, iconY, textX, textY;
  private String labelText;

  public CustomSelectedButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.initPaints();
  }

  public CustomSelectedButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    this.initPaints();
  }

  private void initPaints() {
    iconPaint = new Paint();
    normalTextPaint = new Paint();
    normalTextPaint.setTextSize(textSize);
    normalTextPaint.setColor(0xFF505E6E);
    normalTextPaint.setAntiAlias(true);
    pressedTextPaint = new Paint();
    pressedTextPaint.setTextSize(textSize);
    pressedTextPaint.setColor(0xFF25577D);
    pressedTextPaint.setAntiAlias(true);
  }

  public final void loadDimensions() {
    Resources res = this.getResources();
    iconX = res.getDimension(R.dimen.image_big_margin_left);
    iconY = res.getDimension(R.dimen.image_big_margin_top);
    textX = res.getDimension(R.dimen.button_text_big_x);
    textY = res.getDimension(R.dimen.button_text_big_y);
  }

  public final void setIconResource(final int icon) {
    this.iconRes = icon;
  }

  public final void setLabelText(String text) {
    this.labelText = text;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // super.onDraw is not called, so TextView's own text is not drawn, while View.draw still draws
    // the background before this method. labelText is used without a check, so setLabelText should
    // be called before the first draw.
    canvas.drawColor(0);
    // The normal colour is used only when the button is neither focused nor pressed; either state
    // switches to the pressed colour.
    if (!this.isFocused() && !this.isPressed()) {
      if (iconRes != -1) {
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        canvas.drawBitmap(iconBitmap, iconX, iconY, iconPaint);
      }
      canvas.drawText(labelText, textX, textY, normalTextPaint);
    } else {
      if (iconRes != -1) {
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        canvas.drawBitmap(iconBitmap, iconX, iconY, iconPaint);
      }
      canvas.drawText(labelText, textX, textY, pressedTextPaint);
    }
  }
}
