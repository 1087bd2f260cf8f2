package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.net.SyncTask;
import uc.ucsafebox.util.BrowserLauncher;

final class PreferenceDismissClickListener implements View.OnClickListener
{
    private LoginRegisterDialog dialog;

    PreferenceDismissClickListener(LoginRegisterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        // Opens SyncTask.accountPageUrl in the browser using the dialog's context, then dismisses the
        // dialog.
        BrowserLauncher.openUrl(dialog.getContext(), SyncTask.accountPageUrl, true);
        dialog.dismiss();
    }
}
