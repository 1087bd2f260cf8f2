/*
 * Makes the activity's source radio buttons act as one group. The clicked button is checked and
 * every other button in the array is cleared; a click from a view outside the array clears them
 * all.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.RadioButton;

final class RadioGroupClickListener implements View.OnClickListener
{
    private RestorePersonDataActivity activity;

    RadioGroupClickListener(RestorePersonDataActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        RadioButton arr[] = activity.sourceRadios;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            RadioButton radio = arr[i];

            if (view == radio) {
                radio.setChecked(true);
            } else {
                radio.setChecked(false);
            }
        }
    }
}
