package uc.ucsafebox.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Reports the chosen path and closes the browser. Mode 0 sends selectedDirPath and mode 1 sends
 * selectedPath.
 */
final class CheckBoxClickListener implements View.OnClickListener
{
    CheckBoxClickListener(FileChooserDialog dialog, CheckBox checkbox)
    {
        owner   = dialog;
        checkbox_ = checkbox;
    }

    private FileChooserDialog owner    = null;
    private final CheckBox        checkbox_;

    @Override
    public void onClick(View v)
    {
        if(owner.mode == 0)
        {
            if(owner.listener != null)
                owner.listener.onResult(owner.fileAdapter.selectedDirPath, owner.keepOriginal);
            
            owner.dismiss();
        }
        else if(owner.mode == 1)
        {
            // A checked box keeps the original file. The flag is reset to false only after a
            // listener has received it.
            if(checkbox_.isChecked()) owner.keepOriginal = true;
            
            if(owner.listener != null)
            {
                owner.listener.onResult(owner.fileAdapter.selectedPath, owner.keepOriginal);
                owner.keepOriginal = false;
            }
            
            owner.dismiss();
        }
    }

}
