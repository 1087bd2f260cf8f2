/*
 * Click listener that dismisses the owning FileChooserDialog on every click, whichever view it is
 * attached to.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class ConfirmClickListener2 implements View.OnClickListener {
    ConfirmClickListener2(FileChooserDialog dialog) {
        this.dialog = dialog;
    }

    private FileChooserDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
