/*
 * Item-selection listener tied to a FileChooserDialog; both callbacks are empty, so selecting or
 * clearing an item has no effect.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    ItemSelectedListener(FileChooserDialog dialog) {
        this.dialog = dialog;
    }

    private FileChooserDialog dialog;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    }
}
