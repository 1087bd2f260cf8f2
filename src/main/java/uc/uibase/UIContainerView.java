/*
 * Android View that hosts one root UIComponent and forwards drawing, key, size and touch events to
 * it. When no root is set, each callback falls back to the default View behaviour.
 */
package uc.uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class UIContainerView extends View {
	
	private UIComponent rootElement;
		
	public UIContainerView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public UIContainerView(Context ctx, AttributeSet attrs, int def) {
		super(ctx, attrs, def);
	}
		
	/**
	 * Sets no size and requests no redraw; a root set after layout keeps its size until the next
	 * onSizeChanged.
	 */
	public final void setRootElement(UIComponent e) {
		rootElement = e;
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		if (rootElement == null) {
			super.onDraw(canvas);
		} else {
			rootElement.render(canvas);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key-down and key-up both go to dispatchKeyEvent, which clicks only on ACTION_UP.
		return rootElement == null ? 
				super.onKeyDown(keyCode, event): 
				rootElement.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return rootElement == null ? 
				super.onKeyUp(keyCode, event): 
				rootElement.dispatchKeyEvent(event);		
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (rootElement != null) {
			// Passes the new view size to the root, which runs its onSizeChanged hook.
			rootElement.setViewSize(w, h);
		}
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Casting getAction to byte keeps its low 8 bits, which drops the pointer-index bits;
		// coordinates are truncated to int.
		return rootElement == null ? super.onTouchEvent(event) : rootElement.onTouch(
				(byte) event.getAction(), (int) event.getX(), (int) event.getY());
	}


}
