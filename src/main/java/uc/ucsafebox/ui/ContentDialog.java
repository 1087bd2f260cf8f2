/*
 * Extends Dialog with a content view that can be resized after it is added, button clicks routed
 * through DialogButtonClickListener and ButtonMessageHandler, and dismissal on touch when
 * canceledOnTouchOutside is set. addContentView records the view that setContentSize later
 * resizes, so the two must be called in that order. dismiss empties the contentPanel layout before
 * closing.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import uc.ucsafebox.R;

/**
 * Implement more elaborate dialog features
 */
public final class ContentDialog extends Dialog implements DialogInterface {

    boolean cancelable = true;
    boolean canceledOnTouchOutside = false;

    private View contentView;

    Button positiveButton;
    Button negativeButton;
    Button neutralButton;

    Message positiveMessage;
    Message negativeMessage;
    Message neutralMessage;

    View.OnClickListener buttonHandler = new DialogButtonClickListener(this);

    Handler messageHandler = new ButtonMessageHandler(this);

    protected ContentDialog(Context context, int theme) {
        // A theme of 0 selects the default dialog style.
        super(context, (theme == 0) ? R.style.dialog : theme);
    }

    public final void setContentSize(int width, int height) {
        // contentView is null until addContentView has run.
        final ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = width;
        params.height = height;
        contentView.setLayoutParams(params);
    }

    @Override
    public final void addContentView(View view, android.view.ViewGroup.LayoutParams params) {
        contentView = view;
        super.addContentView(view, params);
    }

    @Override
    public final void dismiss() {
        // Needs a LinearLayout with id contentPanel in the layout; its views are removed on every
        // dismiss, so content must be added again before the dialog is reused.
        final LinearLayout contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
        contentPanel.removeAllViews();
        super.dismiss();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // With the flag at its default of false, touches never dismiss; with it set, any
        // ACTION_DOWN that reaches this method does.
        if (((action == MotionEvent.ACTION_DOWN)) && (canceledOnTouchOutside)) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
