/*
 * When a row is selected, posts a message to the owning button's handler, if it has one, with the
 * button's index as what and its tag as an Integer.
 */
package uc.uiextention.home;

import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

final class HomeItemClickListener implements ItemSelectListener {

    private HomeButton owner;

    HomeItemClickListener(HomeButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(UIComponent target) {
        if (owner.handler != null) {
            owner.handler.obtainMessage(owner.index, Integer.valueOf(owner.getTag())).sendToTarget();
        }
    }

}
