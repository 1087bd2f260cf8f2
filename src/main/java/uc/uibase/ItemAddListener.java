package uc.uibase;

/**
 * Implemented by code that reacts to an item being added to a container.
 */
public interface ItemAddListener {
    /**
     * 回调方法, 监测向容器中增加item
     * @param item 添加进去的item
     * @param idx item的索引
     **/
    public void onItemAdded(UIComponent item, int idx);
}
