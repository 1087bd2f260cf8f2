/*
 * Assembles a ContentDialog in two phases. Chained setters fill private fields, and create()
 * inflates uc_dialog and then fills or hides the title bar. It also puts a list, a custom view or
 * a message in the content panel, and wires up to three buttons. Button clicks go to the dialog's
 * shared buttonHandler, and each listener travels in a Message obtained from the dialog's
 * messageHandler. show() is create() followed by showing the result. Settings take effect only
 * when create() runs, so setter calls made afterwards do not change a dialog already built.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import uc.ucsafebox.R;

/**
 * Builds a ContentDialog from uc_dialog. Setters only record choices. create() decides from
 * them which header, content and button panels are shown.
 */
public final class DialogBuilder {
    private Context context;
    /**
     * Passed to the ContentDialog constructor as its theme; no method here changes it from 0.
     */
    private int theme = 0;
    /**
     * Copied onto the dialog in create(); no setter here changes this value or
     * canceledOnTouchOutside.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private boolean showTitle = true;
    /**
     * Only values above 0 count as an icon, so the default 0 means no icon resource.
     */
    private int iconResId;
    /**
     * Used only when iconResId is not positive; no method here assigns it.
     */
    private Drawable iconDrawable;
    /**
     * Recomputed from title and icon at the start of create(), so any earlier value is
     * overwritten.
     */
    private boolean hasHeader = false;
    /**
     * List-mode settings; create() reads singleChoice, items and checkedItem only when
     * isListDialog is true.
     */
    private boolean singleChoice;
    private boolean isListDialog = false;
    DialogInterface.OnClickListener itemListener;
    private CharSequence[] items;
    /**
     * Set by setMessage; the message is shown only when there is no custom view.
     */
    private boolean hasMessage = false;
    private CharSequence message;
    /**
     * Recomputed in create() from whether customView is non-null.
     */
    private boolean hasCustomView = false;
    private View customView;
    /**
     * Recomputed in create(): true when at least one of the three button texts is non-null.
     */
    private boolean hasButtons = false;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private CharSequence title;
    /**
     * Defaults to 0, so a list dialog checks and scrolls to its first row unless changed.
     */
    private int checkedItem;
    /**
     * When false, create() uses full width and wrap-content height instead of width and height.
     */
    private boolean hasCustomSize;
    private int width;
    private int height;
    /**
     * 0 keeps the title bar's background from the layout; any other value is applied in create().
     */
    private int titleBackgroundRes;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * The byte argument is ignored; this behaves exactly like the one-argument constructor.
     */
    public DialogBuilder(Context context, byte b) {
        this(context);
    }

    /**
     * Both values go straight into ViewGroup.LayoutParams, so the MATCH_PARENT and WRAP_CONTENT
     * constants work here as well as pixel sizes.
     */
    public DialogBuilder setSize(int width, int height) {
        this.hasCustomSize = true;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * create() treats 0 or a negative id as no icon.
     */
    public DialogBuilder setIcon(int resId) {
        this.iconResId = resId;
        return this;
    }

    /**
     * An id of 0 leaves the current title unchanged, so this cannot clear a title that is already
     * set.
     */
    public DialogBuilder setTitle(int resId) {
        if (resId != 0) {
            this.title = this.context.getText(resId);
        }

        return this;
    }

    public DialogBuilder setTitleBackground(int resid) {
        this.titleBackgroundRes = resid;
        return this;
    }

    /**
     * Each call builds a fresh dialog from the current field values, so calling it twice gives two
     * independent dialogs.
     */
    public ContentDialog create() {
        ContentDialog customDialog = new ContentDialog(this.context, this.theme);
        customDialog.cancelable = this.cancelable;
        customDialog.canceledOnTouchOutside = this.canceledOnTouchOutside;
        LayoutInflater inflater = customDialog.getLayoutInflater();
        ViewGroup.LayoutParams frameParams;
        // Feature 1 is Window.FEATURE_NO_TITLE; Android requires window features to be requested
        // before any content is added, so this must come before addContentView.
        customDialog.requestWindowFeature(1);
        View customDialogLayout = inflater.inflate(R.layout.uc_dialog, null);
        if (this.hasCustomSize) {
            frameParams = new ViewGroup.LayoutParams(width, height);
        } else {
            frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        customDialog.addContentView(customDialogLayout, frameParams);

        // A header is shown if there is a title, an icon drawable or a positive icon resource id.
        hasHeader = (this.title != null || this.iconDrawable != null || this.iconResId > 0);
        if (hasHeader) {
            ImageView iconImageView = (ImageView) customDialog.findViewById(R.id.icon);
            TextView titleTextView = (TextView) customDialog.findViewById(R.id.title);
            // A resource id wins over a drawable. With neither, only the icon is hidden, and the
            // title row stays for a title alone.
            if (this.iconResId > 0) {
                iconImageView.setImageResource(this.iconResId);
            } else if (this.iconDrawable != null) {
                iconImageView.setImageDrawable(this.iconDrawable);
            } else {
                iconImageView.setVisibility(View.GONE);
            }
            if (this.title != null) {
                titleTextView.setText(title);
            }
            // The background is applied only when the header is shown.
            if (titleBackgroundRes != 0) {
                customDialog.findViewById(R.id.ucdialog_title).setBackgroundResource(titleBackgroundRes);
            }

        } else {
            // With no title and no icon, the whole title bar is removed from the layout.
            customDialog.findViewById(R.id.ucdialog_title).setVisibility(View.GONE);
        }

        LinearLayout contentPanel = (LinearLayout) customDialog.findViewById(R.id.contentPanel);
        ScrollView sv = (ScrollView) customDialog.findViewById(R.id.scrollView);

        // List mode replaces the scroll view, which holds the message, with a new ListView that
        // fills the content panel.
        if (isListDialog) {
            contentPanel.removeView(sv);
            ListView listView = new ListView(context);

            ArrayAdapter<CharSequence> adapter = null;
            if (singleChoice) {
                adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, android.R.id.text1,
                        items);
            }

            listView.setChoiceMode(singleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(adapter);
            // Checks the row at checkedItem and scrolls it into view.
            listView.setItemChecked(checkedItem, true);
            listView.setSelection(checkedItem);
            listView.setOnItemClickListener(new ListItemClickForwarder(this, customDialog));
            contentPanel.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A custom view takes priority over a message. For example, setMessage followed by
            // setView shows only the view, because the scroll view holding the message is removed.
            hasCustomView = customView != null;
            if (hasCustomView) {
                contentPanel.removeView(sv);
                contentPanel.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (hasMessage) {
                TextView messageTextView = (TextView) contentPanel.findViewById(R.id.message);
                messageTextView.setText(message);
            } else {
                // With no list, view or message, the content panel is hidden entirely.
                contentPanel.setVisibility(View.GONE);
            }
        }

        hasButtons = (positiveText != null || negativeText != null || neutralText != null);
        LinearLayout buttonPanelLayout = (LinearLayout) customDialog.findViewById(R.id.buttonPanel);
        if (hasButtons) {
            // The three buttons are stored on the dialog so its click handler can tell which one
            // was pressed.
            Button btnPositive = (Button) customDialog.findViewById(R.id.button1);
            customDialog.positiveButton = btnPositive;
            Button btnNegative = (Button) customDialog.findViewById(R.id.button2);
            customDialog.negativeButton = btnNegative;
            Button btnNeutral = (Button) customDialog.findViewById(R.id.button3);
            customDialog.neutralButton = btnNeutral;
            customDialog.findViewById(R.id.leftSpacer);
            LinearLayout middleLeftSpacer = (LinearLayout) customDialog.findViewById(R.id.middleLeftSpacer);
            LinearLayout middleRightSpacer = (LinearLayout) customDialog.findViewById(R.id.middleRightSpacer);
            customDialog.findViewById(R.id.rightSpacer);
            if (positiveText != null) {
                btnPositive.setText(positiveText);
                // Every visible button shares buttonHandler. A button whose listener is null still
                // shows and gets clicks, but no Message is stored for it.
                btnPositive.setOnClickListener(customDialog.buttonHandler);
                if (positiveListener != null) {
                    // The Message carries the DialogInterface button constant as what and the
                    // listener as obj.
                    Message msg = customDialog.messageHandler.obtainMessage(DialogInterface.BUTTON_POSITIVE, positiveListener);
                    customDialog.positiveMessage = msg;

                }
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (negativeText != null) {
                btnNegative.setText(negativeText);
                btnNegative.setOnClickListener(customDialog.buttonHandler);
                if (negativeListener != null) {
                    Message msg = customDialog.messageHandler.obtainMessage(DialogInterface.BUTTON_NEGATIVE, negativeListener);
                    customDialog.negativeMessage = msg;

                }
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            if (neutralText != null) {
                btnNeutral.setText(neutralText);
                btnNeutral.setOnClickListener(customDialog.buttonHandler);
                if (neutralListener != null) {
                    Message msg = customDialog.messageHandler.obtainMessage(DialogInterface.BUTTON_NEUTRAL, neutralListener);
                    customDialog.neutralMessage = msg;

                }
            } else {
                btnNeutral.setVisibility(View.GONE);
            }

            // Middle spacers are hidden for gaps that do not exist. Neutral alone hides both.
            // Negative plus neutral hides the left one, and positive plus neutral hides the right
            // one. With all three buttons, both stay.
            if (neutralText != null) {
                if (positiveText == null && negativeText == null) {
                    middleLeftSpacer.setVisibility(View.GONE);
                    middleRightSpacer.setVisibility(View.GONE);
                } else if (positiveText == null && negativeText != null) {
                    middleLeftSpacer.setVisibility(View.GONE);
                } else if (positiveText != null && negativeText == null) {
                    middleRightSpacer.setVisibility(View.GONE);
                }

            } else if ((positiveText == null || negativeText == null)) {
                middleLeftSpacer.setVisibility(View.GONE);
                middleRightSpacer.setVisibility(View.GONE);
            }

        } else {
            // No button text at all hides the whole button panel.
            buttonPanelLayout.setVisibility(View.GONE);
        }
        return customDialog;
    }

    /**
     * Same as create() but also shows the dialog before returning it.
     */
    public ContentDialog show() {
        ContentDialog dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * The text is resolved at once with getText, which keeps any styling in the string resource; a
     * null listener still shows the button.
     */
    public DialogBuilder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
        this.positiveText = this.context.getText(positiveButtonText);
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
        this.negativeText = this.context.getText(negativeButtonText);
        this.negativeListener = listener;
        return this;
    }

    /**
     * Uses getString, so any styling in the resource is dropped, unlike the button texts.
     */
    public DialogBuilder setMessage(int msg) {
        this.message = context.getString(msg);
        this.hasMessage = true;
        return this;
    }

    /**
     * Passing null makes create() fall back to the message, or to no content.
     */
    public DialogBuilder setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public DialogBuilder setView(View view) {
        return setCustomView(view);
    }
}
