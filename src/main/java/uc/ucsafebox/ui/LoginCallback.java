/*
 * Maps a login status code from the server client to an error message on the login/register
 * dialog, then acts on the code. Status 1 clears the error (id -1) and dismisses the dialog.
 * Status 202 re-queues the dialog's login task. Statuses 53 and 54 also clear the stored token and
 * save it. Every other code is logged, and the dialog goes back to state 0.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.R;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.LoginPrefs;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.StatusListener;

final class LoginCallback implements StatusListener
{
  private LoginRegisterDialog dialog;

  LoginCallback(LoginRegisterDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onStatus(int status) {
    // This starting value is always replaced, because the switch below has a default.
    int messageId = R.string.err_invalid_acc_pwd;

    switch (status)
    {
    case 57:
      messageId = R.string.err_client_version;
      break;
    case 55:
      messageId = R.string.err_invalid_acc_pwd;
      break;
    case 56:
      messageId = R.string.err_invalid_login;
      break;
    case 53:
      messageId = R.string.err_invalid_acc_pwd;
      break;
    case 54:
      messageId = R.string.err_invalid_token;
      break;
    case 52:
      messageId = R.string.err_invalid_acc_pwd;
      break;
    case 50:
      messageId = R.string.err_invalid_public_key;
      break;
    case 58:
      messageId = R.string.err_user_had_exist;
      break;
    case 1:
      messageId = -1;
      break;
    case -1:
      messageId = R.string.err_network_exception;
      break;
    case 201:
      messageId = R.string.err_download_cert_failed;
      break;
    default:
      messageId = R.string.err_general;
    }

    // For 202 the general error text is shown, because the first switch has no case for that code;
    // the request is still re-queued below.
    dialog.showError(messageId);

    switch (status) {
    case 1:
      dialog.dismiss();
      break;
    case 202:
      SafeboxClient.getInstance().enqueueRequest(dialog.loginTask);
      break;
    case 201:
    case 50:
    default:
      Logger.logError("Login failed with code : " + status + "mState: " + dialog.state);
      dialog.setState(0);
      break;
    case 53:
    case 54:
      // The token is cleared before the preferences are saved, so the cleared value is what gets
      // stored.
      LoginPrefs.token = null;
      LoginPrefs.save();

      Logger.logError("Login failed with code : " + status + "mState: " + dialog.state);
      dialog.setState(0);
      break;
    case 52:
    case 55:
    case 56:
      Logger.logError("Login failed with code : " + status + "mState: " + dialog.state);
      dialog.setState(0);
      break;
    case 57:
      Logger.logError("Login failed with code : " + status + "mState: " + dialog.state);
      dialog.setState(0);
    }
  }
}
