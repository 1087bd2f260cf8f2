package uc.uiextention.software;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.CheckableComponent;

/**
 * * Header displayed on the top of the Software List, * normally the header is
 * a simple one with a title text * and a checkall button
 */
public final class HeaderItem extends CheckableComponent {
	// resources must be initialized before the dimensions below
	private static Resources resources=AppState.appContext.getResources();
	// the width of the select all button
	private static final float buttonWidth =resources.getDimension(R.dimen.restore_software_list_header_all_select_button_width);
	// the height of the select all button
	private static final float buttonHeight =resources.getDimension(R.dimen.restore_software_list_header_all_select_button_height);
	// the offset to the right boundary of its parent
	private static final float buttonPaddingRight = resources.getDimension(R.dimen.restore_software_list_header_all_select_button_padding_right);
	// the offset of text to the left boundary of its parent(software list)
	private static final float textPaddingLeft = resources.getDimension(R.dimen.restore_software_list_header_str_padding_left);
	/**
	 * The static dimensions above are read when the class loads, so AppState.appContext must
	 * already be set by then.
	 */
	private float textSize;
	// header text
	private String text = null;
	private int textColor = Color.BLACK;
	// select all button
	private SelectAllButton selectAllButton = null;
	// the pressing state of the button
	private boolean buttonPressed = false;

	/**
	 * The byte setState calls set the base pressed state, not SelectAllButton's select toggle.
	 * Focus state 1 shows the button as pressed, and state 0 restores it.
	 */
	@Override
	public final void setState(byte state){
		super.setState(state);
		if(state==1 && selectAllButton!=null){
			selectAllButton.setState((byte)1);
			focusIndex=children.indexOf(selectAllButton)-1;
		}else if(state==0 && selectAllButton!=null){
			selectAllButton.setState((byte)0);
		}
	}

	public final void setHeaderTextSize(float size) {
		textSize = size;
	}

	@Override
	public final void setSize(int w, int h) {
		super.setSize(w, h);
		if (selectAllButton != null) {
			// Right-aligned and vertically centred. For example, width 480, padding 10, a 100x40
			// button and height 60 put it at (370, 10).
			selectAllButton.setPosition((int) (width - buttonPaddingRight- buttonWidth), (int) ((height - buttonHeight) / 2.0));
		}
	}

	@Override
	public final void draw2( Canvas canvas) {
		// When checked, the header draws plain white and skips its children and text.
		if (checked) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(0.0F, 0.0F, width, height, paint);
		} else {
			if (background != null) {
				background.setBounds(new Rect(0, 0, width, height));
				background.setAlpha(0xFF);
				background.draw(canvas);
			}
			drawChildren( canvas);
			if (text != null) {
				paint.setColor(textColor);
				paint.setTextSize(textSize);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				float x = textPaddingLeft;
				// Baseline for vertically centred text. For example, height 60, ascent -20 and
				// descent 5 give (60-25)/2+20 = 37.5.
				float y = (height - (metrics.descent - metrics.ascent)) / 2.0F - metrics.ascent;
				canvas.drawText(text, x, y, paint);
			}
		}
	}

	// set the header text
	public final void setHeaderText(String paramString) {
		text = paramString;
	}

	@Override
	public final boolean dispatchTouch(byte action, int x, int y) {
		// Action 0 inside the button shows it pressed, 2 restores it once the touch leaves, and 1
		// inside restores it. Every move is consumed while a button exists.
		boolean handled = super.dispatchTouch(action, x, y);
		if (selectAllButton != null) {
			if (action == 0) {
				if (selectAllButton.getBounds().contains(x, y)) {
					selectAllButton.setState((byte)2);
					buttonPressed = true;
					handled = true;
				}
			} else if (action == 2) {
				if (buttonPressed && !selectAllButton.getBounds().contains(x, y)) {
					selectAllButton.setState((byte)0);
				}
				handled = true;
			} else if (action == 1 && selectAllButton.getBounds().contains(x, y)) {
				selectAllButton.setState((byte)0);
				buttonPressed = false;
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean handled = super.dispatchKeyEvent(event);
		// 19 and 20 are KEYCODE_DPAD_UP and KEYCODE_DPAD_DOWN; returning false lets the list move
		// focus. 23 and 66 are DPAD_CENTER and ENTER, consumed after the base handled them.
		if (keyCode != 19 && keyCode != 20) {
			if (keyCode == 23 || keyCode == 66) {
				return true;
			}
		} else {
			return false;
		}
		return handled;
	}

	// add select all button to the header
	public final void initButton() {
		Resources resources = AppState.appContext.getResources();
		selectAllButton = new SelectAllButton();
		selectAllButton.setActionListener( actionListener);
		selectAllButton.setSize((int) buttonWidth, (int) buttonHeight);
		// These are indexed by pressed state: 0 is normal, and 1 and 2 are pressed.
		Drawable[] drawables = { resources.getDrawable(R.drawable.software_item_separator_button),
				resources.getDrawable(R.drawable.software_item_separator_button_pressed),
				resources.getDrawable(R.drawable.software_item_separator_button_pressed)};
		selectAllButton.setStateDrawables(drawables);
		appendChild( selectAllButton);
		invalidate();
	}

	// get the state of the select button
	public final int getButtonState() {
		// Returns 0 when there is no button, so HeaderSelectAllListener does nothing.
		if (selectAllButton != null) {
			return (selectAllButton.getSelectAllState());
		}
		return 0;
	}

	// set the state of the select button
	public final void setButtonState(int state) {
		if (selectAllButton != null) {
			selectAllButton.setSelectAllState(state);
		}
	}
}
