/*
 * Click handler that hides the FileChooserDialog's deletePrompt view and returns focus to its file
 * list.
 */
package uc.ucsafebox.ui;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener
{
    HideViewClickListener(FileChooserDialog dialog)
    {
        owner = dialog;
    }

    private FileChooserDialog owner = null;

    @Override
    public void onClick(View v)
    {
        // Without a prompt there is nothing to hide, and the click is ignored.
        if(owner.deletePrompt != null)
        {
            owner.deletePrompt.setVisibility(View.GONE);
            owner.focusFileList();
        }
    }

}
