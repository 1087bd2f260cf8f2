/*
 * Maps a registration status to an error message on the login/register dialog, then moves the
 * dialog on. Status 1 clears the error and goes to state 4. Status 51 returns to state 0 and
 * focuses the password field. Status 202 re-queues the register task. Any other code is logged and
 * moves the dialog to state 1.
 */
package uc.ucsafebox.ui;

import uc.ucsafebox.R;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.StatusListener;

final class RegisterCallback implements StatusListener
{
  private LoginRegisterDialog dialog;

  RegisterCallback(LoginRegisterDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onStatus(int status) {
    int messageId = R.string.err_general;

    switch (status)
    {
    case 1:
      messageId = -1;
      break;
    case 51:
      messageId = R.string.err_had_registered;
      break;
    case 53:
      messageId = R.string.err_invalid_pwd;
      break;
    case 50:
      messageId = R.string.err_invalid_public_key;
      break;
    case -1:
      messageId = R.string.err_network_exception;
    }

    dialog.showError(messageId);

    switch (status) {
    case 1:
      dialog.setState(4);
      break;
    case 51:
      dialog.setState(0);
      dialog.passwordEdit.requestFocusFromTouch();
      break;
    case 202:
      SafeboxClient.getInstance().enqueueRequest(dialog.registerTask);
      break;
    default:
      Logger.logError("Register failed with code : " + status);
      dialog.setState(1);
    }
  }
}
