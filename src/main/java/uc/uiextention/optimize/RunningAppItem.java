/*
 * Draws one row of a running-app list. It shows a state background, its child components and the
 * app icon. Beside the icon it draws the app name, cut to fit with a trailing ellipsis, and the
 * formatted memory size below it; a label can also appear on the right. A CheckBoxItem child is
 * created in the constructor and placed again at the right edge, centred vertically, on every size
 * change. removeCheckBox drops that child, after which checked queries report false. Touch
 * handling presses the child under the finger and later finds it again by its tag.
 */
package uc.uiextention.optimize;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;
import uc.uiextention.software.CheckBoxItem;

public final class RunningAppItem extends ItemContainer {

	private Drawable icon = null;
	private String name = null;
	private long memorySize = 0;
	private Drawable[] backgrounds = null;
	private CheckBoxItem checkBox = null;
	private boolean labelShown = false;
	/**
	 * Tag of the child pressed at touch down, used to find it again on move and up.
	 */
	private int pressedTag;

	private static final int labelColor;
	private static final int textColor;

	private static final float iconWidth;
	private static final float iconHeight;
	private static final float textMarginLeft;
	private static final float iconMarginLeft;
	private static final float textMarginTop;
	private static final float titleTextSize;
	private static final float memoryTextSize;
	private static final float memoryMarginTop;
	private static final float checkBoxWidth;
	private static final float checkBoxHeight;
	private static final float checkBoxPaddingRight;
	private static final String labelText;
	static {
		Resources res = AppState.appContext.getResources();
		iconWidth = res.getDimension(R.dimen.running_app_list_item_icon_width);
		iconHeight = res
				.getDimension(R.dimen.running_app_list_item_icon_height);
		iconMarginLeft = res
				.getDimension(R.dimen.running_app_list_item_icon_margin_left);
		textMarginLeft = res
				.getDimension(R.dimen.running_app_list_item_soft_text_margin_left);
		textMarginTop = res
				.getDimension(R.dimen.running_app_list_item_soft_text_margin_top);
		titleTextSize = res
				.getDimension(R.dimen.running_app_list_item_soft_title_text_size);
		memoryTextSize = res
				.getDimension(R.dimen.running_app_list_item_soft_memory_demand_text_size);
		memoryMarginTop = res
				.getDimension(R.dimen.running_app_list_item_soft_memory_demand_text_margin_top);
		checkBoxWidth = res
				.getDimension(R.dimen.running_app_list_item_checkbox_width);
		checkBoxHeight = res
				.getDimension(R.dimen.running_app_list_item_checkbox_height);
		checkBoxPaddingRight = res
				.getDimension(R.dimen.running_app_list_item_checkbox_padding_right);

		labelColor = res.getColor(R.color.software_label_color);
		textColor = res.getColor(R.color.software_text_color);
		labelText = res.getString(R.string.default_whitelist_app);
	}

	public RunningAppItem() {
		Resources res = AppState.appContext.getResources();
		// State 0 uses a plain colour; states 1 and 2 both use the focused image.
		backgrounds = new Drawable[3];
		backgrounds[0] = new ColorDrawable(res
				.getColor(R.color.optimize_list_item_bg_color));
		backgrounds[1] = res
				.getDrawable(R.drawable.listitem_focused);
		backgrounds[2] = res
				.getDrawable(R.drawable.listitem_focused);

		// The box is placed from the current width and height, checkBoxPaddingRight from the right
		// edge and centred vertically; setSize repeats this placement whenever the size changes.
		if (checkBox == null) {
			checkBox = new CheckBoxItem();
			checkBox.setSize((int) checkBoxWidth, (int) checkBoxHeight);
			checkBox.setPosition((int) (width - checkBoxWidth - checkBoxPaddingRight),
					(int) ((height - checkBoxHeight) / 2f));
			appendChild(checkBox);
		}
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		if (checkBox != null) {
			checkBox.setPosition((int) (width - checkBoxWidth - checkBoxPaddingRight),
					(int) ((height - checkBoxHeight) / 2f));
		}
	}

	public void setMemorySize(long memorySize) {
		// The raw value is passed to DeviceUtil.formatSize each time the row is drawn.
		this.memorySize = memorySize;
	}

	@Override
	final public void draw2(Canvas canvas) {
		int state = getState();
		// States 0 to 2 index the background array; any other state draws no background.
		if (state >= 0 && state < 3) {
			if (backgrounds[state] != null) {
				backgrounds[state].setBounds(0, 0, (int) width, (int) height);
				backgrounds[state].draw(canvas);
			}
		}

		drawChildren(canvas);

		if (icon != null) {
			canvas.save();
			canvas.translate(iconMarginLeft, (height - iconHeight) / 2f);
			icon.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
			icon.draw(canvas);
			canvas.restore();
		}

		paint.setColor(labelColor);
		paint.setTextSize(titleTextSize);
		float currentHeight = 0;
		// The text column starts after the icon margin, the icon width and the text margin; the
		// name and memory lines share it.
		float tx = iconWidth + iconMarginLeft + textMarginLeft;
		canvas.save();
		canvas.translate(tx, textMarginTop);
		if (!TextUtils.isEmpty(name)) {
			String nameText = name;
			// With the checkbox present, the name may only run up to the checkbox's left edge.
			// Without it, the limit is the row width minus the right padding and the text's left offset.
			float maxWidth = width - checkBoxPaddingRight - tx;
			if (checkBox != null) {
				maxWidth = checkBox.getPosition().x - tx;
			}
			// When the name does not fit, two of the characters that fit are dropped and "..." is
			// appended; for a 20-character name of which 12 fit, the first 10 are kept. A name
			// that fits entirely, or of which fewer than 2 characters fit, is drawn whole.
			int count = paint.breakText(nameText, true, maxWidth, null);
			if (count >= 2 && count < nameText.length()) {
				count -= 2;
				nameText = nameText.substring(0, count);
				nameText += "...";
			}
			canvas.drawText(nameText, 0, -paint.ascent(), paint);
		}

		// currentHeight becomes the height of the name line, measured at the title text size.
		currentHeight += paint.descent() - paint.ascent();
		String memoryText = DeviceUtil.formatSize(memorySize);
		paint.setColor(textColor);
		paint.setTextSize(memoryTextSize);
		// The memory line starts memoryMarginTop below the name line, still offset by
		// textMarginTop from the earlier translation.
		canvas.translate(0, memoryMarginTop + currentHeight);
		canvas.drawText(memoryText, 0, -paint.ascent(), paint);

		canvas.restore();
		// The label keeps the memory line's size and colour, is right-aligned against
		// checkBoxPaddingRight and sits level with the top of the memory line.
		if (labelShown) {
			currentHeight += textMarginTop;
			currentHeight += memoryMarginTop;
			float textWidth = paint.measureText(labelText);
			canvas.save();
			canvas.translate(width - textWidth - checkBoxPaddingRight, currentHeight);
			canvas.drawText(labelText, 0, -paint.ascent(), paint);
			canvas.restore();
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChecked(boolean checked) {
		if (checkBox != null) {
			checkBox.setChecked(checked);
		}
	}

	@Override
	final public boolean dispatchTouch(byte motion, int x, int y) {
		boolean result = super.dispatchTouch(motion, x, y);
		// motion: 0 down, 2 move, 1 up; state: 2 pressed, 0 normal
		if (motion == 0) {
			// Touch down presses only the first child under the finger and remembers its tag; it
			// is reported as handled here only if a child was hit.
			Vector<UIComponent> children = getChildren();
			for (UIComponent child : children) {
				if (child != null) {
					if (child.getBounds().contains(x, y)) {
						child.setState((byte) 2);
						pressedTag = child.getTag();
						result = true;
						break;
					}
				}
			}
		} else if (motion == 2) {
			// Moving off the pressed child releases it; moving back onto it does not press it
			// again.
			Vector<UIComponent> children = getChildren();
			for (UIComponent child : children) {
				if (child != null) {
					if (child.getTag() == pressedTag) {
						if (!child.getBounds().contains(x, y)) {
							child.setState((byte) 0);
						}
					}
				}
			}
			// The move counts as handled while it stays within the row's bounds.
			if (getBounds().contains(x, y)) {
				result = true;
			}
		} else if (motion == 1) {
			// On up, the pressed child is released if the finger is still over it.
			Vector<UIComponent> children = getChildren();
			for (UIComponent child : children) {
				if (child != null) {
					if (child.getTag() == pressedTag) {
						if (child.getBounds().contains(x, y)) {
							child.setState((byte) 0);
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	public void removeCheckBox() {
		// After removal the name may run up to the right padding, setChecked does nothing and
		// isChecked returns false.
		if (checkBox != null) {
			getChildren().remove(checkBox);
			checkBox = null;
		}
	}

	public boolean isChecked() {
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}

	public void enableLabel() {
		labelShown = true;
	}

}
