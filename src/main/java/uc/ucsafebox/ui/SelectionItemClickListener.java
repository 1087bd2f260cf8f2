package uc.ucsafebox.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

/**
 * Lets FileListItemClickListener handle the click first. It then enables the button once the current mode has a
 * path and shows the current path.
 */
final class SelectionItemClickListener extends FileListItemClickListener
{
    SelectionItemClickListener(FileChooserDialog dialog, FileSelectAdapter fileadapter, Button button, TextView path)
    {
        super(fileadapter);
        owner    = dialog;
        button_ = button;
        path_   = path;
    }

    private FileChooserDialog owner   = null;
    private final Button          button_;
    private final TextView        path_;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        super.onItemClick(parent, v, position, id);

        // Mode 0 needs selectedDirPath and mode 1 needs selectedPath. The button is only ever enabled
        // here, never disabled.
        if(owner.mode == 0)
        {
            if(owner.fileAdapter.selectedDirPath != null)
            {
                button_.setEnabled(true);
                button_.setTextColor(Color.BLACK);
            }
        }
        else if(owner.mode == 1)
        {
            if(owner.fileAdapter.selectedPath != null)
            {
                button_.setEnabled(true);
                button_.setTextColor(Color.BLACK);
            }
        }

        // Runs in every mode, so the label follows navigation.
        path_.setText(owner.fileAdapter.path);
    }

}
