package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

/**
 * Click handler for the login/register dialog's submit, mode-toggle and cancel buttons.
 */
final class LoginDialogClickListener implements View.OnClickListener
{
    private LoginRegisterDialog dialog;

    LoginDialogClickListener(LoginRegisterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        if(view.getId() == R.id.button_do) {
            // The submit button stays disabled while onDoButtonClick runs, so a second tap during the call
            // cannot submit again.
            dialog.doButton.setEnabled(false);
            LoginRegisterDialog.onDoButtonClick(dialog);
            dialog.doButton.setEnabled(true);
        }
        else if(view.getId() == R.id.login_register_toggle)
            LoginRegisterDialog.toggleLoginRegister(dialog);
        else if(view.getId() == R.id.button_cancel) {
            // 2: login in progress, 3: register in progress
            if(dialog.state == 2)
                dialog.loginTask.cancel();
            else if(dialog.state == 3)
                dialog.registerTask.cancel();

            dialog.cancel();
        }
    }
}
