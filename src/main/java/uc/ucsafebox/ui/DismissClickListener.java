package uc.ucsafebox.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    private SoftwareDetailDialog dialog;

    DismissClickListener(SoftwareDetailDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Uses dismiss rather than cancel, so no cancel listener fires.
     */
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
