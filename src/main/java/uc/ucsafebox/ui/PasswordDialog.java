/*
 * A dialog for the safe box password that validates an existing password, sets a first one, or
 * changes it. The state field selects the form. setState redraws the panels for a new state.
 * showError shows or hides the error tip, but only while a form state (17, 19 or 22) is showing.
 * submit reads the inputs of the current form and checks them. It then shows an error, calls
 * SafeBox and posts the result to handler, or, for a change, starts a background task. cancelTask
 * and ignoreResult let a running change be abandoned.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.util.TempPaths;
import uc.ucsafebox.core.storage.SafeBox;

public final class PasswordDialog extends Dialog
{
  private LinearLayout passwordPanel;
  private LinearLayout progressPanel;
  private LinearLayout successPanel;
  private LinearLayout forgetPanel;
  private LinearLayout thirdLinePanel;
  private LinearLayout secondLinePanel;
  private LinearLayout firstFilling;
  private LinearLayout secondFilling;
  private TextView errorText;
  private View errorTipPanel;
  private TextView label1;
  private TextView label2;
  private TextView label3;
  private EditText firstInput;
  private EditText secondInput;
  private EditText thirdInput;
  private TextView titleText;
  private TextView forgotText;
  private Button ensureButton;
  private Button cancelButton;
  private View spaceView;
  private ImageView progressImage;
  private TextView progressText;
  private AnimationDrawable progressAnimation;
  private int errorCode;
  private Context context;
  /**
   * Starts at -1 until the constructor picks the first form. setState does nothing when given the
   * value already held.
   */
  int state;
  /**
   * Set only by a change-password submit. cancelTask acts only while it is non-null.
   */
  private DownloadThread passwordTask;
  Handler handler = new PasswordHandler(this, Looper.getMainLooper());

  private View.OnClickListener clickListener = new PasswordClickListener(this);
  SafeBox passwordService;
  /**
   * Set by cancelTask when a running change is abandoned; clearIgnoreResult sets it back to false.
   */
  boolean ignoreResult = false;

  public PasswordDialog(Context context, Handler hHandler)
  {
    super(context, R.style.dialog);
    setContentView(R.layout.password_validate_dialog_layout);
    this.context = context;
    // The handler made by the field initialiser is replaced here, so the results posted by submit
    // reach the caller's handler.
    handler = hHandler;

    passwordPanel = ((LinearLayout)findViewById(R.id.password_panel));
    progressPanel = ((LinearLayout)findViewById(R.id.pwd_progress_panel));
    successPanel = ((LinearLayout)findViewById(R.id.set_pwd_success_panel));

    forgetPanel = ((LinearLayout)findViewById(R.id.forgetPasswordPanel));
    thirdLinePanel = ((LinearLayout)findViewById(R.id.third_line_panel));
    secondLinePanel = ((LinearLayout)findViewById(R.id.second_line_panel));
    firstFilling = ((LinearLayout)findViewById(R.id.first_textview_filling));
    secondFilling = ((LinearLayout)findViewById(R.id.second_textview_filling));
    errorText = ((TextView)findViewById(R.id.password_error_text));
    errorTipPanel = findViewById(R.id.password_error_tip_panel);
    label1 = ((TextView)findViewById(R.id.textview_label1));
    label2 = ((TextView)findViewById(R.id.textview_label2));
    label3 = ((TextView)findViewById(R.id.textview_label3));
    firstInput = ((EditText)findViewById(R.id.edittext1));
    secondInput = ((EditText)findViewById(R.id.edittext2));
    thirdInput = ((EditText)findViewById(R.id.edittext3));
    titleText = ((TextView)findViewById(R.id.pd_title));
    forgotText = ((TextView)findViewById(R.id.textview_forgot_password));
    ensureButton = ((Button)findViewById(R.id.pwd_button_ensure));
    cancelButton = ((Button)findViewById(R.id.pwd_button_cancel));
    spaceView = findViewById(R.id.pwd_space);
    ensureButton.setOnClickListener(clickListener);
    cancelButton.setOnClickListener(clickListener);
    progressImage = ((ImageView)findViewById(R.id.pwd_progress_img));
    progressText = ((TextView)findViewById(R.id.pwd_progress_text));
    progressImage.setBackgroundResource(R.anim.progress_anim);
    progressAnimation = ((AnimationDrawable)progressImage.getBackground());

    // errorCode -1 means no error is shown. Because state starts at -1, the setState call below
    // always differs from it and draws the first form.
    state = -1;
    errorCode = -1;
    passwordService = SafeBox.getInstance();

    // If SafeBox.isSetUp() returns true, the dialog opens in state 17 (the validate form);
    // otherwise it opens in state 19 (the set form).
    if (SafeBox.isSetUp())
      setState(17);
    else
      setState(19);

    SafeBox.clearDirectory(TempPaths.tempDir);
  }

  // Switches between the validate form and the change-password form.
  static void toggleResetPassword(PasswordDialog dialog)
  {
    // Any error is cleared first so it does not carry over to the other form. States other than 17
    // and 22 are left unchanged.
    dialog.showError(-1);

    if (dialog.state == 17)
      dialog.setState(22);
    else if (dialog.state == 22)
      dialog.setState(17);
  }

  static void clearIgnoreResult(PasswordDialog dialog)
  {
    dialog.ignoreResult = false;
  }

  public final int getState()
  {
    return state;
  }

  /**
   * The code is stored even when no form is showing, so the next setState to a form state shows it
   * again. The id -1 hides the tip.
   */
  public final void showError(int errId)
  {
    errorCode = errId;

    if ((state == 17) || (state == 19) || (state == 22)) {
      if (errorCode == -1) {
        errorTipPanel.setVisibility(View.GONE);
      } else {
        errorTipPanel.setVisibility(View.VISIBLE);
        errorText.setText(errorCode);
      }
    }
  }

  public final void submit() {
    String oldPwd;
    String newPwd;
    int authResult;
    int setResult;
    if (state == 17) {
      oldPwd = firstInput.getText().toString();

      // An empty entry shows an error without calling SafeBox. Otherwise the check runs on the
      // calling thread, and the message carries what 17, arg1 = result, arg2 = 17. The dialog's
      // own state is not changed here.
      if (TextUtils.isEmpty(oldPwd))
        showError(R.string.err_pwd_null);
      else {
        authResult = SafeBox.authenticate(oldPwd);
        handler.obtainMessage(17, authResult, 17).sendToTarget();
      }
    } else if (state == 19) {
      oldPwd = firstInput.getText().toString();
      newPwd = secondInput.getText().toString();

      // Both entries must be non-empty and exactly equal. Length is
      // checked on the first entry: 6 to 20 characters inclusive, so 5 or 21 is rejected.
      if ((TextUtils.isEmpty(oldPwd)) || (TextUtils.isEmpty(newPwd)))
        showError(R.string.err_account_pwd_null);
      else if (!oldPwd.equals(newPwd))
        showError(R.string.err_different_password);
      else if ((oldPwd.length() < 6) || (oldPwd.length() > 20))
        showError(R.string.err_pwd_length);
      else {
        // setPassword also runs on the calling thread, and its result is posted as message 19.
        setResult = SafeBox.setPassword(oldPwd);
        handler.obtainMessage(19, setResult, 19).sendToTarget();
      }
    }
    else if (state == 22) {
      oldPwd = firstInput.getText().toString();
      newPwd = secondInput.getText().toString();
      String thirdPwd = thirdInput.getText().toString();

      // The old password only has to be non-empty. The new one must match its repeat and be 6 to
      // 20 characters: "abc123" (6) passes and "abc12" (5) fails.
      if ((TextUtils.isEmpty(oldPwd)) || (TextUtils.isEmpty(newPwd)) || (TextUtils.isEmpty(thirdPwd)))
        showError(R.string.err_account_pwd_null);
      else if (!newPwd.equals(thirdPwd))
        showError(R.string.err_different_password);
      else if ((newPwd.length() < 6) || (newPwd.length() > 20))
        showError(R.string.err_pwd_length);
      else {
        // State 23 shows the progress panel and hides the ensure button before the task starts, so
        // the form cannot be submitted again while it runs.
        setState(23);
        passwordTask = new DownloadThread(this, oldPwd, newPwd);
        passwordTask.start();
      }
    }
  }

  /**
   * Maps SafeBox result codes 2 to 5 to specific messages; any other code gets the general
   * password error. For example, 4 gives err_auth_failed and 7 gives err_password_general.
   */
  public static int errorMessageFor(int resultCode)
  {
    int message = R.string.err_password_general;

    switch (resultCode) {
    case 2:
      message = R.string.err_need_auth;
      break;
    case 3:
      message = R.string.err_illegal_parameter;
      break;
    case 4:
      message = R.string.err_auth_failed;
      break;
    case 5:
      message = R.string.err_copyed_version;
    }

    return message;
  }

  /**
   * Each form state (17, 19, 22) shows its panel again. It clears its inputs unless it is
   * returning from its own progress state (18, 20, 23), so typed text survives a failed attempt.
   * The progress states all go through showProgress, and 21 shows the success panel.
   */
  public final void setState(int newState)
  {
    if (state != newState)
    {
      int oldState = state;
      state = newState;

      switch (newState)
      {

      case 17:
        boolean clearValidateInput = oldState != 18;
        passwordPanel.setVisibility(View.VISIBLE);
        forgetPanel.setVisibility(View.VISIBLE);
        secondLinePanel.setVisibility(View.GONE);
        thirdLinePanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);
        titleText.setText(R.string.validate_password_title);
        firstFilling.setVisibility(View.GONE);
        label1.setText(R.string.validate_password);
        firstInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgotText.setText(R.string.reset_password);
        // The forgot text acts as the reset link and uses the same click listener as the buttons.
        forgotText.setOnClickListener(clickListener);

        if (clearValidateInput) {
          firstInput.setText("");
        }
        // Re-applies the stored error code, which may have been set while the progress panel was
        // hidden from showError.
        showError(errorCode);
        break;
      case 18:
        showProgress();
        break;
      case 21:
        showError(-1);
        passwordPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.VISIBLE);
        ensureButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.VISIBLE);
        break;
      case 19:
        boolean clearSetInputs = oldState != 20;
        thirdLinePanel.setVisibility(View.GONE);
        label1.setText(R.string.set_password);
        label2.setText(R.string.ensure_password);
        titleText.setText(R.string.set_password_title);
        passwordPanel.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);
        firstFilling.setVisibility(View.GONE);
        secondFilling.setVisibility(View.GONE);
        ensureButton.setText(context.getString(R.string.set_button));

        if (clearSetInputs) {
          firstInput.setText("");
          secondInput.setText("");
        }
        showError(errorCode);
        break;
      case 20:
        showProgress();
        break;
      case 22:
        boolean clearChangeInputs = oldState != 23;
        passwordPanel.setVisibility(View.VISIBLE);
        forgetPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        secondLinePanel.setVisibility(View.VISIBLE);
        thirdLinePanel.setVisibility(View.VISIBLE);
        titleText.setText(R.string.reset_password_title);
        label1.setText(R.string.old_password);
        label2.setText(R.string.new_password);
        label3.setText(R.string.agian_new_password);
        ensureButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.VISIBLE);
        firstFilling.setVisibility(View.VISIBLE);

        if (clearChangeInputs) {
          firstInput.setText("");
          secondInput.setText("");
          thirdInput.setText("");
        }
        showError(errorCode);
        break;
      case 23:
        showProgress();
      }
    }
  }

  /**
   * Hides the form and the ensure button, leaving only cancel, and starts the animation. The text
   * depends on state, which setState assigns before it calls this.
   */
  final void showProgress() {
    showError(-1);
    passwordPanel.setVisibility(View.GONE);
    progressPanel.setVisibility(View.VISIBLE);
    successPanel.setVisibility(View.GONE);
    ensureButton.setVisibility(View.GONE);
    spaceView.setVisibility(View.GONE);
    cancelButton.setText(R.string.cancel);
    progressAnimation.start();

    if (state == 18)
      progressText.setText(R.string.validate_waiting);
    else if (state == 20)
      progressText.setText(R.string.set_pwd_waiting);
    else if (state == 23)
      progressText.setText(R.string.reset_pwd_waiting);
  }

  /**
   * Back key: stops a running password change, then cancels the dialog like its cancel button.
   */
  final void handleBackKey()
  {
    cancelTask();
    cancel();
  }

  /**
   * Acts only while a change task is held: it flags the result to be ignored, drops the task and
   * asks SafeBox to cancel. A second call does nothing.
   */
  public final void cancelTask()
  {
    if (passwordTask != null) {
      ignoreResult = true;
      passwordTask = null;
      SafeBox.cancel();
    }
  }
}
