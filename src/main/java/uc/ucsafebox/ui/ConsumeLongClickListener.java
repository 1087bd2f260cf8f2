package uc.ucsafebox.ui;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener
{
    private SettingsAdapter owner;

    ConsumeLongClickListener(SettingsAdapter settingsadapter)
    {
        this.owner = settingsadapter;
    }

    /**
     * Returning true consumes the long click, so no default long-press action follows.
     */
    public final boolean onLongClick(View view)
    {
        return true;
    }
}
