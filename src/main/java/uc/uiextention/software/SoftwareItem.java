/*
 * Draws one software row and manages the controls inside it. The row paints a per-state
 * background, its child controls, the icon, up to three stacked text lines (title plus subtitle,
 * version, size) and an optional status image with a caption. The detail, cancel and install
 * buttons, the checkbox and the progress bar are created by the show methods only when absent,
 * removed by the hide methods, and repositioned by setSize whenever they exist. Touch handling
 * records the pressed child in pressedItemId, and D-pad handling moves focus among children
 * through focusIndex. setTotalBytes should come before setDownloadedBytes, because the latter
 * rejects values above the stored total.
 */
package uc.uiextention.software;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.Iterator;
import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.uibase.ItemContainer;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

public final class SoftwareItem extends ItemContainer {
	private static Resources resources = AppState.appContext.getResources();
	private static final String CLICK_TO_INSTALL_TEXT = resources.getString(R.string.click_to_install);
	// 取消
	private static final String CANCEL_TEXT = resources.getString(R.string.cancel);
	private static final String VERSION_LABEL = resources.getString(R.string.version);
	private static final String SIZE_LABEL = resources.getString(R.string.size);
	private static final String NEW_VERSION_CODE_LABEL = resources.getString(R.string.new_version_code);
	// 图标宽
	private static final float ICON_WIDTH = resources.getDimension(R.dimen.restore_software_list_item_icon_width);
	// 图标高
	private static final float ICON_HEIGHT = resources.getDimension(R.dimen.restore_software_list_item_icon_height);
	// 图标左边距
	private static final float ICON_MARGIN_LEFT = resources.getDimension(R.dimen.restore_software_list_item_icon_margin_left);
	// 文字左边距
	private static final float SOFT_TEXT_MARGIN_LEFT = resources.getDimension(R.dimen.restore_software_list_item_soft_text_margin_left);
	// 详情按钮
	private static final float DETAIL_POS_X_OFFSET = resources.getDimension(R.dimen.restore_software_list_item_detail_pos_x_offset);
	// 详情按钮
	private static final float DETAIL_TEXT_POS_X_OFFSET = resources.getDimension(R.dimen.restore_software_list_item_detail_text_pos_x_offset);
	// 详情按钮
	private static final float DETAIL_BUTTON_WIDTH = resources.getDimension(R.dimen.restore_software_list_item_detail_button_width);
	// 详情按钮
	private static final float DETAIL_BUTTON_HEIGHT = resources.getDimension(R.dimen.restore_software_list_item_detail_button_height);
	// 复选框
	private static final float CHECKBOX_WIDTH = resources.getDimension(R.dimen.restore_software_list_item_checkbox_width);
	// 复选框
	private static final float CHECKBOX_HEIGHT = resources.getDimension(R.dimen.restore_software_list_item_checkbox_height);
	// 复选框
	private static final float CHECKBOX_PADDING_RIGHT = resources.getDimension(R.dimen.restore_software_list_item_checkbox_padding_right);
	// 状态图片
	private static final float STATE_IMAGE_WIDTH = resources.getDimension(R.dimen.restore_software_list_item_state_image_width);
	// 状态图片
	private static final float STATE_IMAGE_HEIGHT = resources.getDimension(R.dimen.restore_software_list_item_state_image_height);
	// 状态图片
	private static final float STATE_IMAGE_PADDING_RIGHT = resources.getDimension(R.dimen.restore_software_list_item_state_image_padding_right);
	// 状态文字上边距
	private static final float STATE_TEXT_MARGIN_TOP = resources.getDimension(R.dimen.restore_software_list_item_state_text_margin_top);
	// 按钮
	private static final float BUTTON_PADDING_LEFT = resources.getDimension(R.dimen.restore_software_list_item_button_padding_left);
	// 按钮
	private static final float BUTTON_WIDTH = resources.getDimension(R.dimen.restore_software_list_item_button_width);
	// 按钮
	private static final float BUTTON_HEIGHT = resources.getDimension(R.dimen.restore_software_list_item_button_height);
	// 进度条
	private static final float PROGRESS_BAR_MARGIN_BOTTOM = resources.getDimension(R.dimen.restore_software_list_item_progress_bar_margin_bottom);
	// 进度条
	private static final float PROGRESS_BAR_MARGIN_LEFT = resources.getDimension(R.dimen.restore_software_list_item_progress_bar_margin_left);
	// 进度条
	private static final float PROGRESS_BAR_MARGIN_RIGHT = resources.getDimension(R.dimen.restore_software_list_item_progress_bar_margin_right);
	// 进度条
	private static final float PROGRESS_BAR_HEIGHT = resources.getDimension(R.dimen.restore_software_list_item_progress_bar_height);
	// 第一行文字
	private static final float LINE_ONE_POS_Y = resources.getDimension(R.dimen.restore_software_list_item_line_one_pos_y);
	// 第二行文字
	private static final float LINE_TWO_POS_Y = resources.getDimension(R.dimen.restore_software_list_item_line_two_pos_y);
	// 第三行文字
	private static final float LINE_THREE_POS_Y = resources.getDimension(R.dimen.restore_software_list_item_line_three_pos_y);
	// 标题大小
	private static final float DEFAULT_TITLE_SIZE = resources.getDimension(R.dimen.restore_software_list_item_default_title_size);
	// 信息大小
	private static final float DEFAULT_INFO_SIZE = resources.getDimension(R.dimen.restore_software_list_item_default_info_size);
	private Drawable icon = null;
	// 已经下载大小
	private long downloadedBytes = 0;
	private String title = null;
	private int labelColor = resources.getColor(R.color.software_label_color);
	private float titleSize = DEFAULT_TITLE_SIZE;
	private String version = null;
	private boolean showVersion = true;
	private int textColor = resources.getColor(R.color.software_text_color);
	private float infoSize = DEFAULT_INFO_SIZE;
	private String subtitle = null;
	private long totalBytes = 0;
	private DetailButton detailButton = null;
	private ButtonItem installButton = null;
	private ButtonItem cancelButton = null;
	private CheckBoxItem checkBox = null;
	private Drawable stateImage = null;
	private String stateText = null;
	private float progress = 0;
	private ProgressItem progressBar = null;
	/**
	 * Must hold exactly three drawables before the first draw, because draw2 indexes it by state
	 * 0, 1 or 2 without a null check. setStateBackgrounds is the only way to set it.
	 */
	private Drawable[] stateBackgrounds = null;
	/**
	 * Holds the tag of the child that took the last press, as recorded by dispatchTouch. Move and
	 * release events act only on the child with this tag; it starts at -1.
	 */
	private int pressedItemId = -1;
	private ItemSelectListener detailListener;
	private ItemSelectListener cancelListener;
	private ItemSelectListener installListener;
	Handler handler = null;

	public SoftwareItem() {
		// These three listeners are built once per row and attached to the detail, cancel and
		// install buttons when those buttons are created.
		detailListener = new ItemOpenListener(this);
		cancelListener = new ItemCancelListener(this);
		installListener = new ItemRetryListener(this);
	}

	/**
	 * Centres the detail button at two thirds of the row width, then shifts it by
	 * DETAIL_POS_X_OFFSET. For example, with width 300, a button width of 60 and an offset of 0,
	 * the button starts at x 170.
	 */
	private final float getDetailX() {
		return ((width * 2) / 3) - (DETAIL_BUTTON_WIDTH / 2) + DETAIL_POS_X_OFFSET;
	}

	/**
	 * Once the bar is cleared, draw2 shows only the total size on the size line, because it checks
	 * progressBar to decide whether to show downloaded/total.
	 */
	public final void hideProgressBar() {
		getChildren().remove(progressBar);
		progressBar = null;
	}

	@Override
	public final void setState(byte newState) {
		super.setState(newState);
		// Entering state 0 negates a positive focusIndex so no child counts as focused, and
		// returns every child to state 0 so none keeps a focus or pressed look.
		if(newState == 0) {
			if(focusIndex > 0) {
				focusIndex = -focusIndex;
			}
			Iterator<UIComponent> it = children.iterator();
			while(it.hasNext()) {
				UIComponent child = it.next();
				if(child != null) {
					child.setState((byte) 0);
				}
			}
			return;
		}
	}

	@Override
	public final void setSize(int newWidth, int newHeight) {
		super.setSize(newWidth, newHeight);
		// Each optional child is placed again from the new width and height. Children created
		// before the first setSize were positioned against the old size.
		if(detailButton != null) {
			detailButton.setPosition((int)getDetailX(), (int)(height - DETAIL_BUTTON_HEIGHT) / 2);
		}
		if(checkBox != null) {
			checkBox.setPosition((int)(width - CHECKBOX_WIDTH - CHECKBOX_PADDING_RIGHT), 
					(int)((height - CHECKBOX_HEIGHT) / 2.0F));
		}
		if(installButton != null) {
			installButton.setPosition((int)(width - BUTTON_WIDTH - BUTTON_PADDING_LEFT), 
					(int)((height - BUTTON_HEIGHT) / 2.0F));
		}
		if(cancelButton != null) {
			cancelButton.setPosition((int)(width - BUTTON_WIDTH - BUTTON_PADDING_LEFT), 
					(int)((height - BUTTON_HEIGHT) / 2.0F));
		}
		if(progressBar != null) {
			progressBar.setSize((int)(width - ICON_MARGIN_LEFT - ICON_WIDTH - PROGRESS_BAR_MARGIN_LEFT - PROGRESS_BAR_MARGIN_RIGHT),
					(int)PROGRESS_BAR_HEIGHT);
			progressBar.setPosition((int)(ICON_MARGIN_LEFT + ICON_WIDTH + PROGRESS_BAR_MARGIN_LEFT), 
					(int)(height - PROGRESS_BAR_HEIGHT - PROGRESS_BAR_MARGIN_BOTTOM));
		}
	}

	public final void setTotalBytes(long bytes) {
		totalBytes = bytes;
	}

	@Override
	public final void draw2(Canvas canvas) {
		byte state = getState();
		// stateBackgrounds is indexed by state, so only states 0 to 2 get a background; any other
		// state draws none.
		if(state >= 0 && state < 3) {
			if(stateBackgrounds[state] != null) {
				stateBackgrounds[state].setBounds(0, 0, width , height);
				stateBackgrounds[state].draw(canvas);
			}
		}
		drawChildren(canvas);
		// 软件图标
		if(icon != null) {
			canvas.save();
			canvas.translate(ICON_MARGIN_LEFT, (height - ICON_HEIGHT) / 2);
			icon.setBounds(0, 0, (int)ICON_WIDTH, (int)ICON_HEIGHT);
			icon.draw(canvas);
			canvas.restore();
		}
		// Text starts to the right of the icon. Its width limit ends at the detail button when
		// that button exists, and otherwise at the left edge of the right-hand button slot.
		float startPosX = ICON_MARGIN_LEFT + ICON_WIDTH + SOFT_TEXT_MARGIN_LEFT;
		float rows[];
		rows = new float[3];
		rows[0] = LINE_ONE_POS_Y;
		rows[1] = LINE_TWO_POS_Y;
		rows[2] = LINE_THREE_POS_Y;
		// line is the index into rows of the next free text line. The title takes row 0 when
		// present, and the version and size lines each take the next row. For example, with no
		// title, the version goes to row 0 and the size to row 1.
		int line;
		float maxWidth;
		if(detailButton != null) {
			maxWidth = getDetailX() + DETAIL_TEXT_POS_X_OFFSET - startPosX;
		} else {
			maxWidth = width - BUTTON_WIDTH - BUTTON_PADDING_LEFT - startPosX;
		}
		canvas.save();
		canvas.translate(startPosX, 0);
		paint.setTextAlign(Paint.Align.LEFT);
		if(!TextUtils.isEmpty(title)) {
			String text = title;
			if(!TextUtils.isEmpty(subtitle)) {
				text = text + " " + subtitle;
			}
			canvas.save();
			paint.setColor(labelColor);
			paint.setTextSize(titleSize);
			// 如果只有一行的话就居中显示
			if(TextUtils.isEmpty(version) && totalBytes == 0) {
				canvas.translate(0, (height - (paint.descent() - paint.ascent())) / 2);
			} else {
				canvas.translate(0, rows[0]);
			}
			// breakText counts how many characters fit in maxWidth. If the text is cut, its last
			// two fitting characters give way to "...". For example, if 12 of 20 characters fit,
			// 10 are kept and "..." is appended.
			int characterCount = paint.breakText(text, true, maxWidth, null);
			if(characterCount >= 2 && characterCount < text.length()) {
				text = text.substring(0, characterCount - 2) + "...";
			}
			// Drawing at -ascent puts the top of the glyphs at the translated y instead of the
			// baseline. The same offset is used for every line below.
			canvas.drawText(text, 0, -paint.ascent(), paint);
			canvas.restore();
			line = 1;
		} else {
			line = 0;
		}
		paint.setColor(textColor);
		paint.setTextSize(infoSize);
		if(!TextUtils.isEmpty(version) && showVersion) {
			canvas.save();
			canvas.translate(0, rows[line]);
			// A non-null subtitle switches the label to the new-version label. This test checks
			// for null, while the title line tests the subtitle for emptiness.
			if(subtitle != null) {
				String text = NEW_VERSION_CODE_LABEL + ":" + version;
				int characterCount = paint.breakText(text, true, maxWidth, null);
				if(characterCount >= 2 && characterCount < text.length()) {
					text = text.substring(0, characterCount - 2) + "...";
				}
				canvas.drawText(text, 0, -paint.ascent(), paint);
			} else {
				String text = VERSION_LABEL+ ":" + version;
				int characterCount = paint.breakText(text, true, maxWidth, null);
				if(characterCount >= 2 && characterCount < text.length()) {
					text = text.substring(0, characterCount - 2) + "...";
				}
				canvas.drawText(text, 0, -paint.ascent(), paint);
			}
			canvas.restore();
			line++;
		}
		if(totalBytes != 0) {
			canvas.save();
			canvas.translate(0, rows[line]);
			String text;
			// While a progress bar is shown, the size line reads downloaded/total. Otherwise it
			// shows only the total.
			if(progressBar != null) {
				text = SIZE_LABEL + ":" + DeviceUtil.formatSize(downloadedBytes)
						+ "/" + DeviceUtil.formatSize(totalBytes);
			} else {
				text = SIZE_LABEL + ":" + DeviceUtil.formatSize(totalBytes);
			}
			int characterCount = paint.breakText(text, true, maxWidth, null);
			if(characterCount >= 2 && characterCount < text.length()) {
				text = text.substring(0, characterCount - 2) + "...";
			}
			canvas.drawText(text, 0, -paint.ascent(), paint);
			canvas.restore();
		}
		canvas.restore();

		// 软件状态
		if(stateImage != null) {
			canvas.save();
			paint.setColor(textColor);
			paint.setTextSize(infoSize);
			float textHeight = paint.descent() - paint.ascent();
			// The status image is right-aligned. The image and its caption are centred together
			// vertically, using the image height, the text height and the gap between them.
			canvas.translate(width - STATE_IMAGE_WIDTH - STATE_IMAGE_PADDING_RIGHT, 
					(height - STATE_IMAGE_HEIGHT - textHeight - STATE_TEXT_MARGIN_TOP) / 2);
			stateImage.setBounds(0, 0, (int)STATE_IMAGE_WIDTH, (int)STATE_IMAGE_HEIGHT);
			stateImage.draw(canvas);
			// This moves to the image's right edge and to the caption's top. With RIGHT alignment,
			// the caption ends flush with the image's right edge.
			canvas.translate(STATE_IMAGE_WIDTH, STATE_IMAGE_HEIGHT + STATE_TEXT_MARGIN_TOP);
			if(stateText != null) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(stateText, 0, -paint.ascent(), paint);
			}
			canvas.restore();
		}
	}

	public final void setIcon(Drawable drawable) {
		icon = drawable;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void setTitle(String text) {
		title = text;
	}

	public final void setCheckBoxChecked(boolean checked) {
		if(checkBox != null) {
			checkBox.setChecked(checked);
		}
	}

	public final void setStateBackgrounds(Drawable[] bgs) {
		// Arrays that are null or not exactly three long are ignored, and the previous backgrounds
		// stay in place.
		if(bgs != null && bgs.length == 3) {
			stateBackgrounds = bgs;
		}
	}

	@Override
	public final boolean dispatchTouch(byte evt, int x, int y) {
		boolean dispatched = super.dispatchTouch(evt, x, y);
		// 按下
		if(evt == 0) {
			Iterator<UIComponent> it = getChildren().iterator();
			while(it.hasNext()) {
				UIComponent child = it.next();
				if(child != null && child.getBounds().contains(x, y)) {
					child.setState((byte) 2);
					pressedItemId = child.getTag();
					return true;
				}
			}
		} else if(evt == 2) {
			// For event 2, the pressed child is returned to state 0 once the point leaves its
			// bounds. The event is consumed while the point stays inside the row.
			for(UIComponent child : (Vector<UIComponent>) getChildren()) {
				if(child != null && child.getTag() == pressedItemId) {
					if(!child.getBounds().contains(x, y)) {
						child.setState((byte) 0);
					}
				}
			}
			if(getBounds().contains(x, y)) {
				return true;
			} else {
				return dispatched;
			}
		} else if(evt == 1) {
			// For event 1, the pressed child is returned to state 0 only if the point is still
			// inside it, and then the event is consumed.
			Iterator<UIComponent> it = getChildren().iterator();
			while(it.hasNext()) {
				UIComponent child = it.next();
				if(child != null && child.getTag() == pressedItemId && child.getBounds().contains(x, y)) {
					child.setState((byte) 0);
					return true;
				}
			}
		}
		return dispatched;
	}

	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event) {
		boolean ret;
		final int keyCode = event.getKeyCode();
		// Up and down keys move focus into or out of the row's children and return false, so the
		// enclosing list still handles the vertical move. A focused row (state 1) focuses its
		// first child, and an unfocused row clears all children.
		if(event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP 
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			final byte curState = getState();
			if(curState == 1) {
				if(children.size() > 0) {
					final UIComponent child = (UIComponent) children.get(0);
					child.setState((byte) 1);
					focusIndex = 1;
				}
			} else {
				if(curState == 0) {
					for(UIComponent child : (Vector<UIComponent>) children) {
						child.setState((byte) 0);
						focusIndex = -1;
					}
				}
			}
			ret = false;
		} else {
			if(event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT 
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				// Left and right both advance focus to the next child, and stepping past the last
				// child wraps to the first. For example, with three children and focusIndex 3,
				// child 3 is cleared, the index becomes 4, which is out of range, and child 1 is
				// focused with index 1.
				if(focusIndex > 0 && focusIndex <= children.size()) {
					final UIComponent child = (UIComponent) children.get(focusIndex - 1);
					child.setState((byte) 0);
					focusIndex++;
					if(focusIndex <= children.size()) {
						final UIComponent child1 = (UIComponent) children.get(focusIndex - 1);
						child1.setState((byte) 1);
					}
				}
				if(focusIndex <= 0 || focusIndex > children.size()) {
					if(children.size() > 0) {
						final UIComponent child = (UIComponent) children.get(0);
						child.setState((byte) 1);
						focusIndex = 1;
					}
				}
			}
			ret = super.dispatchKeyEvent(event);
			// Center and Enter are reported as handled whatever the base class returned.
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				ret = true;
			}
		}
		return ret;
	}

	public final void showVersionText() {
		showVersion = true;
	}

	public final void setVersion(String text) {
		version = text;
	}

	public final void hideVersionText() {
		showVersion = false;
	}

	public final void setStateImage(Drawable image) {
		stateImage = image;
	}

	public final void setSubtitle(String text) {
		subtitle = text;
	}

	public final void setDownloadedBytes(int bytes) {
		// Values outside 0 to totalBytes are dropped without any change. Progress is a percentage;
		// for example, 512 of 2048 bytes gives 25.
		if(bytes >= 0 && bytes <= totalBytes) {
			downloadedBytes = bytes;
			if(progressBar != null) {
				progress = (float)(downloadedBytes * 100.0 / totalBytes);
				progressBar.setProgress(progress);
			}
		}
	}

	public final void setStateText(String text) {
		stateText = text;
	}

	public final void showDetailButton() {
		if(detailButton == null) {
			detailButton = new DetailButton();
			// Tag 1 is how dispatchTouch recognises this button as the pressed child. The cancel
			// and install buttons use tags 2 and 3.
			detailButton.setTag(1);
			detailButton.setSize((int)DETAIL_BUTTON_WIDTH, (int)DETAIL_BUTTON_HEIGHT);
			detailButton.setPosition((int)getDetailX() , (int)(height - DETAIL_BUTTON_HEIGHT) / 2);
			detailButton.setActionListener(detailListener);
			appendChild(detailButton);
			requestRootInvalidate();
		}
	}

	public final void hideDetailButton() {
		if(detailButton != null) {
			getChildren().remove(detailButton);
			detailButton = null;
		}
	}

	public final void showInstallButton() {
		if(installButton == null) {
			installButton = new ButtonItem();
			installButton.setText(CLICK_TO_INSTALL_TEXT);
			installButton.setTag(3);
			installButton.setSize((int)BUTTON_WIDTH, (int)BUTTON_HEIGHT);
			// The install button uses the same coordinates as the cancel button.
			installButton.setPosition((int)(width - BUTTON_WIDTH - BUTTON_PADDING_LEFT), 
					(int)((height - BUTTON_HEIGHT) / 2.0F));
			installButton.setActionListener(installListener);
			Resources resources = AppState.appContext.getResources();
			// There is one drawable per button state 0, 1 and 2, and the focus image serves both
			// state 1 and state 2.
			Drawable[] drawables = {resources.getDrawable(R.drawable.button_image_normal), 
					resources.getDrawable(R.drawable.button_image_focus), 
					resources.getDrawable(R.drawable.button_image_focus)};
			installButton.setStateDrawables(drawables);
			appendChild(installButton);
			requestRootInvalidate();
		}
	}

	public final void hideInstallButton() {
		if(installButton != null) {
			getChildren().remove(installButton);
			installButton = null;
		}
	}

	public final void showCancelButton() {
		if(cancelButton == null) {
			cancelButton = new ButtonItem();
			cancelButton.setText(CANCEL_TEXT);
			cancelButton.setTag(2);
			cancelButton.setSize((int)BUTTON_WIDTH, (int)BUTTON_HEIGHT);
			cancelButton.setPosition((int)(width - BUTTON_WIDTH - BUTTON_PADDING_LEFT), 
					(int)((height - BUTTON_HEIGHT) / 2.0F));
			cancelButton.setActionListener(cancelListener);
			Resources resources = AppState.appContext.getResources();
			Drawable[] drawables = {resources.getDrawable(R.drawable.button_image_normal), 
					resources.getDrawable(R.drawable.button_image_focus), 
					resources.getDrawable(R.drawable.button_image_focus)};
			cancelButton.setStateDrawables(drawables);
			appendChild(cancelButton);
			requestRootInvalidate();
		}
	}

	public final void hideCancelButton() {
		if(cancelButton != null) {
			getChildren().remove(cancelButton);
			cancelButton = null;
		}
	}

	public final void showCheckBox() {
		if(checkBox == null) {
			checkBox = new CheckBoxItem();
			checkBox.setSize((int)CHECKBOX_WIDTH, (int)CHECKBOX_HEIGHT);
			checkBox.setPosition((int)(width - CHECKBOX_WIDTH - CHECKBOX_PADDING_RIGHT), 
					(int)((height - CHECKBOX_HEIGHT) / 2.0F));
			appendChild(checkBox);
			requestRootInvalidate();
		}
	}

	public final void hideCheckBox() {
		if(checkBox != null) {
			getChildren().remove(checkBox);
			checkBox = null;
		}
	}

	public final void disableCheckBox() {
		if(checkBox != null) {
			checkBox.setSelectable(false);
		}
	}

	public final void enableCheckBox() {
		if(checkBox != null) {
			checkBox.setSelectable(true);
		}
	}

	public final boolean isCheckBoxChecked() {
		// Returns false when no checkbox is shown.
		if(checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}

	public final void showProgressBar() {
		if(progressBar == null) {
			progressBar = new ProgressItem();
			Resources resources = AppState.appContext.getResources();
			progressBar.setBackground(resources.getDrawable(R.drawable.progressbar_install_bg_small));
			// The bar spans from just right of the icon to the right margin. For example, with
			// width 480, an icon margin of 10, an icon width of 48 and bar margins of 8 and 12,
			// the bar is 402 wide.
			progressBar.setSize((int)(width - ICON_MARGIN_LEFT - ICON_WIDTH - PROGRESS_BAR_MARGIN_LEFT - PROGRESS_BAR_MARGIN_RIGHT),
					(int)PROGRESS_BAR_HEIGHT);
			progressBar.setPosition((int)(ICON_MARGIN_LEFT + ICON_WIDTH + PROGRESS_BAR_MARGIN_LEFT), 
					(int)(height - PROGRESS_BAR_HEIGHT - PROGRESS_BAR_MARGIN_BOTTOM));
			progressBar.setProgressDrawable(resources.getDrawable(R.drawable.progressbar_install_progress_small));
			appendChild(progressBar);
			requestRootInvalidate();
		}
	}
}
