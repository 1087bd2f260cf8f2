/*
 * Holds the input, icon and title views of one settings row, plus the settings activity passed to
 * its constructor.
 */
package uc.ucsafebox.ui;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

final class SettingsViewHolder {
    EditText input;
    ImageView icon;
    TextView title;

    private SettingsActivity settingsActivity;

    SettingsViewHolder(SettingsActivity activity) {
        this.settingsActivity = activity;
    }
}
