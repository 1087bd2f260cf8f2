/*
 * Routes clicks from a PasswordDialog's views by id: confirm submits, cancel cancels the dialog,
 * and the forgot-password text toggles reset mode.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

final class PasswordClickListener implements View.OnClickListener {
    private PasswordDialog dialog;

    PasswordClickListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        if (v.getId() == R.id.pwd_button_ensure) {
            dialog.submit();
        } else if (v.getId() == R.id.pwd_button_cancel) {
            dialog.cancel();
        } else if (v.getId() == R.id.textview_forgot_password) {
            PasswordDialog.toggleResetPassword(dialog);
        }
    }
}
