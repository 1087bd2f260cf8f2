/*
 * A login and registration dialog driven by one int state: login form, register form, login in
 * progress, register in progress, or register result. setState swaps panel visibility, labels and
 * button text for each state. showError remembers an error id but shows it only in the two form
 * states. The do button validates the form, enters a progress state and enqueues loginTask or
 * registerTask on SafeboxClient with the matching callback. onStart may instead begin an automatic
 * login from a saved uid and token. LoginPrefs serves as shared static state for the last account,
 * token and remember-password choice.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import uc.ucsafebox.R;
import uc.ucsafebox.net.LoginTask;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.StatusListener;
import uc.ucsafebox.net.SyncTask;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.LoginPrefs;

public final class LoginRegisterDialog extends Dialog {
    /**
     * setState ignores a repeat of the current state. For that reason the constructor first sets
     * state to -1, so its setState(STATE_LOGIN) is not skipped.
     */
    private static final int STATE_LOGIN = 0;
    private static final int STATE_REGISTER = 1;
    private static final int STATE_PROGRESS_LOGIN = 2;
    private static final int STATE_PROGRESS_REGISTER = 3;
    private static final int STATE_REGISTER_RESULT = 4;

    int state;
    /**
     * Seeded from LoginPrefs.rememberPassword and sent with every login or register request as the
     * string "true" or "false".
     */
    boolean savePassword = true;
    /**
     * Pending error resource id, or -1 for none. It survives state changes, so setState can show
     * it again on entering a form state.
     */
    private int errorResId;
    StatusListener loginCallback = new LoginCallback(this);
    StatusListener registerCallback = new RegisterCallback(this);
    LoginTask loginTask = new LoginTask();
    SyncTask registerTask = new SyncTask();
    /** If this dialog is auto login now. */
    private boolean autoLoginRunning = false;

    /**
     * Set by hideRegisterToggle and hideHoldStatus, and applied both when the login form is
     * entered and in onStart.
     */
    private boolean hideRegisterToggle = false;
    private boolean hideHoldStatus = false;

    /**
     * Handles the toggle, do and cancel clicks; the register result state rebinds the do button to
     * browseClickListener.
     */
    private View.OnClickListener mainClickListener = new LoginDialogClickListener(this);
    private View.OnClickListener browseClickListener = new PreferenceDismissClickListener(this);

    private View loginRegisterPanel;
    AnimationDrawable progressAnimation;
    private TextView errorText;
    private View errorTipLine;
    private TextView accountLabel;
    private TextView passwordLabel;
    EditText accountEdit;
    EditText passwordEdit;
    private CheckBox holdStatusCheck;
    Button doButton;
    private Button cancelButton;
    private TextView loginRegisterToggle;
    private View progressPanel;
    private ImageView progressImage;
    private TextView progressText;
    private TextView hadAccountLabel;
    private View spaceView;
    private View registerResultPanel;
    private TextView registerResultAccount;

    public LoginRegisterDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.login_dialog_layout);

        loginRegisterPanel = findViewById(R.id.login_register_panel);
        progressPanel = findViewById(R.id.progress_panel);
        registerResultPanel = findViewById(R.id.register_result_panel);

        errorTipLine = findViewById(R.id.error_tip_line);
        errorText = (TextView) findViewById(R.id.error_text);

        accountLabel = (TextView) findViewById(R.id.label1);
        passwordLabel = (TextView) findViewById(R.id.label2);
        accountEdit = (EditText) findViewById(R.id.edit1);
        passwordEdit = (EditText) findViewById(R.id.edit2);

        registerResultAccount = (TextView) findViewById(R.id.register_result_account);

        // Copies the password field's typeface so both fields render alike, including when the
        // account field masks text in register state.
        Typeface accountTypeface = passwordEdit.getTypeface();
        if (accountTypeface != null) {
            accountEdit.setTypeface(accountTypeface);
        }

        holdStatusCheck = (CheckBox) findViewById(R.id.holdStatus);
        savePassword = LoginPrefs.rememberPassword;
        holdStatusCheck.setChecked(savePassword);
        // RememberCheckListener receives this dialog, which holds savePassword.
        holdStatusCheck.setOnCheckedChangeListener(new RememberCheckListener(this));

        hadAccountLabel = (TextView) findViewById(R.id.label_had_account);
        loginRegisterToggle = (TextView) findViewById(R.id.login_register_toggle);
        doButton = (Button) findViewById(R.id.button_do);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        spaceView = findViewById(R.id.space);
        loginRegisterToggle.setOnClickListener(mainClickListener);
        doButton.setOnClickListener(mainClickListener);
        cancelButton.setOnClickListener(mainClickListener);

        progressImage = (ImageView) findViewById(R.id.progress_img);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressImage.setBackgroundResource(R.anim.progress_anim);
        // The drawable is read back after being set as background; setState starts it in progress
        // states and stops it in form states.
        progressAnimation = (AnimationDrawable) progressImage.getBackground();

        state = -1;
        errorResId = -1;
        setState(STATE_LOGIN);
    }

    final void setState(int newState) {
        if (state == newState) {
            return;
        }
        int oldState = state;
        state = newState;
        switch (state) {
        case STATE_LOGIN:
        case STATE_REGISTER:
            // Keep the typed text when coming back from the matching progress state
            boolean needInit = (oldState != (state == STATE_LOGIN ? STATE_PROGRESS_LOGIN : STATE_PROGRESS_REGISTER));
            loginRegisterPanel.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
            registerResultPanel.setVisibility(View.GONE);
            doButton.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            progressAnimation.stop();
            if (state == STATE_LOGIN) {
                accountLabel.setText(R.string.login_account);
                passwordLabel.setText(R.string.login_password);
                accountEdit.setHint(R.string.login_hint);
                // Register state masks the first field because it holds the new password, so login
                // must clear the transformation again.
                accountEdit.setTransformationMethod(null);
                loginRegisterToggle.setText(R.string.login_register_account);
                // These views are only ever hidden here, never made visible again.
                if (hideRegisterToggle) {
                    loginRegisterToggle.setVisibility(View.GONE);
                }
                if (hideHoldStatus) {
                    holdStatusCheck.setVisibility(View.GONE);
                }
                doButton.setText(R.string.login_login);
                cancelButton.setText(R.string.cancel);
                hadAccountLabel.setVisibility(View.GONE);
                if (needInit) {
                    String accountName = LoginPrefs.lastAccount;
                    if (accountName == null) {
                        accountName = "";
                    }
                    accountEdit.setText(accountName);
                    passwordEdit.setText("");
                }
            } else {
                // In register state the first field is the new password and the second its
                // confirmation, and onDoButtonClick reads them that way.
                accountLabel.setText(R.string.register_set_password);
                passwordLabel.setText(R.string.register_ensure_password);
                accountEdit.setHint(null);
                accountEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                loginRegisterToggle.setText(R.string.register_to_login);
                doButton.setText(R.string.register_create_account);
                cancelButton.setText(R.string.register_cancel);
                hadAccountLabel.setVisibility(View.VISIBLE);
                if (needInit) {
                    accountEdit.setText("");
                    passwordEdit.setText("");
                }
            }
            // Re-applies the stored error now that the form panel is visible, so an error set
            // during a progress state appears on return.
            showError(errorResId);
            doButton.setEnabled(true);
            break;

        case STATE_PROGRESS_LOGIN:
        case STATE_PROGRESS_REGISTER:
            // Clearing the error on entering progress means only an error raised while waiting is
            // shown afterwards.
            showError(-1);
            loginRegisterPanel.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            registerResultPanel.setVisibility(View.GONE);
            doButton.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
            cancelButton.setText(R.string.cancel);
            progressAnimation.start();
            if (state == STATE_PROGRESS_LOGIN) {
                progressText.setText(R.string.login_wait);
            } else {
                progressText.setText(R.string.register_wait);
            }
            break;

        case STATE_REGISTER_RESULT:
            showError(-1);
            loginRegisterPanel.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            registerResultPanel.setVisibility(View.VISIBLE);
            doButton.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            doButton.setText(R.string.browse_uc_center_right_now);
            cancelButton.setText(R.string.browse_uc_center_later);
            // From here the do button runs browseClickListener instead of mainClickListener.
            doButton.setOnClickListener(browseClickListener);
            registerResultAccount.setText(LoginPrefs.lastAccount);
            break;
        default:
            break;
        }
    }

    /**
     * The id is always stored but shown only in a form state; -1 hides the error line.
     */
    final void showError(int errorId) {
        errorResId = errorId;
        if (state == STATE_LOGIN || state == STATE_REGISTER) {
            if (errorResId == -1) {
                errorTipLine.setVisibility(View.GONE);
            } else {
                errorTipLine.setVisibility(View.VISIBLE);
                errorText.setText(errorResId);
            }
        }
    }

    static void onDoButtonClick(LoginRegisterDialog dialog) {
        // The session is cleared before any validation, so even a click that then fails validation
        // drops it.
        SafeboxClient.clearSession();
        ((InputMethodManager) AppState.appContext.getSystemService("input_method"))
                .hideSoftInputFromWindow(dialog.passwordEdit.getApplicationWindowToken(), 2);
        if (dialog.state == STATE_LOGIN) {
            String account = dialog.accountEdit.getText().toString();
            String password = dialog.passwordEdit.getText().toString();
            // Empty fields are checked before length. For example, a 5- or 21-character password
            // gives err_pwd_length, while 6 to 20 characters pass.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                dialog.showError(R.string.err_account_pwd_null);
            } else if (password.length() < 6 || password.length() > 20) {
                dialog.showError(R.string.err_pwd_length);
            } else {
                dialog.setState(STATE_PROGRESS_LOGIN);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", account);
                params.put("pwd", password);
                params.put("save_pwd", String.valueOf(dialog.savePassword));
                // A different account discards the saved token, so onStart will not auto-login
                // with the previous account's token.
                if (!account.equals(LoginPrefs.lastAccount)) {
                    LoginPrefs.lastAccount = account;
                    LoginPrefs.token = null;
                }
                LoginPrefs.rememberPassword = dialog.savePassword;
                // Saved before the request is sent, so the account and choice persist even if the
                // login fails.
                LoginPrefs.save();
                dialog.loginTask.setListener(dialog.loginCallback);
                dialog.loginTask.setParams(params);
                SafeboxClient.getInstance().enqueueRequest(dialog.loginTask);
            }
        } else if (dialog.state == STATE_REGISTER) {
            String password = dialog.accountEdit.getText().toString();
            String confirm = dialog.passwordEdit.getText().toString();
            Logger.logInfo("pass : " + password.length() + "," + confirm.length());
            // Checks run in this order: empty, mismatch, then length. So "abc" typed twice gets
            // err_pwd_length, while "abcdef" against "abcdeg" gets err_pwd_confirm.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
                dialog.showError(R.string.err_pwd_null);
            } else if (!confirm.equals(password)) {
                dialog.showError(R.string.err_pwd_confirm);
            } else if (password.length() < 6 || password.length() > 20) {
                dialog.showError(R.string.err_pwd_length);
            } else {
                dialog.setState(STATE_PROGRESS_REGISTER);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("set_password", password);
                // Both parameters carry the same value, since the two fields were just checked
                // equal.
                params.put("ensure_password", password);
                params.put("save_password", String.valueOf(dialog.savePassword));
                params.put("imei", DeviceUtil.getImei());
                String imsi = DeviceUtil.getImsi();
                if (imsi != null) {
                    params.put("imsi", imsi);
                }
                params.put("verify", DeviceUtil.getDeviceFingerprint());
                dialog.registerTask.setParams(params);
                dialog.registerTask.setListener(dialog.registerCallback);
                SafeboxClient.getInstance().enqueueRequest(dialog.registerTask);
            }
        } else {
            // The do button is hidden in progress states and rebound in the result state, so this
            // path means the shared listener fired in a state that does not offer it.
            throw new RuntimeException("LoginRegisterDialog: ButtonDo should not be visible in state(" + dialog.state + ")");
        }
    }

    /**
     * Clears any error first so it does not carry over to the other form; other states ignore the
     * toggle.
     */
    static void toggleLoginRegister(LoginRegisterDialog dialog) {
        dialog.showError(-1);
        if (dialog.state == STATE_LOGIN) {
            dialog.setState(STATE_REGISTER);
        } else if (dialog.state == STATE_REGISTER) {
            dialog.setState(STATE_LOGIN);
        }
    }

    /**
     * Call before show, so that onStart and later login-form entries apply it.
     */
    public final void hideRegisterToggle() {
        hideRegisterToggle = true;
    }

    public final void hideHoldStatus() {
        hideHoldStatus = true;
    }

    @Override
    public final void cancel() {
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (registerTask != null) {
            registerTask.cancel();
        }
        super.cancel();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Automatic login needs remember-password on and a saved token. It sends lastUid and the
        // token instead of a typed password, and uses loginCallback like a manual login.
        if (LoginPrefs.rememberPassword && LoginPrefs.token != null) {
            String uid = LoginPrefs.lastUid;
            String token = LoginPrefs.token;
            if (uid != null && token != null) {
                autoLoginRunning = true;
                setState(STATE_PROGRESS_LOGIN);
                // Posted to the image view so the restart runs once the view is attached; an
                // AnimationDrawable started earlier may show no motion.
                progressImage.post(new RestartAnimationTask(this));

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("save_pwd", String.valueOf(savePassword));

                loginTask.setListener(loginCallback);
                loginTask.setParams(params);
                SafeboxClient.getInstance().enqueueRequest(loginTask);
            }
        }

        // Needed because the constructor already entered STATE_LOGIN, and setState skips that
        // state when it repeats, so hide calls made after construction take effect only here.
        if (hideRegisterToggle) {
            this.loginRegisterToggle.setVisibility(View.GONE);
        }
        if (hideHoldStatus) {
            this.holdStatusCheck.setVisibility(View.GONE);
        }
    }
}
