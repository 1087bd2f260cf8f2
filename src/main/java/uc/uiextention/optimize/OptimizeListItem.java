/*
 * Draws one list row: a background chosen by state, its child components, an optional icon, text
 * that may wrap onto several lines, an optional action button on the right and a divider along the
 * bottom edge. measureHeight splits the text into lines for the current width, records where they
 * break and sets the row height. draw2 wraps the text only as that last measurement describes.
 * Changing the text or adding or removing the button asks the parent to apply its current size
 * again. An animated icon starts a FrameAnimThread, and draw2 paints frameDrawable in its place
 * when that is set.
 */
package uc.uiextention.optimize;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;
import uc.uiextention.software.ButtonItem;

public final class OptimizeListItem extends ItemContainer {

	private static final int textColor;
	private static final int disabledTextColor;
	private ButtonItem button;
	private Drawable divider;
	private String text;
	/**
	 * Number of text lines from the last measureHeight; reset to 1 when the text is empty.
	 */
	private int lineCount;
	/**
	 * Character counts, one for every line but the last, each counted from the start of the text
	 * left after the earlier breaks; a 10-character text that breaks every 4 characters stores [4,
	 * 4] and is drawn as 4, 4 and 2 characters.
	 */
	private ArrayList breakPoints;
	private static final float textSize;
	private static final float textMarginLeft;
	private static final float textMarginRight;
	private static final float iconWidth;
	private static final float iconHeight;
	private static final float itemHeight;
	private static final float iconPaddingLeft;
	private static final float buttonWidth;
	private static final float buttonHeight;
	private static final float buttonMarginRight;
	private boolean dividerVisible;
	Drawable icon;
	/**
	 * One background per state 0 to 2; setBackgrounds accepts only three-element arrays.
	 */
	private Drawable[] backgrounds;
	private boolean textEnabled;
	private FrameAnimThread animator;
	/**
	 * Current animation frame; when set and the icon is an AnimationDrawable, it is drawn instead
	 * of the icon.
	 */
	Drawable frameDrawable;
	/**
	 * Tag of the child pressed at touch down, matched again on touch up.
	 */
	private int pressedTag;
	/**
	 * Row-local rectangle from (0, 0) to the current size, rebuilt on each size change and by
	 * measureHeight; it tests whether a move stays inside the row.
	 */
	private Rect bounds;

	static {
		Resources res = AppState.appContext.getResources();
		textSize = res.getDimension(R.dimen.optimize_main_window_item_text_size);
		textMarginLeft = res.getDimension(R.dimen.optimize_main_window_item_text_margin_left);
		textMarginRight = res.getDimension(R.dimen.optimize_main_window_item_text_margin_right);
		iconWidth = res.getDimension(R.dimen.optimize_main_window_item_icon_width);
		iconHeight = res.getDimension(R.dimen.optimize_main_window_item_icon_height);
		itemHeight = res.getDimension(R.dimen.optimize_main_window_item_height);
		iconPaddingLeft = res.getDimension(R.dimen.optimize_main_window_item_icon_padding_left);
		buttonWidth = res.getDimension(R.dimen.optimize_main_window_item_button_width);
		buttonHeight = res.getDimension(R.dimen.optimize_main_window_item_button_height);
		buttonMarginRight = res.getDimension(R.dimen.optimize_main_window_item_button_margin_right);
		textColor = res.getColor(R.color.optimize_item_text_color);
		disabledTextColor = res.getColor(R.color.optimize_item_text_disabled_color);
	}

	public OptimizeListItem() {
		divider = AppState.appContext.getResources().getDrawable(R.drawable.divider);
		text = null;
		icon = null;
		button = null;
		lineCount = 1;
		breakPoints = new ArrayList();
		bounds = new Rect();
		dividerVisible = true;
		textEnabled = true;
		animator = null;
		frameDrawable = null;
		backgrounds = null;
		clickable = true;
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		bounds = new Rect(0, 0, width, height);
		// The button is right-aligned by buttonMarginRight and centred vertically; for a 480-wide
		// row, a margin of 10 and a 100-wide button, it sits at x = 370.
		if (button != null) {
			button.setSize((int) buttonWidth, (int) buttonHeight);
			button.setPosition(
					(int) (width - buttonMarginRight - button.getWidth()),
					(height - button.getHeight()) / 2);
		}
	}

	@Override
	final public void draw2(Canvas canvas) {

		byte state = getState();
		// State values 0 to 2 index the background array; any other state draws no background.
		if (state >= 0 && state < 3) {
			if (backgrounds[state] != null) {
				backgrounds[state].setBounds(0, 0, (int) width, (int) height);
				backgrounds[state].draw(canvas);
			}
		}

		drawChildren(canvas);

		if (icon != null) {
			canvas.save();
			canvas.translate(iconPaddingLeft, (height - iconHeight) / 2f);
			// An animated icon is drawn through its current frame; until a frame is available the
			// icon itself is drawn.
			if (icon instanceof AnimationDrawable && frameDrawable != null) {
				frameDrawable.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
				frameDrawable.draw(canvas);
			} else {
				icon.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
				icon.draw(canvas);
			}
			canvas.restore();
		}

		if (!TextUtils.isEmpty(text)) {
			if (textEnabled) {
				paint.setColor(textColor);
			} else {
				paint.setColor(disabledTextColor);
			}
			paint.setTextSize(textSize);
			// With ascent negative, descent minus ascent spans the full height of one text line.
			float lineHeight = paint.descent() - paint.ascent();
			canvas.save();
			if (icon != null) {
				// The text starts after the icon's left padding and width.
				canvas.translate(iconPaddingLeft + iconWidth, 0);
			}
			// Wrapped drawing is used only when the break list matches the line count; otherwise
			// the whole text is drawn as one vertically centred line.
			if (lineCount > 1 && breakPoints.size() == lineCount - 1) {
				String line = text;
				// The whole block of lines is centred vertically in the row.
				canvas.translate(textMarginLeft, (height - lineHeight * (float) lineCount) / 2f);
				for (int i = 0; i < lineCount;) {
					String rest = line;
					String remaining = line;
					// Every line but the last takes its length from breakPoints; the last line
					// draws whatever text remains.
					if (i < breakPoints.size()) {
						int breakPoint = ((Integer) breakPoints.get(i)).intValue();
						line = remaining;
						// A break past the end of the remaining text draws an empty line and
						// carries the remainder to the next line.
						if (breakPoint <= remaining.length()) {
							String head = line.substring(0, breakPoint);
							rest = line.substring(breakPoint);
							line = head;
						} else {

							rest = remaining;
							line = "";
						}
					}
					// Placing the baseline at minus ascent puts the top of the glyphs at the
					// current line's top.
					canvas.drawText(line, 0, -paint.ascent(), paint);
					canvas.translate(0, lineHeight);

					i++;
					line = rest;
				}
			} else {
				canvas.translate(textMarginLeft, (height - lineHeight) / 2f);
				canvas.drawText(text, 0, -paint.ascent(), paint);
			}
			canvas.restore();
		}

		if (dividerVisible) {
			canvas.save();
			// The divider starts at the row's last pixel row.
			canvas.translate(0, height - 1);
			divider.setBounds(0, 0, (int) width, divider.getIntrinsicHeight());
			divider.draw(canvas);
			canvas.restore();
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		// Only one frame thread runs at a time; switching to an icon that is not animated stops
		// it.
		if (this.icon instanceof AnimationDrawable) {
			if (animator == null) {
				animator = new FrameAnimThread(this);
				animator.start();
			}
		} else {
			stopAnimation();
		}

		requestRootInvalidate();
	}

	public void setText(String str) {
		text = str;
		if (parent != null) {
			parent.setViewSize(parent.getWidth(), parent.getHeight());
		}

		requestRootInvalidate();
	}

	public void setEnabled(boolean enabled) {
		// Only chooses between the normal and disabled text colours in draw2.
		textEnabled = enabled;
	}

	public void setBackgrounds(Drawable[] backgrounds) {
		// Null and arrays of any length other than 3 are ignored, and the previous backgrounds are
		// kept.
		if (backgrounds != null && backgrounds.length == 3) {
			this.backgrounds = backgrounds;
		}
	}

	@Override
	final public boolean dispatchTouch(byte motion, int x, int y) {
		boolean result = super.dispatchTouch(motion, x, y);
		// motion: 0 down, 2 move, 1 up; state: 2 pressed, 0 normal
		if (motion == 0) {
			// Touch down presses every child under the finger, remembers the tag of the last one
			// hit and presses the row itself; the event is always reported as handled.
			Vector<UIComponent> children = getChildren();
			for (UIComponent child : children) {
				if (child != null) {
					if (child.getBounds().contains(x, y)) {
						child.setState((byte) 2);
						pressedTag = child.getTag();
					}
				}
			}
			setState((byte) 2);
			result = true;
		} else if (motion == 2) {
			// pressedIndex comes from the base container; when it is -1 during a move, every child
			// returns to normal.
			if (pressedIndex == -1) {
				Vector<UIComponent> children = getChildren();
				for (UIComponent child : children) {
					if (child != null) {
						child.setState((byte) 0);
					}
				}
			}
			// A move is reported as handled while it stays inside the row.
			if (bounds.contains(x, y)) {
				result = true;
			}
		} else if (motion == 1) {
			// On touch up only the child pressed at touch down is released, and only if the finger
			// is still over it; the row returns to normal either way.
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
			setState((byte) 0);
			result = true;
		} else {
			// Any other motion value also releases the row.
			setState((byte) 0);
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		// Returning false leaves D-pad up and down presses unhandled here, so they are not passed
		// on to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN)) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	public float measureHeight() {
		float currentHeight = itemHeight;
		if (!TextUtils.isEmpty(text)) {
			// With zero width nothing is re-measured, and the previous line count and breaks are
			// kept.
			if (width != 0) {
				paint.setTextSize(textSize);
				// The text width available is the row width minus both margins and, when present,
				// the icon width and the button width.
				float w = width - textMarginLeft - textMarginRight;
				if (icon != null) {
					w -= iconWidth;
				}
				if (button != null) {
					w -= buttonWidth;
				}
				String str = text;
				lineCount = 1;
				breakPoints.clear();
				float textWidth = paint.measureText(str);
				// Greedy wrapping: while the remaining text is wider than the available width,
				// breakText takes as many leading characters as fit, and the rest goes on to the
				// next line.
				for (; textWidth > w;) {
					int count = paint.breakText(str, true, w, null);
					// The loop stops if not even one character fits, since it would otherwise
					// never end, or if breakText reports more characters than the string holds.
					if (count == 0 || count > str.length()) {
						break;
					}
					str = str.substring(count);
					textWidth = paint.measureText(str);
					breakPoints.add(Integer.valueOf(count));
					lineCount++;
				}
			}
		} else {
			lineCount = 1;
			breakPoints.clear();
		}
		// Each extra line adds one line height to the base height; for itemHeight 60, three lines
		// and a 20-pixel line height, the row becomes 100.
		currentHeight += (float) (lineCount - 1) * (paint.descent() - paint.ascent());
		height = (int) currentHeight;
		bounds = new Rect(0, 0, width, height);

		// The button is centred again because the height may have changed.
		if (button != null) {
			button.setPosition(
					(int) (width - buttonMarginRight - button.getWidth()),
					(height - button.getHeight()) / 2);
		}

		return currentHeight;
	}

	public void setButtonText(String text) {
		if (button != null) {
			button.setText(text);
		}
	}

	@Override
	final protected boolean onClick(int x, int y) {
		boolean result = false;
		if (button != null) {
			// With a button, a click anywhere on the row is forwarded to the button, whatever the
			// coordinates.
			result = button.performClick();
		} else {
			setState((byte) 0);
		}
		return result;
	}

	public void addButton() {
		if (button == null) {
			// The button uses this row's action listener and shows the focus image for both state
			// 1 and state 2.
			button = new ButtonItem();
			button.setSize((int) buttonWidth, (int) buttonHeight);
			button.setPosition(
					(int) (width - buttonMarginRight - button.getWidth()),
					(height - button.getHeight()) / 2);
			button.setActionListener(actionListener);
			Resources res = AppState.appContext.getResources();
			Drawable[] stateDrawables = new Drawable[3];
			stateDrawables[0] = res.getDrawable(R.drawable.button_image_normal);
			stateDrawables[1] = res.getDrawable(R.drawable.button_image_focus);
			stateDrawables[2] = res.getDrawable(R.drawable.button_image_focus);
			button.setStateDrawables(stateDrawables);
			appendChild(button);

			if (parent != null) {
				parent.setViewSize(parent.getWidth(), parent.getHeight());
			}

			requestRootInvalidate();
		}
	}

	public void setButtonAction(int action) {
		if (button != null) {
			button.setTag(action);
		}
	}

	public void removeButton() {
		if (button != null) {
			// Once the button is removed, the next measureHeight lets the text use the button's
			// width again.
			getChildren().remove(button);
			button = null;

			if (parent != null) {
				parent.setViewSize(parent.getWidth(), parent.getHeight());
			}
			requestRootInvalidate();
		}
	}

	public void resetButton() {
		if (button != null) {
			button.setState((byte) 0);
		}
		setState((byte) 0);
	}

	public void hideDivider() {
		dividerVisible = false;
	}

	public void stopAnimation() {
		if (animator != null) {
			// The thread is told to stop both by its flag and by an interrupt; clearing the
			// reference lets setIcon start a fresh one later.
			animator.stopped = true;
			animator.interrupt();
			animator = null;
		}
	}

}
