/*
 * Shows running apps as checkable rows under a header in a scrolling SoftwareList that is the
 * view's root. Callers add rows with addRunningApp, update the header count, and later read back
 * the tags of checked or unchecked rows. reload empties the list and builds a new header. Row
 * clicks and the header's action go to two listener objects that are given this container.
 */
package uc.uiextention.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemAddListener;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;
import uc.uiextention.software.HeaderItem;
import uc.uiextention.software.SoftwareList;

public class KillRunningSoftListContainer extends UIContainerView implements UpdateListener {

    /**
     * Loaded once at class load through AppState.appContext, so that context must be set before
     * the class is first used.
     */
    private static final float itemHeight;
    private static final String runningAppLabel;

    static {
        Resources rs = AppState.appContext.getResources();
        itemHeight = rs.getDimension(R.dimen.running_app_list_item_height);

        runningAppLabel = rs.getString(R.string.optimize_kill_running_soft_list_running_app);
    }

    SoftwareList listView = null;
    HeaderItem headerItem;
    /**
     * Field initialisers run before the constructor body, so both listeners exist by the time the
     * constructor hands itemClickListener to the list.
     */
    private ItemSelectListener selectAllListener = new SelectAllListener(this);
    private ItemAddListener itemClickListener = new SoftListClickListener(this);

    public KillRunningSoftListContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KillRunningSoftListContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources rs = getResources();
        listView = new SoftwareList();
        listView.setScrollbar(rs.getDrawable(R.drawable.scrollbar_handle_vertical));
        listView.setScrollbarWidth((int) rs.getDimension(R.dimen.restore_software_list_scroll_bar_size));
        Drawable itemDivider = getResources().getDrawable(R.drawable.divider);
        listView.setDivider(itemDivider);
        listView.setItemSpacing(itemDivider.getIntrinsicHeight());
        listView.setItemClickListener(itemClickListener);
        listView.setInvalidator(this);

        // The header is built only after the list exists because initHeader inserts it into
        // listView at position 0.
        initHeader();

        setRootElement(listView);
    }

    private void initHeader() {
        Resources rs = AppState.appContext.getResources();
        headerItem = new HeaderItem();
        headerItem.setSize(0, (int) rs.getDimension(R.dimen.restore_software_list_header_item_height));
        Drawable div_bg = getResources().getDrawable(R.drawable.software_item_separator_bg);
        headerItem.setBackground(div_bg);
        headerItem.setHeaderText(runningAppLabel);
        headerItem.setHeaderTextSize(rs.getDimension(R.dimen.restore_software_list_header_str_size));
        headerItem.setActionListener(selectAllListener);
        headerItem.initButton();
        headerItem.setButtonState(2);
        listView.addChild(headerItem, 0);
    }

    @Override
    public final void onUpdate() {
        invalidate();
    }

    public final void updateRunningCount(int count) {
        // With a count of 5 the header reads the running-app label followed by "(5)".
        if (headerItem != null) headerItem.setHeaderText(runningAppLabel + "(" + count + ")");
    }

    public final void addRunningApp(int tag, Drawable icon, String name, long memory, boolean system, boolean checked) {
        RunningAppItem iconItem = new RunningAppItem();
        // Rows take the container's width at the time of the call, which is 0 if the view has not
        // been laid out yet.
        iconItem.setSize(getWidth(), (int) itemHeight);
        iconItem.setIcon(icon);
        iconItem.setName(name);
        iconItem.setMemorySize(memory);
        iconItem.setTag(tag);

        // System apps lose their checkbox and show a label instead; setChecked is still applied to
        // them afterwards.
        if (system) {
            iconItem.removeCheckBox();
            iconItem.enableLabel();
        }

        iconItem.setChecked(checked);
        listView.appendChild(iconItem);
        // Re-applies the list's current size after every append.
        listView.setSize(listView.getWidth(), listView.getHeight());
        invalidate();
    }

    /**
     * Walks the list's children in order and collects the tags of checked rows; null children and
     * any child that is not a RunningAppItem are skipped. A list with no such rows gives an empty
     * array.
     */
    public final int[] getCheckedIds() {
        List<Integer> ids = new ArrayList<Integer>();
        Vector<UIComponent> children = listView.getChildren();
        for (UIComponent child : children) {
            if (child != null && child instanceof RunningAppItem) {
                if (((RunningAppItem) child).isChecked()) {
                    int tag = child.getTag();
                    ids.add(tag);
                }
            }
        }

        // Copies the collected tags into an int array by unboxing each Integer.
        int[] ret = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            ret[i] = ids.get(i);
        }

        return ret;
    }

    /**
     * Mirrors getCheckedIds for unchecked rows, but hands back the ArrayList of Integer tags
     * itself instead of copying into an array.
     */
    public final List getUncheckedIds() {
        List<Integer> ids = new ArrayList<Integer>();
        Vector<UIComponent> children = listView.getChildren();
        for (UIComponent child : children) {
            if (child != null && child instanceof RunningAppItem) {
                if (!((RunningAppItem) child).isChecked()) {
                    int tag = child.getTag();
                    ids.add(tag);
                }
            }
        }

        return ids;
    }

    /**
     * clearChildren is followed by initHeader so the list again starts with a freshly built header
     * at position 0, and scrollToTop moves the view back to it.
     */
    public final void reload() {
        listView.clearChildren();
        listView.scrollToTop();
        initHeader();
    }

}
