/*
 * Hosts a scrolling SoftwareList of boot-time app rows and lets callers change a row's button
 * label, action and status text by tag. addBootApp appends rows that all share one BootAppListener
 * built with this container, and the handler passed to setHandler is kept in a package-visible
 * field. reload empties the list, and the scroll offset can be read and set again.
 */
package uc.uiextention.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;
import uc.uiextention.software.SoftwareList;

/**
 * List of boot-time apps. Each row has a tag, an icon, a title and an action button, and rows are
 * reached by tag through listView.findChildByTag.
 */
public class OptimizeBootAppSoftListContainer extends UIContainerView implements UpdateListener {

    /**
     * Read once at class load through AppState.appContext.
     */
    private static final float itemHeight = AppState.appContext.getResources().getDimension(R.dimen.optimize_boot_app_list_item_height);

    private SoftwareList listView = null;
    private ItemSelectListener listener = new BootAppListener(this);
    Handler handler = null;

    public OptimizeBootAppSoftListContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeBootAppSoftListContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources rs = getResources();
        listView = new SoftwareList();
        listView.setScrollbar(rs.getDrawable(R.drawable.scrollbar_handle_vertical));
        listView.setScrollbarWidth((int) rs.getDimension(R.dimen.restore_software_list_scroll_bar_size));
        Drawable itemDivider = getResources().getDrawable(R.drawable.divider);
        listView.setDivider(itemDivider);
        listView.setItemSpacing(itemDivider.getIntrinsicHeight());
        listView.setInvalidator(this);

        setRootElement(listView);
    }

    @Override
    public final void onUpdate() {
        invalidate();
    }

    /**
     * Puts a row into its plain state: its white-list tag is shown, its status emptied and its
     * button removed. A tag with no row, or a row of another type, is ignored.
     */
    public final void clearItemState(int tag) {
        UIComponent child = listView.findChildByTag(tag);
        if (child != null && child instanceof BootAppListItem) {
            BootAppListItem bootAppItem = (BootAppListItem) child;
            bootAppItem.showWhiteListTag();
            bootAppItem.setStatus("");
            bootAppItem.removeButton();
        }
    }

    public final void setItemAction(int tag, int action) {
        UIComponent child = listView.findChildByTag(tag);
        if (child != null && child instanceof BootAppListItem) {
            BootAppListItem bootAppItem = (BootAppListItem) child;
            Resources rs = getResources();
            // Actions 1, 2 and 3 select the enable, disable and uninstall labels. Any other value
            // keeps the previous text but is still passed to setButtonAction.
            if (action == 1) {
                bootAppItem.setButtonText(rs.getString(R.string.optimize_boot_app_enable));
            } else if (action == 2) {
                bootAppItem.setButtonText(rs.getString(R.string.optimize_boot_app_disable));
            } else if (action == 3) {
                bootAppItem.setButtonText(rs.getString(R.string.optimize_boot_app_uninstall));
            }
            // The action is stored even when no label matched, so action 5 keeps the old text but
            // still becomes the button action.
            bootAppItem.setButtonAction(action);
            invalidate();
        }
    }

    public final void addBootApp(int tag, Drawable icon, String label) {
        BootAppListItem bootAppItem = new BootAppListItem();
        // Width comes from the container at call time, so it is 0 before layout.
        bootAppItem.setSize(getWidth(), (int) itemHeight);
        bootAppItem.setTag(tag);
        bootAppItem.setIcon(icon);
        bootAppItem.setTitle(label);
        bootAppItem.addButton();
        bootAppItem.setButtonListener(listener);
        listView.appendChild(bootAppItem);
        // Re-applies the list's current size after each append, then redraws.
        listView.setSize(listView.getWidth(), listView.getHeight());
        invalidate();
    }

    /**
     * An unknown tag changes nothing, and no redraw is requested here.
     */
    public final void setItemDesc(int tag, String status) {
        UIComponent child = listView.findChildByTag(tag);
        if (child != null && child instanceof BootAppListItem) {
            BootAppListItem bootAppItem = (BootAppListItem) child;
            bootAppItem.setStatus(status);
        }
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Only empties the rows and scrolls to the top; unlike the running-app list there is no header
     * to rebuild.
     */
    public final void reload() {
        listView.clearChildren();
        listView.scrollToTop();
    }

    /**
     * Together with getScrollOffset, lets a caller save the list position and set it again later.
     */
    public final void setScrollOffset(int offset) {
        listView.setScrollOffset(offset);
    }

    public final int getScrollOffset() {
        return listView.getScrollOffset();
    }

}
