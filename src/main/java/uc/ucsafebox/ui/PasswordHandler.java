/*
 * Handler bound to the given Looper that holds a PasswordDialog; it overrides no message handling.
 */
package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Looper;

final class PasswordHandler extends Handler
{
    private PasswordDialog dialog;

    PasswordHandler(PasswordDialog dialog, Looper looper)
    {
        super(looper);
        this.dialog = dialog;
    }
}
