/*
 * Holds an ordered Vector of child components and routes drawing, touch, key and click input to
 * them. Drawing translates the canvas to each child's position. A finger down picks the touched
 * child, which then gets the rest of the gesture in its own coordinates; events it declines fall
 * back to handleTouch. Key focus is kept as a one-based index in focusIndex, moved by the D-pad in
 * handleKeyEvent and cleared by any touch.
 */
package uc.uibase;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;

import java.util.Iterator;
import java.util.Vector;

public class ItemContainer extends UIComponent {

    protected Vector<UIComponent> children = new Vector<UIComponent>();

    /**
     * One-based index of the focused child. 0 means none, and a negative value is a remembered
     * focus that the next up or down key restores by negation; for example -2 becomes 2, which
     * focuses child 1.
     */
    protected int focusIndex = 0;

    /**
     * Position of the child hit by the last finger down, subtracted from later touch coordinates
     * of the same gesture.
     */
    private int[] childOffset = new int[2];

    protected boolean dragging = false;

    /**
     * Child that receives the current gesture, or -1 when touches go only to this container's own
     * handleTouch.
     */
    protected int pressedIndex = -1;

    /**
     * When true, a child that declines an event stays the touch target for the rest of the
     * gesture.
     */
    private boolean keepTouchTarget = false;

    public ItemContainer()
    {

    }

    public final Vector<UIComponent> getChildren()
    {
        return children;
    }

    public final int getChildCount()
    {
        return (children == null ? 0 : children.size());
    }

    public final void clearChildren()
    {
        children.clear();
    }

    /**
     * 遍历Vector中所有的Bounds区域，查找点击坐标所在的子对象。
     * @param x 点击坐标的x
     * @param y 点击坐标的y
     * @param offsets 点击偏移点
     * @return 返回点击子对象在容器中位置的索引号
     * */
    protected int findChildAt(int x, int y, int[] offsets)
    {
        if (children == null || children.size() == 0) {
            return -1;
        }

        // Children are tested in list order, so where bounds overlap the earliest child wins; its
        // position goes into offsets so callers can convert to child coordinates.
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            UIComponent comp = (UIComponent) iter.next();
            if (comp.getBounds().contains(x, y)) {
                if (offsets != null) {
                    Point p = comp.getPosition();
                    offsets[0] = p.x;
                    offsets[1] = p.y;
                }
                return children.indexOf(comp);
            }
        }
        
        return -1;
    }

    /* 
     * @see uc.uibase.UIComponent#draw2(android.graphics.Canvas)
     */
    @Override
    public void draw2(Canvas canvas) {
        super.draw2(canvas);
        drawChildren(canvas);
    }

    // draw all child objects.
    protected void drawChildren(Canvas canvas) {
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                UIComponent comp = (UIComponent) iter.next();
                // Each child is drawn between save and restore so its translation does not carry
                // over to the next sibling.
                canvas.save();
                
                Point p = comp.getPosition();
                
                // Translate the canvas origin to the position of the child
                canvas.translate(p.x, p.y);
                // Nested containers use draw2 so their own children are drawn too; other
                // components draw through render.
                if (comp instanceof ItemContainer) {
                    ((ItemContainer) comp).draw2(canvas);
                } else {
                    comp.render(canvas);
                }
                
                canvas.restore();
            }
        }
    }

    public void addChild(UIComponent child, int idx) {
        // The parent is set before insertion, so an idx above the child count makes Vector throw
        // after the parent link already points here.
        child.setParent(this);

        children.add(idx, child);
    }

    public boolean clickItem(int index) {
        return performClick(index);
    }

    /**
     * Clicks the child at index: its action listener gets the child, and this container's item
     * click listener gets the index. False when there is no such child or nobody listens.
     */
    public final boolean performClick(int index) {
        UIComponent child = getChild(index);
        if (child == null) {
            return false;
        }
        boolean handled = child.performClick();
        // notifyItemClicked is the first operand, so it runs even when the child's own listener
        // already handled the click.
        return notifyItemClicked(index) || handled;
    }

    public void appendChild(UIComponent child) {
        child.setParent(this);
        children.add(child);
    }

    @Override
    public boolean onTouch(byte e, int x, int y) {
        // A finger down clears the moved and long-press states.
        if (e == 0) {
            moved = false;
            longPressed = false;
        }
        
        // While dragging, events skip the children and go straight to handleTouch; a disabled
        // container reports every event unhandled.
        return enabled? dragging? handleTouch(e, x, y) : dispatchTouch(e, x, y) : false;
    }
    
    public boolean dispatchTouch(byte e, int x, int y) {
        boolean handledEvent = false;

        if ((focusIndex > 0) && (children != null) && (focusIndex <= children.size())) {
            // Any time the user touches the list, the focused item is
            // cleared.
            ((UIComponent) children.get(focusIndex - 1)).setState((byte)0);
            focusIndex = 0;
        }
        
        if (e == 0) {
            // A touch down finds the child that was touched.
            pressedIndex = findChildAt(x, y, childOffset);
        }
        
        // Move and up events reuse the index found on the last finger down; for example, a child
        // at (10, 40) touched at (15, 50) receives (5, 10).
        if (pressedIndex >= 0 && children != null && pressedIndex <= (children.size()-1)) {
            // 将处理touch的消息权交给子类.
            int xx = x - childOffset[0];
            int yy = y - childOffset[1];

            UIComponent child = (UIComponent) children.get(pressedIndex);
            handledEvent = child.onTouch(e, xx, yy);
            
            // The child did not take the event, release it as touch target
            if (!handledEvent && !keepTouchTarget)
            { 
                pressedIndex = -1;
            }
        }
        
        // Only if the child did not process the event should we move on and
        // let our handler do it's thing.
        if (!handledEvent) {
            handledEvent = handleTouch(e, x, y);
        }
        
        return handledEvent;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent evt){
        // A disabled container still reports every key as consumed, so nothing propagates past it.
        if (!enabled)
           return true;

        // While dragging, the focused child is bypassed; otherwise it sees the key first and only
        // keys it leaves unconsumed reach handleKeyEvent.
        if (dragging){
            return handleKeyEvent(evt);
        } else if (focusIndex>0 && focusIndex<=children.size() && children.get(focusIndex-1)!=null &&
           ((UIComponent)children.get(focusIndex-1)).dispatchKeyEvent(evt)){
           return true;
        } else {
            return handleKeyEvent(evt);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent evt) {
        boolean handle = false;
        try{
           // Only key-down moves focus, and up or down is reported handled even when focus cannot
           // move, so the key does not propagate.
           if (evt.getAction()==KeyEvent.ACTION_DOWN){
              int keyCode;
              keyCode = evt.getKeyCode();
              int size;
              switch (keyCode) {
                  case KeyEvent.KEYCODE_DPAD_UP: {
                      // UP at focusIndex 1 or 0 changes nothing.
                      if (this.focusIndex < 0){
                          this.focusIndex = -this.focusIndex;
                          ((UIComponent)children.get(this.focusIndex-1)).setState((byte)1);
                          ((UIComponent)children.get(this.focusIndex-1)).dispatchKeyEvent(evt);
                          requestRootInvalidate();
                      } else if (this.focusIndex > 1){
                           ((UIComponent)children.get(this.focusIndex-1)).setState((byte)0);
                           this.focusIndex--;
                           ((UIComponent)children.get(this.focusIndex-1)).setState((byte)1);
                           ((UIComponent)children.get(this.focusIndex-1)).dispatchKeyEvent(evt);                         
                           requestRootInvalidate();
                     }
                     handle = true;
                     break;
                  }
                  
                  case KeyEvent.KEYCODE_DPAD_DOWN: {
                      size = children.size();
                      if (this.focusIndex < 0){
                          this.focusIndex = -this.focusIndex;
                          ((UIComponent)children.get(this.focusIndex-1)).setState((byte)1);
                          ((UIComponent)children.get(this.focusIndex-1)).dispatchKeyEvent(evt);
                          requestRootInvalidate();
                      } else if (this.focusIndex < size){
                          // From no focus (0), DOWN focuses the first child; with 3 children, DOWN
                          // at focusIndex 3 stays put.
                          if (this.focusIndex > 0){
                              ((UIComponent)children.get(this.focusIndex-1)).setState((byte)0);
                          }
                          this.focusIndex++;
                          ((UIComponent)children.get(this.focusIndex-1)).setState((byte)1);
                          ((UIComponent)children.get(this.focusIndex-1)).dispatchKeyEvent(evt);
                          requestRootInvalidate();
                      }
                      handle = true;
                      break;
                  }
              }
           }
        }catch(Throwable er){
            // A Throwable from a child is printed, not rethrown, and the key is then reported
            // unhandled because handle is set only after the focus change completes.
            er.printStackTrace();
        }
        return (handle)? true: false;
    }
    
    /**
     * Unlike getChild, an out-of-range idx here makes Vector throw.
     */
    public final void removeChild(int idx)
    {
        children.remove(idx);
    }
    
    /**
     * Returns null instead of throwing for a null list or any out-of-range idx.
     */
    public final UIComponent getChild(int idx)
    {
        return (children == null || idx < 0 || idx >= children.size()) ? null : (UIComponent) children.get(idx);
    }

}
