package uc.uibase;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import java.util.Iterator;

// 可滚动块类, 这个类封装了所有和列表有关的类对象.
public class ScrollList extends ItemContainer
{
    // The index of the first child that is about to be displayed.  Updated in
    // drawChildren().
    protected int firstVisible = -1;
    
    // The maximum distance (in pixels) the list may be over-scrolled.
    private int overscrollDistance;
    
    // The over-scroll distance as a percentage of the height.  The distance is
    // recalculated from it when the control is resized.
    private int overscrollPercent = 50;
    
    // Set to true to enable over-scrolling
    private boolean overscrollEnabled = true;
    
    // Set to true to allow bouncing back from upper and lower limits when 
    // over-scrolling is enabled.
    private boolean bounceEnabled = true;
    
    // We need to know when we are scrolling to the edge of the list so we can
    // block it on a drag, but allow it on a fling.
    private volatile boolean animatingToEdge;
    
    // We need to know when the use is "down" on the list to allow over-scrolling
    // while finger is down.
    private volatile boolean touching;

    // Set to true to allow scrolling.
    protected boolean scrollable = true;
    
    // Indicates if the user tried to scroll past the limits of the container.  
    // If this is true, releasing the finger does not start a fling.
    private boolean atScrollLimit = false;
    
    /**
     * Sign of the current drag run: 0 none, 1 finger moving down, -1 moving up. A sign change
     * restarts dragStartY and dragStartTime.
     */
    private int dragDirection = 0;
    
    // Which direction we are scrolling: 0 = none, 1 = down, -1 = up
    private int flingDirection = 0;
    
    // The minimum offset we are allowed to scroll to
    private int minScroll = 0;
    
    // The maximum offset we are allowed to scroll to
    private int maxScroll = 0;
    
    // The default height to use when items are added to the list and their size 
    // has not been set.
    private int defaultItemHeight = 46;
    
    // Item background drawables indexed by item state
    // (0 = normal, 1 = focused, 2 = selected).
    private Drawable[] itemStateDrawables = null;
    
    // The offset is the number of pixels between the top of the list and the 
    // pointer to the first child in the list. The offset is modified on screen 
    // drag/fling to animate the list.
    protected int scrollOffset = 0;
    
    // the following constants are used in calculating the point to object 
    // collision of a screen touch.  We use these to determine if the user is 
    // dragging or just touching.
    private int lastY = -1;
    /**
     * Reset to -1 together with lastY on finger up.
     */
    private int lastX = -1;

    // Time of the last handled move.
    private long lastMoveTime = -1;
    
    // point of motion down to save
    private int dragStartY = -1;
    /**
     * Start time of the current drag run; with dragStartY it gives the release velocity.
     */
    private long dragStartTime = -1;
    
    // The velocity of the current fling.  Note that this value can be negative.
    private float flingVelocity = 0f;
    
    // The animation currently applied to the list when scrolling.
    private Animation scrollAnimation = null;
    
    // The currently selected index. The selected item is shown with a highlight.
    private int selectedIndex = -1;
    
    // Show scroll bar when on scroll the list
    private Drawable scrollbarThumb;
    
    // If this is false, then a scroller tab only shows when the user is actually
    // scrolling or fading out.
    private boolean scrollbarHidden = true;
    // The width of the scrollbar
    private int scrollbarWidth = 5;
    
    /**
     * Drawn over the top and bottom of the list each frame; 5 px tall when the drawable has no
     * intrinsic height.
     */
    private Drawable topEdge;
    private Drawable bottomEdge;
    
    /**
     * updateScrollbarFade does nothing while this is 1.
     */
    private int fadeState = 0;
    // 通常会使用cachedContentHeight，如果强制重绘，则重新计算内容高度
    private int cachedContentHeight = -1;
    // 每次点击之后清除所有选中的项
    private boolean clearOnClick = true;
   
    // 用于处理自动隐藏滚动条的动画集
    private AnimationSet fadeAnimation = null;
    /**
     * Thumb alpha from 0 to 255; set back to 255 on each move.
     */
    private int scrollbarAlpha = 255;

    // Spacing between items
    protected int itemSpacing;

    // Divider line between items
    private Drawable divider;

    // Drawn when the list has no items
    private UIComponent emptyView;

	public ScrollList()
    {
    	// Lists are clickable by default
    	clickable = true;
	}

    /**
     * private. 获得内容的高度(包含item之间的间距). 重新计算时同时更新滚动的上下限.
     *
     * @param isUsingCache - 内容的高度是不是被缓存了.
     * @return int - 包含了自定义的Spacing的内容的高度.
     */
    private int getContentHeight(boolean isUsingCache)
    {
        int newContentHeight;

        // The total is recomputed only when the caller asks for it or nothing is cached yet.
        // setSize forces it and addChild or appendChild clears the cache; minScroll and maxScroll
        // change only then.
        if (!isUsingCache || cachedContentHeight < 0) {
            // Sum of child heights plus itemSpacing once per child when there are two or more
            // children; a single child gets no spacing. Three 40 px items with spacing 2 give 120
            // + 6 = 126.
            newContentHeight = 0;

            // 计算出整个容器中的所有item的总高度
            for (Iterator<UIComponent> i = children.iterator(); i.hasNext();) {
                UIComponent comp = i.next();
                newContentHeight += comp.getHeight();
            }

            // 增加用户描绘出的item之间的space
            newContentHeight += itemSpacing * (children.size() > 1 ? children.size(): 0);
            cachedContentHeight = newContentHeight;
            // This call hits the cache just filled, so it returns the same total.
            newContentHeight = getContentHeight(true);

            // For the "bounce", the limits allow the list to be pulled past its
            // edges by up to one overscroll distance.
            int viewHeight = height - insetTop - insetBottom;
            // Without bounce only minScroll changes; maxScroll keeps its last value.
            if (!bounceEnabled) {
                if (viewHeight < newContentHeight) {
                    // List doesn't fit on the screen, so the minimum is where the
                    // last item is aligned to the bottom edge.
                    minScroll = viewHeight - newContentHeight;
                } else {
                    // The list fits on the screen, the minimum is zero, no scrolling.
                    minScroll = 0;
                }
            } else if (newContentHeight > viewHeight) {
                // We allow minScroll to be one overscrollDistance lower so it can bounce
                // if they hit the absolute bottom. 
                minScroll = viewHeight - newContentHeight - overscrollDistance;
                // maxScroll is the bottom-aligned rest offset. With view 400, content 1000 and
                // overscroll 200, minScroll is -800 and maxScroll -600.
                maxScroll = viewHeight - newContentHeight;
            } else {
                // If it's smaller, we don't want to allow scrolling down, so set max
                // scroll to 0.
                maxScroll = 0;
                // With overscroll 200 and content 100, minScroll only drops to -100.
                if (newContentHeight > overscrollDistance)
                {
                    minScroll = -overscrollDistance;
                } else {
                    // Smaller than one overscroll, then only allow to bounce down
                    // one full height.
                    minScroll = -newContentHeight;
                }
            }
        } else {
            newContentHeight = cachedContentHeight;
        }

        return newContentHeight;
    }

    /**
     * Starts the list scrolling animation, either from a fling velocity or
     * to a fixed offset.
     * 
     * @param speed - The starting velocity (pixels per millisecond), used when
     *      isFromTouch is true.
     * @param fixedFlingOffset - The total offset (in pixels) to move, used when
     *      isFromTouch is false.
     * @param isFromTouch - true to fling with the given speed.
     */
    private void startFling(float speed, int fixedFlingOffset, boolean isFromTouch)
    {
        float endOffset;
        long timeToScroll;
        float startOffset = this.scrollOffset;
		// Deceleration scales with display density, so a fling of the same physical speed covers
		// the same physical distance on every screen.
		float deceleration = 61732.156f * DisplayInfo.density * 0.015f;

		if (isFromTouch)
        {
            // Fling the list at the initial speed, and set it to slow-down quickly
            // so it behaves like a physical object.
            flingDirection = (speed > 0) ? 1 : -1;

            // Linear slowdown to zero: the duration is 1e6·|speed|/deceleration ms and the
            // distance speed·time/2. At density 1 the deceleration is about 926, so 1 px/ms runs
            // about 1079 ms and moves about 540 px.
            timeToScroll = (long)(1000000f * Math.abs(speed) / deceleration);
            endOffset = this.scrollOffset + speed * timeToScroll / 2f;
        } else {
            // Going fixed offset, set speed as average speed for OFFSET interpolator
            flingDirection = (fixedFlingOffset > 0) ? 1 : -1;
            // The fixed-offset duration grows with the square root of the distance: 300 px takes
            // sqrt(360000) = 600 ms, an average of 0.5 px/ms. A zero offset would give a zero
            // duration and a NaN speed; every caller here passes a non-zero offset.
            endOffset = this.scrollOffset + fixedFlingOffset;

            // Work out time for the fixed offset (in milliseconds since that is
            // what the scrollAnimation.setDuration takes).
            timeToScroll = (long)Math.sqrt(Math.abs(fixedFlingOffset * 1200));

            // Set start speed to average speed
            speed = (float) fixedFlingOffset / timeToScroll;
        }

        // Here we check to see how far down this list will fling before we run
        // out of speed.  We don't want to "animate" it moving past the end of
        // the list.
        int contentHeight = getContentHeight(true);
        // While animatingToEdge is set the end point is only pinned: a downward move never stops
        // short of maxScroll and an upward move always ends at 0. No edge clamping or over-scroll
        // is added.
        if (animatingToEdge) {
            // This is a "two-stage" fling, the first fling moves the list quickly
            // to the edge, the second then moves it back.
            if (flingDirection > 0 && endOffset < maxScroll) {
                 endOffset = maxScroll;
            } else if (flingDirection < 0) {
                 endOffset = 0;
            }
        } else {
            // Clamp the end position to the top of the list.
            float clampedOffset;
            // A downward fling (positive offsets) may not end past 0, the top rest position.
            if (flingDirection > 0 && endOffset > 0) {
                 clampedOffset = 0;
            } else {
                 clampedOffset = endOffset;
            }
            
            // Same stuff for the bottom of the list.
            int viewHeight = height - insetTop - insetBottom;
            // Bottom rest offset: 0 when the content fits, else the offset that aligns the last
            // item with the bottom edge, e.g. view 400 and content 1000 give -600.
            int maximumOffset = viewHeight > contentHeight ? 0 : viewHeight - contentHeight;
            
            if (flingDirection < 0 && clampedOffset < maximumOffset) {
                 clampedOffset = maximumOffset;
            }
            
            // The last d px of a slowdown take sqrt(2d/a) ms with a = deceleration/1e6 px/ms².
            // Subtracting that leaves the time needed to reach the edge.
            if (endOffset != clampedOffset) {
                // Shorten the motion by the time that would be spent past the edge.
                timeToScroll = (long) (timeToScroll
                        - Math.sqrt(Math.abs(endOffset - clampedOffset) * 2f / deceleration) * 1000.0);

                // If this is negative, we must have already hit the edge, therefore
                // there is no animation and the answer should be zero.
                if (timeToScroll < 0) {
                    timeToScroll = 0;
                }

                // If bouncing is allowed, how long will the over-scroll motion be?
                // This uses the speed that remains when the list reaches the edge.
                if (bounceEnabled) {
                    // Speed left when the edge is reached, in px/ms.
                    float bounceSpeed = Math.abs(speed) - (timeToScroll * deceleration / 1000000);
                    if (bounceSpeed > 0) {
                        if (flingDirection > 0) {
                            bounceSpeed = (float)(+1) * bounceSpeed;
                        } else {
                            bounceSpeed = (float)(-1) * bounceSpeed;
                        }
                        
                        long bounceTime;
                        // The over-scroll slows 40 times faster than the fling (25000 instead of
                        // 1e6), so it goes only a short way past the edge before needsRedraw calls
                        // bounceBack.
                        bounceTime = (long)(25000f * Math.abs(bounceSpeed) / deceleration);
                        float bounceEndOffset = clampedOffset + bounceSpeed * bounceTime / 2f;
                        
                        // Check to be sure we are not scrolling out of bounds.
                        int scrollLimit = getScrollLimit(flingDirection);
                        // The over-scroll is capped by getScrollLimit: overscrollDistance at the
                        // top when allowed, minScroll (already one overscrollDistance below the
                        // bottom) at the bottom.
                        if (flingDirection > 0 && bounceEndOffset > scrollLimit) {
                            endOffset = scrollLimit;
                        } else if (flingDirection < 0 && bounceEndOffset < scrollLimit) {
                            endOffset = scrollLimit;
                        } else {
                            endOffset = bounceEndOffset;
                        }
                        
                        // Same square-root cut as above, scaled to the faster bounce slowdown.
                        if (bounceEndOffset != endOffset) {
                            // The over-scroll was cut at the limit, shorten its duration.
                            bounceTime = (long) (bounceTime
                                    - Math.sqrt(Math.abs(bounceEndOffset - endOffset) * 2f / deceleration) * 25.0);
                        }
                        // A negative remainder adds nothing, leaving just the time to the edge.
                        if (bounceTime >= 0) {
                            timeToScroll += bounceTime;
                        }
                    } else {
                        endOffset = clampedOffset;
                    }
                } else {
                    endOffset = clampedOffset;
                }
            } else {
                endOffset = clampedOffset;
            }
        }
        
		// We have our fling params now, setup where endOffset should be
		scrollAnimation = new TranslateAnimation(0, 0, startOffset, endOffset);
		
        // Set the offset interpolator
		ExpInterpolator interp = new ExpInterpolator(this);
	    // Only the y translation matters; needsRedraw copies it into scrollOffset each frame,
	    // moving it from startOffset to endOffset.
	    scrollAnimation.setInterpolator(interp);
	    // getTransformation needs initialize() first; the sizes are unused because both ends are
	    // absolute pixel offsets.
	    scrollAnimation.initialize(0, 0, 0, 0);
	    scrollAnimation.setDuration(timeToScroll);
	    // start() makes timing begin at the first getTransformation call rather than now.
	    scrollAnimation.start();
	    
	    // Requests a frame so needsRedraw starts advancing the animation.
	    requestRootInvalidate();
    }

    /**
     * 自动隐藏滚动条, 可以通过设定bool类型的animate变量来判断要不要有渐变 
     * @param animate Set to true if you want the transition to fade out, false to
     * just disappear instantly.
     */
    private void updateScrollbarFade(boolean animate)
    {
        // Acts only while the thumb is shown, fadeState is not 1 and no fade is running, so
        // repeated calls during a fade do not restart it.
        if (!scrollbarHidden && (fadeState != 1) && (fadeAnimation == null)) {
            // Hide the scroller thumb.  If animate is true, then we use the fade out
            // animation so the user gets a nice transition.
            if (animate) {
                 // 300 ms fade from full to no alpha. needsRedraw advances it, copies its alpha
                 // into scrollbarAlpha and hides the thumb when it ends.
                 fadeAnimation = new AnimationSet(true);
                 
                 AlphaAnimation fader = new AlphaAnimation(1.0f, 0.0f);
                 fader.setDuration(300);
                 fadeAnimation.addAnimation(fader);
                 
                 fadeAnimation.start();
            } else {
                 fadeAnimation = null;
                 scrollbarHidden = true;
                 requestRootInvalidate();
            }
        }
    }

    /**
     * 处理滑动的消息
     * @return 拦截返回true, 否则为false 
     */
    private boolean handleDrag(int x, int y)
    {
		// Three stages: already dragging, the first move after tracking was reset, and a pending
		// move still deciding between a vertical drag and a horizontal gesture.
		if (dragging)
		{
			// If we're in drag mode, then this is a multi:motion sequence
			int dragDelta = y - lastY;
			// The direction test below is also true on the first move (dragDirection 0) and for a
			// zero move, which counts as upward.
			long now = System.currentTimeMillis();
			
			// If we changed directions, then begin a new drag
			if ((dragDirection * dragDelta) <= 0)
			{
				dragStartY = y;
				dragStartTime = now;
				
				dragDirection = (dragDelta > 0)?1:-1;
			}
			
            long ticks = now - lastMoveTime;

            // Only scroll if the motion is large enough and not too soon after
            // the previous one.
            if (!(dragDelta < 3*DisplayInfo.density && dragDelta > -3*DisplayInfo.density)
                    && ticks >= 30) {
                scrollBy(dragDelta);
                
                // Update our drag tracking
                lastY = y;
                lastMoveTime = System.currentTimeMillis();
            }
            return true;
		} else if (lastY < 0) { 
			
			// lastY is "not set", so start tracking from here.
            downY = y;
            lastY = y;
            downX = x;
            lastX = x;
            lastMoveTime = System.currentTimeMillis();
            
            return true;
        } else {
            // If we are in drag direction (up vs down), we want to wait until 
            // they go far enough.  If the list contains items that are wider
            // than the screen, they might be trying to scroll that item instead
            // of scrolling the list.
            int dragDelta = y - lastY;
            long now = System.currentTimeMillis();
            
            // If we changed directions, then begin a new drag
            if ((dragDirection * dragDelta) <= 0)
            {
                dragStartY = y;
                dragStartTime = now;
                
                dragDirection = (dragDelta > 0)?1:-1;
            }

			// Check whether the finger has gone far enough from the down position
			// horizontally or vertically.
            float horiz = Math.abs(x - downX);
            float vert = Math.abs(y - downY);
            
            // The slop is scaled by density like the drag threshold.
            boolean farHorizontally = (horiz > touchSlop*DisplayInfo.density);
            boolean farVertically = (vert > touchSlop*DisplayInfo.density);
            
            // Avoid divide by zero errors below ....
            if (horiz == 0) {
                horiz = 0.000001f;
            }
            
            // Vertical when vert/horiz exceeds 0.7, about 35 degrees from horizontal. dragging
            // turns on only once scrollBy really moves the list.
            if (farVertically && (vert/horiz > 0.7)) {
                // Do the vertical drag
                if (scrollBy(dragDelta)) {
                    dragging = true;
                }
                
                // Update drag tracking
                lastY = y;
                lastX = x;
                lastMoveTime = now;
                
                // Block the user from doing anything else
                return true;
            } else if (farHorizontally) {
                // The user may be trying to scroll an item horizontally, so give
                // up the drag and clear the selection.
                updateScrollbarFade(false);
                setSelected(-1);
                // Returning false leaves the move to other handlers.
                return false;
            }
        }
        
        // Not moved far enough yet, hide the scroller
        updateScrollbarFade(false);
        return false;
    }
    
    /**
     * 获得最大/最小的滚动杆的位置.
     */
    private int getScrollLimit(int scrollDirection)
    {
        // Top limit (positive direction) is overscrollDistance when the content fits and
        // over-scroll is on, or when it overflows and bounce is on; otherwise 0. The bottom limit
        // is minScroll; direction 0 gives 0.
        int limit = 0;
        if (scrollDirection > 0) {
            if ((height - insetTop - insetBottom) > getContentHeight(true)) {
                if (overscrollEnabled) {
                    limit = overscrollDistance;
                }
            } else if (bounceEnabled) {
                limit = overscrollDistance;
            }
        } else if (scrollDirection < 0) {
            limit = minScroll;
        }
        return limit;
    }

    private boolean scrollBy(int amount)
    {
		if (amount == 0)
		{
			return false;
		}
		
        int listHeight = height - insetTop - insetBottom;
        int contentHeight = getContentHeight(true);
        // This local shadows the minScroll field: it is the bottom-aligned rest offset, capped at
        // 0 so a short list rests at the top.
        int minScroll = listHeight - contentHeight;
        boolean isMoved = false;
        
        if (minScroll > 0) {
            minScroll = 0;
        }

        // Strictly inside the rest range the list follows the finger; elsewhere, including exactly
        // 0 or the bottom, it moves half as far, 10 px becoming 5. There integer division drops a
        // 1 px move.
        int prevScrollOffset = scrollOffset;

        // 可以滚动
        if (canScroll())
        {
            // 如果滚动超出范围进行减速
            if ((scrollOffset < 0) && (scrollOffset > minScroll)) {
				scrollOffset += amount;
            } else {
                scrollOffset += amount/2;
            }
            
            // Check our scrolling bounds.
            int scrollLimit = getScrollLimit(amount);
            
            // Positive amounts pull the list down past the top, negative ones push it past the
            // bottom. Each side is clamped to getScrollLimit and sets atScrollLimit, which stops
            // the release from flinging.
            if (amount > 0) {
                // If offset is positive, we are trying to scroll out the top.
                if (scrollOffset > 0) {
                    if (scrollOffset > scrollLimit) {
                        scrollOffset = scrollLimit;
                        atScrollLimit = true;
                    } else {
                        atScrollLimit = false;
                    }
                } else {
                	atScrollLimit = false;
                }
            } else {
                // This is the same thing, but for the bottom of the list.
                if (scrollOffset < minScroll) {                 
                    if (scrollOffset < scrollLimit) {
                        scrollOffset = scrollLimit;
                        atScrollLimit = true;
                    } else {
                        atScrollLimit = false;
                    }
                } else {
                    atScrollLimit = false;
                }
            }

            isMoved = (prevScrollOffset != scrollOffset);
            
            if (isMoved) {
                // Any move shows the thumb at full alpha and cancels a running fade.
                boolean wasHidden = scrollbarHidden;
                scrollbarHidden = false;
                
                // Reset the alpha, clear the fade animation and request a render.
                scrollbarAlpha = 255;
                fadeAnimation = null; 
                
                if (wasHidden) {
                    requestRootInvalidate();
                }
                
                requestRootInvalidate();
            }
        }
        return isMoved;
    }
    
    /**
     * "snap" 一些回滚到之前的视图. 
     */
    private void bounceBack()
    {
        // If this is enabled, then we should always bounce the list
        // back to it's correct range.
        if (bounceEnabled) {
            // Offsets above 0 return to the top, offsets below maxScroll to the bottom rest
            // offset. animatingToEdge is set first because startFling reads it.
            if (scrollOffset > 0) {				
                animatingToEdge = true;
                startFling(0, -scrollOffset, false);
            } else if (scrollOffset < maxScroll) {
                animatingToEdge = true;
                startFling(0, maxScroll - scrollOffset, false);
            }
        }
    }
    
    /**
     * @return true if over-scrolling is enabled or the content is higher than
     *      the visible area.
     */
    public final boolean canScroll()
    {
        // 如果允许过度滚动，或者列表的内容高度大于有效的屏幕高度，则满足滚动量
        return (overscrollEnabled || (getContentHeight(true) > height - insetTop - insetBottom));
    }
    
    /**
     * Just a helper to stop the animation.  It nulls the variable (for 
     * GC) and the value so we know there is no animated motion taking
     * place currently.
     */
    private void stopAnimation()
    {
        this.scrollAnimation = null;
        this.flingDirection = 0;
    }

    /* 
     * @see uc.uibase.ItemContainer#findChildAt(int, int, int[])
     */
    @Override
    protected final int findChildAt(int x, int y, int[] outOffset)
    {
        // Points left of insetLeft, right of width - insetRight, or in an empty list hit nothing.
        if (x > (width - insetRight) || x < insetLeft || (children == null || children.size() == 0)) {
            return -1;
        }

        int offset = this.scrollOffset + insetTop;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            UIComponent comp = (UIComponent) children.get(i);
            // Walks items from the scrolled top. Both ends are strict: with spacing 2 and 40 px
            // items the first item takes y - offset from 3 to 41. outOffset gets the item's left
            // and top.
            if (y - offset > itemSpacing && y - offset < comp.getHeight() + itemSpacing) {
                if (outOffset != null) {
                    outOffset[0] = this.insetLeft;
                    outOffset[1] = offset;
                }
                return i;
            }
            offset += comp.getHeight() + itemSpacing;
        }

        return -1;
    }

    @Override
    /**
     * 改变容器的尺寸, 同时调整子对象的尺寸.
     * <p>
     * 如果内容超出了可视区域，就将内容起始位置向相反方向回滚
     * @param newWidth The new width, in pixels
     * @param newHeight The new height, in pixels
     * 
     */
    public final void setSize(int newWidth, int newHeight)
    {
        // After the base resize the over-scroll allowance follows the new height: 50 percent of
        // 800 px gives 400 px.
        super.setSize(newWidth, newHeight);

        // The overscroll max is a percentage of the height.
        overscrollDistance = (overscrollPercent * newHeight) / 100;
        int width = newWidth - insetLeft - insetRight;

        // Update the sizes of the items, only the width needs to change.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                UIComponent element = (UIComponent) iter.next();
                // Children keep their height and take the inner width; a zero height becomes
                // defaultItemHeight (46).
                element.setSize(width, (element.getHeight() == 0)?defaultItemHeight:element.getHeight());
            }
        }
        
        if (emptyView != null) {
            emptyView.setSize(this.width, this.height);
        }
        
        if (bottomEdge != null) {
            // Edge drawables without an intrinsic height get 5 px.
            int edgeHeight = (bottomEdge.getIntrinsicHeight() <= 0)?5:bottomEdge.getIntrinsicHeight();
            bottomEdge.setBounds(0, newHeight - edgeHeight, newWidth, newHeight);
        }
        if (topEdge != null) {
            int edgeHeight = (topEdge.getIntrinsicHeight() <= 0)?5:topEdge.getIntrinsicHeight();
            topEdge.setBounds(0, 0, newWidth, edgeHeight);
        }

        // 也按整个内容区域的高度
        int contentHeight = getContentHeight(false);
        // The forced recount also refreshes minScroll and maxScroll. Against the full height:
        // overflowing content ending above the bottom slides until bottom-aligned, fitting content
        // scrolled up slides back to 0, otherwise any scroll animation is dropped.
        int viewHeight = getHeight();

        // 如果内容的大小超出屏幕大小（向下滑动）
        if (contentHeight > viewHeight &&
            scrollOffset + contentHeight < viewHeight) {
            // set the scroll offset to the end of the view
            startFling(0, viewHeight - contentHeight - scrollOffset, false);
            // 否则如果内容小于屏幕的大小（向下移动）
        } else if (contentHeight <= viewHeight &&
                   scrollOffset < 0) {
            // set it up so the startY will be at 0
            startFling(0, -scrollOffset, false);
        } else {
           stopAnimation();
        }
    }

    /**
     * 设置对象之间的分割线
     * @param divider The Drawable to use for the divider lines.  
     */
    public final void setDivider(Drawable divider)
    {
        this.divider = divider;
    }

    /* 
     * @see uc.uibase.ItemContainer#addChild(uc.uibase.UIComponent, int)
     */
    @Override
    public final void addChild(UIComponent child, int index)
    {
        super.addChild(child, index);
        // Takes the inner width, and defaultItemHeight if it has no height. The cached content
        // height is cleared so the next use recounts it along with the scroll limits.
        child.setSize(getWidth() - insetLeft - insetRight, (child.getHeight() == 0)?defaultItemHeight:child.getHeight());
        cachedContentHeight = -1;
    }
    
    @Override
    public final boolean clickItem(int index)
    { 
    	boolean rv = super.clickItem(index);
    	// Drops the highlight after each click while clearOnClick is set.
    	if (clearOnClick) {
    		setSelected(-1);
    	}
    	return rv;
    }
    
    /* 
     * @see uc.uibase.ItemContainer#appendChild(uc.uibase.UIComponent)
     */
    @Override
    public final void appendChild(UIComponent child)
    {
        super.appendChild(child);
        child.setSize(getWidth() - insetLeft - insetRight, (child.getHeight() == 0)?defaultItemHeight:child.getHeight());
        cachedContentHeight = -1;
    }

    public final boolean canScrollDown()
    {
        // Same test as canScroll; the direction is not considered.
        return canScroll();
    }
    
    @Override
    public boolean onTouch(byte e, int x, int y)
    {
        // The base class runs first: it resets moved and longPressed on finger down and routes the
        // event to the pressed child or handleTouch.
        boolean handledEvent = super.onTouch(e, x, y);
        
        switch (e) {
            case 0: //finger down
                dragStartY = y;
                downY = y;
                lastY = y;
                downX = x;
                lastX = x;
                lastMoveTime = dragStartTime = System.currentTimeMillis();
                dragDirection = 0;
                // Stops any fling or snap-back so the list stays under the finger.
                stopAnimation();
                animatingToEdge = false;
                touching = true;
                break;
                
            case 1: //finger up
                // Reset to -1 so the next move starts fresh tracking in handleDrag. The fling
                // itself starts in canStartTouch.
                dragStartY = -1;
                lastY = -1;
                lastX = -1;
                lastMoveTime = -1;
                dragging = false;
                touching = false;
                break;
                
            case 2: //finger moved
                if (scrollable) {
                    handledEvent |= handleDrag(x, y);
                }
                break;
        }
        
        return handledEvent;
    }

	@Override
	protected final boolean onClick(int x, int y)
	{
		int idx = findChildAt(x, y, null);
		if (idx != -1){
			clickItem(idx);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean handleKeyEvent(KeyEvent evt)
    {
		// The base call moves focusIndex first; it is one-based, 0 meaning no focus.
		boolean rv = super.handleKeyEvent(evt);
		// A touch selection becomes key focus on the same item.
		if (selectedIndex>=0){
			focusIndex = selectedIndex+1;
			setSelected(-1);
		}

		if (focusIndex>0){
            int c = focusIndex - 1;
            // 如果当前所选择的子对象, 位置在容器外, 则将其显示在可视区域内
            int p = 0;
            int index = c;

            // Scrolls so the focused item, spacing included, fits in the view: p > 0 brings an
            // item above the top down, p < 0 lifts one below the bottom. Height 400, an item at
            // 380 and 42 px tall give p = -22.
            if (children!=null && c>=0 && c<children.size()){
                // 计算所选择的item的offset
                int offset = this.scrollOffset + insetTop;

                for (int i=0;i< index;i++){
                    offset += ((UIComponent)children.get(i)).getHeight() + itemSpacing;
                }
                int heightOfItem = ((UIComponent)children.get(index)).getHeight() + itemSpacing;

                // 就算item在容器外, 滚动容器, 使item刚好显示在容器内
                if (height>0){
                    if (offset<0){
                        p = -offset;
                    } else if (offset + heightOfItem > height){

                        p = height - offset - heightOfItem;
                    }
                }
                if (p!=0){
                    startFling(0, p, false);
                    requestRootInvalidate();
                }
            }

            // Center press highlights the item; center release clicks it when the base class did
            // not handle the key, then clears focus if clearOnClick is set.
            if (evt.getAction()==KeyEvent.ACTION_DOWN && evt.getKeyCode()== KeyEvent.KEYCODE_DPAD_CENTER){
                setSelected(c);
            } else if (evt.getAction()==KeyEvent.ACTION_UP && evt.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER && !rv) {
                clickItem(focusIndex-1);
                if (clearOnClick) {
                    focusIndex = 0;
                }
            } 
        }
        return rv;
	}
	
    /**
     * Moves the top of the list to the top of the view.
     */
    public final void scrollToTop()
    {
        // Jumps without animation; a running scroll animation is not stopped here.
        this.scrollOffset = 0;
        requestRootInvalidate();
    }
    
    @Override
    public final void drawBackground(Canvas canvas)
    {
        super.drawBackground(canvas);
    }

    /**
     * 便于显示滚动条, 在列表中滚动而显示的 
     * @param scrollbar The Drawable to use for the scrollbar thumb. 
     */
    public final void setScrollbar(Drawable scrollbar)
    {
        this.scrollbarThumb = scrollbar;
    }
    
    /**
     * Marks the item at idx as selected and clears the previous selection.
     * @param idx index of the item, or -1 for none
     */
    public final void setSelected(int idx)
    {
        // States: 0 normal, 2 selected. An index without a child is stored but changes no state.
        if (selectedIndex != -1) {
            if(getChild(selectedIndex)!=null)
               getChild(selectedIndex).setState((byte) 0);
        }
        
        if(idx!= -1){
            if(getChild(idx)!=null)
                getChild(idx).setState((byte) 2);
        }
        
        selectedIndex = idx;
    }

    @Override
    protected void drawChildren(Canvas canvas)
    {
        this.firstVisible = -1;
        int i;
        int currentOffset = this.scrollOffset;
        int size = children.size();

        // 获得当前显示的第一个item的位置, 把不显示的绘制排除在外
        if (size > 0) {
            // Finds the first item whose bottom, spacing included, lies below the top edge,
            // leaving currentOffset at its top. If the walk passes the bottom first, firstVisible
            // stays -1 and no item is drawn.
            for (i = 0; i < size; i++) {
                UIComponent comp = (UIComponent) children.get(i);

                // If we are outside of the physical display list, then
                // we can stop here.
                if (currentOffset > height) {
                    break;
                }

                if (currentOffset + comp.getHeight() + itemSpacing > 0) {
                    this.firstVisible = i;
                    break;
                }
                currentOffset += comp.getHeight() + itemSpacing;
            }
        }

        // 子对象与父对象的偏移量
	    canvas.translate(insetLeft, insetTop);
        // Only draw the children items if there are children to be drawn!
        int childSize = children.size();

        // The translate by (insetLeft, insetTop) is not undone in this method, so the thumb,
        // divider and edges below correct for insetLeft and insetTop.
        if (childSize > 0) {
            if (this.firstVisible >= 0) {
                for (i = this.firstVisible; i < childSize; i++) {
                    UIComponent comp = (UIComponent) children.get(i);

                    if (currentOffset > height) {
                        break;
                    }

                    canvas.save();
                    canvas.translate(0, currentOffset);

                    //绘制背景
                    int state;
                    // Key focus wins over a touch selection: drawing the focused item clears any
                    // selection.
                    if (i == selectedIndex) {
                        state = 2;
                    } else if (i == focusIndex - 1) {
                        if (selectedIndex != -1) {
                            getChild(selectedIndex).setState((byte) 0);
                            selectedIndex = -1;
                        }
                        state = 1;
                    } else {
                        state = 0;
                    }

                    // Backgrounds come from itemStateDrawables[state] and cover the item's height
                    // only, not the spacing.
                    if ((itemStateDrawables != null) && (itemStateDrawables[state] != null)) {
                        itemStateDrawables[state].setBounds(0, 0, getWidth() - insetLeft - insetRight,
                                ((UIComponent) children.get(i)).getHeight());
                        itemStateDrawables[state].draw(canvas);
                    }

                    // Now draw the component
                    canvas.save();
                    // Clipping keeps each item out of the spacing gap below it.
                    canvas.clipRect(0, 0, getWidth(), comp.getHeight());
                    ((UIComponent) children.get(i)).render(canvas);
                    canvas.restore();

                    // Draw the divider below this cell, if present
                    UIComponent cell = (UIComponent) children.get(i);
                    
                    // The divider fills the spacing gap under the cell, so nothing shows when
                    // itemSpacing is 0.
                    if (divider != null) {
                        canvas.save();
                        canvas.clipRect(new Rect(-insetLeft, cell.getHeight(), getWidth(), cell.getHeight() + itemSpacing));
                        divider.setBounds(-insetLeft, cell.getHeight(), getWidth(), cell.getHeight() + itemSpacing);
                        divider.draw(canvas);
                        canvas.restore();
                    }

                    canvas.restore();
                    
                    currentOffset += comp.getHeight() + itemSpacing;
                }
            }

            // Draw the scroll indicator on the container as long as: 1) it was set,
            // 2) the user is actively scrolling/hasn't yet faded out and 3) the
            // full list size is larger than the container
            int containerHeight = getContentHeight(true);
            
            // Thumb top is -scrollOffset·height/(content + insets) and its length height²/content.
            // Height 400, content 1600, no insets and scrollOffset -800 put it from 200 to 300.
            if (scrollbarThumb != null
                    && !scrollbarHidden
                    && (height < containerHeight)) {
                int slideSpace = (containerHeight + insetTop + insetBottom);
                int ratio = (-scrollOffset * height) / slideSpace;
                scrollbarThumb.setBounds(width - scrollbarWidth - insetLeft, ratio - insetTop, width - insetLeft, (height * height)/ containerHeight + ratio - insetTop - insetBottom);
                scrollbarThumb.setAlpha(scrollbarAlpha);
                scrollbarThumb.draw(canvas);
            }
        } else if (emptyView != null) {
            //If there are no children, we draw the empty view
            canvas.save();
            emptyView.render(canvas);
            canvas.restore();
        }
        
        if (bottomEdge != null) {
            int edgeHeight = (bottomEdge.getIntrinsicHeight() <= 0)?5:bottomEdge.getIntrinsicHeight();
            bottomEdge.setBounds(0 - insetLeft, height - edgeHeight - insetTop, width, height - insetTop);
            bottomEdge.draw(canvas);
        }
             
        if (topEdge != null) {
            int edgeHeight = (topEdge.getIntrinsicHeight() <= 0)?5:topEdge.getIntrinsicHeight();
            topEdge.setBounds(0 - insetLeft, 0, width, edgeHeight);
            topEdge.draw(canvas);
         }
    }

    /**
     * Advances the scroll and fade animations.
     * @return true while an animation is still running
     */
    @Override
    protected final boolean needsRedraw()
    {
        boolean needsRedraw = false;

        boolean animating = false;
        boolean fading = false;
        
        // Figure out the minimum distance we're allowed to scroll
        int contentHeight = getContentHeight(true);
        // Same bottom rest offset as in scrollBy, capped at 0.
        int minimumScroll = height - contentHeight - insetTop - insetBottom;
        
        if (minimumScroll > 0) {
            minimumScroll = 0;
        }

        // If we're still animating, then we need a redraw
        if (scrollAnimation != null) {
            Transformation transformation = new Transformation();
            float[] transValues = new float[9];
            animating = scrollAnimation.getTransformation(
                    System.currentTimeMillis(), transformation);
            transformation.getMatrix().getValues(transValues);
            // Set the offset accordingly.
            scrollOffset = (int)transValues[5];
            // The animation's y translation becomes scrollOffset. Passing the limit in the fling
            // direction clamps the offset and ends the fling there.
            int scrollLimit = getScrollLimit(flingDirection);
            if (flingDirection > 0 && scrollOffset > 0) {
                // If there is a limit, we need to enforce it.
                if (scrollOffset > scrollLimit) {
                    scrollOffset = scrollLimit;
                    stopAnimation();
                }
            } else if (flingDirection < 0 && scrollOffset < minimumScroll) {
                if (scrollOffset < scrollLimit) {
                    scrollOffset = scrollLimit; 
                    stopAnimation();
                }
            }
            
            // Animated motion never counts as hitting the limit, so the next release may fling.
            atScrollLimit = false;
            if (!animating) {
                updateScrollbarFade(true);
            }
        }

        // With no animation running and the finger up, an offset outside the rest range snaps
        // back; this chains the snap-back after an over-scroll fling.
        if (!animating) {
            scrollAnimation = null;
            if (animatingToEdge) {
                animatingToEdge = false;
            }
            if (bounceEnabled && !this.touching) {
                bounceBack();
            }
        }
        
        // Fade alpha from 0 to 1 becomes 0 to 255 for the thumb, which is hidden once the fade
        // ends.
        if (fadeAnimation != null) {
            Transformation transformation = new Transformation();
            fading = fadeAnimation.getTransformation(
                    System.currentTimeMillis(), transformation);
            
            // Since we are fading out, check the alpha
            scrollbarAlpha = (int)(transformation.getAlpha()*255f); 
            if (!fading) {
                // If it stops that mean it just finished
                fadeAnimation = null;
                scrollbarHidden = true;
            }
        }
        
        // True while scrolling or fading, so frames keep being drawn.
        needsRedraw = (fading || animating);
        return needsRedraw;
    }
    
    public final void setItemSpacing(int itemSpacing){
        this.itemSpacing = itemSpacing;
    }

    @Override
    protected final boolean hasTouchListener(int x, int y){
        // Also reports a listener over any item when hasScroller() is true.
        return super.hasTouchListener(x, y) || (findChildAt(x, y, null) != -1 && hasScroller());
    }

    public final void setScrollbarWidth(int scrollbarWidth){
        this.scrollbarWidth = scrollbarWidth;
    }

    @Override
    public boolean canStartTouch(byte e, int x, int y) {
        // After a long press every event is reported as handled with no processing.
        boolean handedEvent = true;
        
        // If the event is not a simple "release" from a long-press, then 
        // process normally
        if (!longPressed) {
            switch (e) {
	            case 0: //finger down
	                this.downY = y;
	                lastY = y;
	                this.downX = x;
	                lastX = x;
	                dragStartTime = lastMoveTime = System.currentTimeMillis();
	                
	                // also update the selected item for touch feedback
                    setSelected(findChildAt(x, y, null));
	                
	                touching = true;
	                break;
	
	            case 1: //finger up
	                if (canScroll()) {
	                    long diffTicks = System.currentTimeMillis() - dragStartTime;
	                    float diffY = y - dragStartY;
	                    //fling velocity is in pixels per millisecond
	                    Log.w("wk_debug","motion up ticks : "+diffTicks);
	                    // Flings only after more than 15·density px within 1 to 400 ms of the last
	                    // direction change, and not after hitting a limit; 120 px in 200 ms gives
	                    // 0.6 px/ms.
	                    if (!atScrollLimit &&
	                        Math.abs(diffY) > 15f*DisplayInfo.density &&
	                        diffTicks > 0 &&
	                        diffTicks <= 400) {
	                        flingVelocity = diffY / (float)diffTicks; //speed
	                    } else {
	                        // We had to be moving fast enough to fling.
	                        // ... or we reached the limit while moving.
	                        flingVelocity = 0;
	                    }
	                    
	                    // Below 0.1 px/ms there is no fling; with bounce on, the list only snaps
	                    // back if it is outside its rest range.
	                    if (Math.abs(flingVelocity) > 0.1) {
	                        startFling(flingVelocity, 0, true);
	                        flingVelocity = 0f;
	                    } else if (bounceEnabled) {
	                        bounceBack();
	                    }
	                    
	                    // If no fling was done, then fade the scroller out
	                    if (scrollAnimation == null) {
	                        updateScrollbarFade(true);
	                    }
	                }
	                touching = false;
	                break;

	            case 2: //finger moved
	                // Moves go to handleDrag here only when scrollable is false; otherwise onTouch
	                // takes them.
	                if (!scrollable) {
	                    handedEvent = handleDrag(x, y);
	                } else {
	                    handedEvent = false;
	                }
	                break;
            }
        }
        
        return handedEvent;
    }

}
