package uc.ucsafebox.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MessageHandler extends Handler {
    private FileChooserDialog dialog;

    public MessageHandler(FileChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 1 is handled: it hides the delete prompt and gives the focus back to the
        // file list, and only when that prompt exists; other codes are ignored.
        switch (msg.what) {
            case 1:
                if (this.dialog.deletePrompt != null) {
                    this.dialog.deletePrompt.setVisibility(View.GONE);
                    this.dialog.focusFileList();
                }
                break;
        }
    }

}
