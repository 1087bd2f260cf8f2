package uc.uibase;

/**
 * 这个listener被调用在item被选择.
 *
 **/
public interface ItemSelectListener {
    /**
     * 回调 方法, 监测什么时候item被选中.
     * @param selectedItem  被选择的(highlighted)的item
     */
    public void onItemSelected(UIComponent selectedItem);
}
