package uc.uiextention.software;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

/**
 * Toggles itself on click. Its own listener is set through super in the constructor, and
 * setActionListener is overridden to do nothing, so callers cannot replace it.
 */
public final class CheckBoxItem extends UIComponent implements ItemSelectListener {
	// the drawables is the status of CheckBoxes
	// in pressed and selected state
	// in pressed and unselected state
	// in not pressed and selected state
	// in not pressed and unselected state
	private Drawable[] boxDrawables = null;
	// flag to indicate whether the checkbox is selected or not
	private boolean checked = false;
	private boolean selectable = true;

	public CheckBoxItem() {
		// support click event
		clickable = true; // UIComponent class
		Resources res = AppState.appContext.getResources();
		boxDrawables = new Drawable[4];
		boxDrawables[0] = res.getDrawable(R.drawable.checkbox_bg_selected_pressed);
		boxDrawables[1] = res.getDrawable(R.drawable.checkbox_bg_unselected_pressed);
		boxDrawables[2] = res.getDrawable(R.drawable.checkbox_bg_selected);
		boxDrawables[3] = res.getDrawable(R.drawable.checkbox_bg_unselected);
		super.setActionListener(this);
	}

	@Override
	public final void draw2(Canvas canvas) {
		Drawable drawable = null;
		byte state = getState(); // UIComponent class
		// State 0, or any state while unselectable, uses the resting images. States 1 and 2 use
		// the pressed images.
		if (((state == 0) || (selectable == false)) && checked) {
			drawable = boxDrawables[2];
		} else if (((state == 0) || (selectable == false)) && (checked == false)) {
			drawable = boxDrawables[3];
		} else if ((state == 2) || (state == 1)) {
			if (checked) {
				drawable = boxDrawables[0];
			} else {
				drawable = boxDrawables[1];
			}
		}
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
	}

	// set the checked property of the checkbox
	public final void setChecked(boolean checked) {
		// While unselectable, both setChecked and clicks leave the checked value frozen.
		if (selectable) {
			this.checked = checked;
			requestRootInvalidate();
		}
	}

	// action from the checkbox button itself
	@Override
	public final void setActionListener(ItemSelectListener itemListener) {
	}

	@Override
	public final void onItemSelected(UIComponent comp) {
		setChecked(!checked);
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public final boolean isChecked() {
		return checked;
	}
}
