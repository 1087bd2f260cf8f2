package uc.uibase;

/**
 * Implemented by code that reacts to a click on a child of a container.
 */
public interface ItemAddListener {
    /**
     * 回调方法, 监测容器中item被点击
     * @param source 被点击item所在的容器
     * @param index item的索引
     **/
    public void onItemClicked(UIComponent source, int index);
}
