/*
 * Builds a fixed-width dialog with no title bar from completely_layout and caches its five text
 * views; callers fill them through the setters. The label-prefixed setters take their strings from
 * AppState.appContext, not from the dialog's context, so that must be set before they are called.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

/**
 * Summary dialog shown when an operation completes. The OK button dismisses it through
 * CompletionCancelClickListener.
 */
public final class ResultDialog extends Dialog {
    private TextView titleText = null;
    private TextView timeText = null;
    private TextView updateText = null;
    private TextView pathText = null;
    private TextView flowText = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int dialogWidth = 0;

    public ResultDialog(Context context) {
        super(context, R.style.dialog);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // Width is the shorter screen side minus 20 pixels, so it is the same in both
        // orientations; for example, 1080 by 1920 gives 1060.
        this.dialogWidth = Math.min(this.screenHeight, this.screenWidth) - 20;
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = getLayoutInflater();
        // Must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View titleLayout = inflater.inflate(R.layout.completely_layout, null);
        setContentView(titleLayout, p);

        this.titleText = ((TextView) findViewById(R.id.dialog_title));
        this.timeText = ((TextView) findViewById(R.id.dialog_time));
        this.updateText = ((TextView) findViewById(R.id.dialog_update_text));
        this.pathText = ((TextView) findViewById(R.id.dialog_path_text));
        this.flowText = ((TextView) findViewById(R.id.dialog_flow_text));

        Button buttonok = (Button) findViewById(R.id.button_ok);
        buttonok.setText(context.getResources().getString(R.string.ok));

        buttonok.setOnClickListener(new CompletionCancelClickListener(this));
    }

    /**
     * Title and time are set as given, with no label prefix.
     */
    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    public void setTimeText(String text) {
        this.timeText.setText(text);
    }

    public void setUpdateText(String text) {
        // A full-width colon joins label and value, for example the total-process label, then "：",
        // then "12".
        this.updateText.setText(AppState.appContext.getString(R.string.total_process) + "：" + text);
    }

    public void setPathText(String text) {
        // A null or empty path hides the row, and a non-empty one shows it again, so the row
        // follows the last call.
        if (TextUtils.isEmpty(text)) {
            this.pathText.setVisibility(View.GONE);
        } else {
            this.pathText.setVisibility(View.VISIBLE);
            this.pathText.setText(AppState.appContext.getString(R.string.file_path) + "：" + text);
        }
    }

    public void setFlowText(String text) {
        // Calling this makes the flow row visible; no method here hides it again.
        this.findViewById(R.id.dialog_flow_text).setVisibility(View.VISIBLE);
        this.flowText.setText(AppState.appContext.getString(R.string.flow) + "：" + text);
    }
}
