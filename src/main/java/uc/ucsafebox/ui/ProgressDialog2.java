/*
 * A progress dialog with an icon, title, message, progress bar and cancel button that records
 * whether the user cancelled it. The cancelled flag is cleared on each show. It is set by the Back
 * or Search key, or from outside through markCancelled. Dismiss listeners read it with isCancelled
 * to tell a cancel apart from a normal close.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import uc.ucsafebox.R;

public final class ProgressDialog2 extends Dialog
{
  private ImageView iconView;
  private TextView titleView;
  private TextView messageView;
  private ProgressBar progressBar;
  private Button cancelButton;
  boolean cancelled = false;

  private View.OnClickListener cancelListener = new DialogCancelListener(this);

  public ProgressDialog2(Context context)
  {
    super(context, R.style.dialog);
    setContentView(R.layout.common_progress_dialog);

    iconView = ((ImageView)findViewById(R.id.dialog_title_icon));
    titleView = ((TextView)findViewById(R.id.dialog_title_text));
    messageView = ((TextView)findViewById(R.id.dialog_content_text));
    progressBar = ((ProgressBar)findViewById(R.id.dialog_progress_bar));
    cancelButton = ((Button)findViewById(R.id.dialog_cancel_button));
    cancelButton.setOnClickListener(cancelListener);
  }

  static void markCancelled(ProgressDialog2 dialog)
  {
    dialog.cancelled = true;
  }

  public final void setProcessingIcon()
  {
    iconView.setImageResource(R.drawable.backup_processing_icon);
  }

  public final void setProgress(int progress)
  {
    // Values outside 0 to 100 are ignored, not clamped, so setProgress(101) leaves the bar where
    // it was.
    if ((progress >= 0) && (progress <= 100))
      progressBar.setProgress(progress);
  }

  public final void setTitleText(String title)
  {
    titleView.setText(title);
  }

  public final void setCancelEnabled(boolean enabled)
  {
    cancelButton.setEnabled(enabled);
  }

  public final void setMessageText(String msg) {
    messageView.setText(msg);
  }

  public final boolean isCancelled() {
    return cancelled;
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    // Key codes 4 and 84 are KeyEvent.KEYCODE_BACK and KEYCODE_SEARCH. The flag is set before the
    // superclass handles the key, and for Back the superclass cancels a cancelable dialog, so the
    // dismiss listener already sees the flag.
    if ((keyCode == 4) || (keyCode == 84)) {
      cancelled = true;
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override
  public final void show()
  {
    super.show();
    // The flag is cleared after super.show(), so a reused dialog does not report an earlier
    // cancel.
    cancelled = false;
  }
}
