/*
 * Draws one list row: a background chosen by state, then the child items, a vertically centred
 * icon, a title with an optional status line under it, and an optional tag in the top-right
 * corner. Callers set the icon and texts and may call addButton. Before addButton, setButtonText,
 * setButtonListener and setButtonAction do nothing. setSize keeps the button pinned to the right
 * edge. The button copies the item's tag, so dispatchTouch can match the touched child on later
 * events through pressedTag.
 */
package uc.uiextention.optimize;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Iterator;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;
import uc.uiextention.software.ButtonItem;

public final class BootAppListItem extends ItemContainer {
	/**
	 * Sizes, colours and the tag string are read from resources once, when the class loads, and
	 * every row shares them. AppState.appContext must therefore be set before this class is first
	 * used.
	 */
	private static final float iconWidth;
	private static final float iconHeight;
	private static final float iconMarginLeft;
	private static final float textMarginLeft;
	private static final float titleTextSize;
	private static final float statusTextSize;
	private static final float buttonPaddingLeft;
	private static final float buttonWidth;
	private static final float buttonHeight;
	private static final float whiteListMarginTop;
	private static final float whiteListMarginRight;
	private static final float whiteListTextSize;
	private static final int titleColor;
	private static final int statusColor;
	private static final int whiteListTextColor;
	private static final String whiteListText;
	static{
		Resources res = AppState.appContext.getResources();
		iconWidth = res.getDimension(R.dimen.running_app_list_item_icon_width);
		iconHeight = res.getDimension(R.dimen.running_app_list_item_icon_height);
		iconMarginLeft = res.getDimension(R.dimen.running_app_list_item_icon_margin_left);
		textMarginLeft = res.getDimension(R.dimen.running_app_list_item_soft_text_margin_left);
		titleTextSize = res.getDimension(R.dimen.optimize_boot_app_list_item_soft_title_text_size);
		statusTextSize = res.getDimension(R.dimen.optimize_boot_app_list_item_soft_status_text_size);
		buttonPaddingLeft = res.getDimension(R.dimen.restore_software_list_item_button_padding_left);
		buttonWidth = res.getDimension(R.dimen.restore_software_list_item_button_width);
		buttonHeight = res.getDimension(R.dimen.restore_software_list_item_button_height);
		whiteListMarginTop = res.getDimension(R.dimen.optimize_boot_app_list_item_white_list_margin_top);
		whiteListMarginRight = res.getDimension(R.dimen.optimize_boot_app_list_item_white_list_margin_right);
		whiteListTextSize = res.getDimension(R.dimen.optimize_boot_app_list_item_white_list_text_size);

		titleColor = res.getColor(R.color.software_label_color);
		statusColor = res.getColor(R.color.software_text_color);
		whiteListTextColor = res.getColor(R.color.software_text_color);
		whiteListText = res.getString(R.string.default_whitelist_app);
	}
	private Drawable[] stateBackgrounds = null;
	private Drawable icon = null;
	private String title = null;
	private ButtonItem button = null;
	private boolean showWhiteListTag = false;
	private String status = null;
	/**
	 * Tag of the child hit by the last event 0 in dispatchTouch; events 1 and 2 act only on
	 * children that carry this tag.
	 */
	private int pressedTag = 0;

	public BootAppListItem() {
		Resources res = AppState.appContext.getResources();
		// Indexed by getState(): 0 is a plain colour, while 1 and 2 share the focused drawable.
		// draw2 skips any state outside 0..2.
		stateBackgrounds = new Drawable[3];
		stateBackgrounds[0] = new ColorDrawable(res.getColor(R.color.optimize_list_item_bg_color));
		stateBackgrounds[1] = res.getDrawable(R.drawable.listitem_focused);
		stateBackgrounds[2] = res.getDrawable(R.drawable.listitem_focused); 
	}

	public final void addButton(){
		if(button == null){
			button = new ButtonItem();
			button.setSize((int)buttonWidth, (int)buttonHeight);
			// Right-aligned with buttonPaddingLeft of space before the right edge and centred
			// vertically. For example, width 480, height 80, a 100x40 button and padding 10 give
			// position (370, 20). It uses the current size, so setSize repeats this placement.
			button.setPosition((int)(width - buttonWidth - buttonPaddingLeft), (int)((height - buttonHeight) / 2));
			// The shared tag is how dispatchTouch recognises this button through pressedTag.
			button.setTag(getTag());
			Resources res = AppState.appContext.getResources();
			Drawable[] stateDrawables = new Drawable[3];
			stateDrawables[0] = res.getDrawable(R.drawable.button_image_normal);
			stateDrawables[1] = res.getDrawable(R.drawable.button_image_focus);
			stateDrawables[2] = res.getDrawable(R.drawable.button_image_focus);
			button.setStateDrawables(stateDrawables);
			appendChild(button);
			requestRootInvalidate();
		}
	}
	@Override
	public final void setSize(int width, int height){
		super.setSize(width, height);
		if(button != null){
			// Keeps the button pinned after a resize. Rows sized before addButton are placed by
			// addButton itself.
			button.setPosition((int)(this.width - buttonWidth - buttonPaddingLeft), (int)((this.height - buttonHeight) / 2));
		}
	}
	@Override
	public final void draw2(Canvas canvas){
        byte state = getState();
        if(state >= 0 && state < stateBackgrounds.length && stateBackgrounds[state] != null){
        	stateBackgrounds[state].setBounds(0, 0, this.width, this.height);
        	stateBackgrounds[state].draw(canvas);
        }
		// Children are drawn before the icon and texts, so the texts lie on top of the button
		// wherever they overlap.
		this.drawChildren(canvas);
		if(icon != null){
			canvas.save();
			canvas.translate(iconMarginLeft, (height - iconHeight) / 2);
			icon.setBounds(0, 0, (int)iconWidth, (int)iconHeight);
			icon.draw(canvas);
			canvas.restore();
		}
		float textAreaMarginLeft = iconMarginLeft + iconWidth + textMarginLeft;
		paint.setTextSize(titleTextSize);
		float titleHeight = paint.descent() - paint.ascent();
		paint.setTextSize(statusTextSize);
		float statusHeight = paint.descent() - paint.ascent();
		// The block height always counts the title line, even when the title is empty, and adds
		// the status line only when a status is set. The block is then centred vertically.
		float textHeight = titleHeight;
		if(!TextUtils.isEmpty(status)){
			textHeight += statusHeight;
		}
		canvas.save();
		canvas.translate(textAreaMarginLeft, (height - textHeight) / 2);
		if(!TextUtils.isEmpty(title)){
			float buttonX = 0;
			if(button != null){
				buttonX = button.getPosition().x;
			}
			else{
				buttonX = width;
			}

			// The title may run up to the button's left edge, or to the row's right edge when
			// there is no button.
			float maxWidth = buttonX - textAreaMarginLeft;
			String stringDraw = title;
			// cut the title short with "..." when it does not fit before the button
			paint.setTextSize(titleTextSize);
			int c = paint.breakText(stringDraw, true, maxWidth, null);
			// breakText returns how many characters fit. When some but not all fit, two fewer are
			// kept to make room for the dots: if 12 of 20 characters fit, the first 10 are drawn
			// plus three dots. When fewer than 2 fit, the full title is drawn.
			if(c >= 2 && c < stringDraw.length()){
				stringDraw = stringDraw.substring(0, c - 2) + "...";
			}
			paint.setTextSize(titleTextSize);
			paint.setColor(titleColor);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(stringDraw, 0, -paint.ascent(), paint);
		}
		if(!TextUtils.isEmpty(status)){
			paint.setTextSize(statusTextSize);
			paint.setColor(statusColor);
			// The status sits one title line lower, measured at the title text size.
			canvas.translate(0, titleHeight);
			canvas.drawText(status, 0, -paint.ascent(), paint);
		}
		canvas.restore();
		if(this.showWhiteListTag){
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setTextSize(whiteListTextSize);
			paint.setColor(whiteListTextColor);
			canvas.save();
			// With right alignment, the tag text ends whiteListMarginRight from the right edge,
			// and its top is whiteListMarginTop down.
			canvas.translate(width - whiteListMarginRight, whiteListMarginTop);
			canvas.drawText(whiteListText, 0, -paint.ascent(), paint);
			canvas.restore();
		}
	}

	public final void setIcon(Drawable d){
		this.icon = d;
	}

	public final void setButtonText(String t){
		if(t == null){
			t = "";
		}
		if(button != null){
			button.setText(t);
		}
	}

	public final void setButtonListener(ItemSelectListener l){
		if(button != null){
			button.setActionListener(l);
		}
	}
    @Override
    public final boolean dispatchTouch(byte event, int x, int y){
        // The base class handles the event first. The branches below can only raise result to
        // true, and for event 0 they return early.
        boolean result = super.dispatchTouch(event, x, y);
        // Event 0: the first child whose bounds contain the point gets state 2, and its tag is
        // remembered. The method returns as soon as that child is found.
        if(event == 0){
        	UIComponent c;
            for(Iterator<UIComponent> it = this.getChildren().iterator(); it.hasNext();){
                c = (UIComponent)it.next();
                if(c != null && c.getBounds().contains(x, y)){
                    c.setState((byte)2);
                    pressedTag = c.getTag();
                    result = true;
                    return result;
                }
            }
        }
        else if(event == 2){
            for(Iterator<UIComponent> it = getChildren().iterator(); it.hasNext();){
                UIComponent m = (UIComponent)it.next();
                if(m != null && m.getTag() == pressedTag && !m.getBounds().contains(x, y)){
                	m.setState((byte)0);
                }
            }
            if(getBounds().contains(x, y)){
                result = true;
            }
        }
        else if(event == 1){
            for(Iterator<UIComponent> it = this.getChildren().iterator(); it.hasNext();){
                UIComponent c = (UIComponent)it.next();
                if(c != null && c.getTag() == pressedTag && c.getBounds().contains(x, y)){
                    c.setState((byte)0);
                    result = true;
                    break;
                }
            }
        }
		return result;
	}
	public final void setButtonAction(int action){
		if(button != null){
			// The value is the message code that BootAppListener sends.
			button.setValue(action);
		}
	}

	public final void removeButton(){
		if(button != null){
			// The button is removed straight from the children list. Unlike addButton, this
			// requests no redraw.
			this.getChildren().remove(button);
			button = null;
		}
	}

	public final void setStatus(String status){
		this.status = status;
	}

	public final void showWhiteListTag(){
		this.showWhiteListTag = true;
	}
	public final void setTitle(String title){
		this.title = title;
	}
}
