/*
 * Lays out and paints a two-panel window of four OptimizeListItem rows: item1 alone in the top
 * panel under the one-key title, and item2, item3 and item4 stacked in the bottom panel under the
 * manual title. onSizeChanged places the rows and derives both panel sizes and the window height
 * from fixed dimensions plus each row's measured height; draw2 paints backgrounds and titles from
 * those sizes, then the rows. The setter methods fill a row and give its optional button an action
 * number: 1 for item1, 2 for item2, 3 or 4 for item3, 5 or 6 for item4.
 */
package uc.uiextention.optimize;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIComponent;

public final class OptimizeMainWindow extends ItemContainer {
	
	// 上下两个面板的写死的padding值
	private static final float paddingLeft;
	private static final float paddingRight;
	private static final float paddingTop;
	private static final float paddingBottom;
	// 主面板的写死的无容器填充区域高度
	private static final float titleHeight;
	// 主面板的写死的标题（一键优化 & 自选优化）左边起起坐标值
	private static final float titleMarginLeft;
	// 主面板的写死的标题（一键优化 & 自选优化）字体大小
	private static final float titleTextSize;
	// 主面板的写死的item距离面板底部的高度
	private static final float bottomHeight;
	// 主面板的写死的标题（一键优化 & 自选优化）字体颜色
	private static final int titleColor;
	
	// 标题与按钮用到的字符串资源
	private static final String oneKeyItemText;
	private static final String manualItemText;
	private static final String optimizeText;
	private static final String manageText;
	private static final String backupText;
	private static final String viewText;
	private static final String promotedText;
	private static final String upgradeText;
	
	// 主面板背景图
	private Drawable bgDrawable;
	
	// 上下两个面板的尺寸数据
	private float topPanelWidth;
	private float topPanelHeight;
	private float bottomPanelWidth;
	private float bottomPanelHeight;
	
	// 主面板上四个选项
	private OptimizeListItem item1;
	private OptimizeListItem item2;
	private OptimizeListItem item3;
	private OptimizeListItem item4;
	
	// 四个选项共用的背景图数组
	private Drawable[] itemDrawables;
	
	static {
		// Dimensions and strings are read once when the class loads, so AppState.appContext must
		// already be set.
		Resources r = AppState.appContext.getResources();
		paddingLeft = (float)r.getDimension(R.dimen.optimize_main_window_padding_left);
		paddingRight = (float)r.getDimension(R.dimen.optimize_main_window_padding_right);
		paddingTop = (float)r.getDimension(R.dimen.optimize_main_window_padding_top);
		paddingBottom = (float)r.getDimension(R.dimen.optimize_main_window_padding_bottom);
		titleHeight = (float)r.getDimension(R.dimen.optimize_main_window_title_height);
		titleMarginLeft = (float)r.getDimension(R.dimen.optimize_main_window_title_margin_left);
		titleTextSize = (float)r.getDimension(R.dimen.optimize_main_window_title_text_size);
		bottomHeight = (float)r.getDimension(R.dimen.optimize_main_window_bottom_height);
		titleColor = Color.BLACK;
		
		oneKeyItemText = r.getString(R.string.optimize_main_window_one_key_optimize_item);
		manualItemText = r.getString(R.string.optimize_main_window_manual_optimize_item);
		optimizeText = r.getString(R.string.optimize_main_window_optimize);
		manageText = r.getString(R.string.optimize_main_window_manage);
		backupText = r.getString(R.string.optimize_backup);
		promotedText = r.getString(R.string.optimize_promoted);
		upgradeText = r.getString(R.string.optimize_upgrade);
		viewText = r.getString(R.string.optimize_view);
	}
	
	public OptimizeMainWindow() {
		bgDrawable = null;
		topPanelWidth = 0;
		topPanelHeight = 0;
		bottomPanelWidth = 0;
		bottomPanelHeight = 0;
		item1 = null;
		item2 = null;
		item3 = null;
		item4 = null;
		itemDrawables = null;
		
		Resources r = AppState.appContext.getResources();
		bgDrawable = r.getDrawable(R.drawable.optimize_main_window_bg);
		
		// One array is shared by all four rows: a transparent first entry followed by the focused
		// list-item drawable twice.
		itemDrawables = new Drawable[3];
		itemDrawables[0] = new ColorDrawable(Color.TRANSPARENT);
		itemDrawables[1] = r.getDrawable(R.drawable.listitem_focused);
		itemDrawables[2] = r.getDrawable(R.drawable.listitem_focused);
		
		// Rows are appended in display order item1, item2, item3, item4, so child indexes used for
		// focus and hit-testing follow that order.
		item1 = new OptimizeListItem();
		item1.setSize(width, (int)item1.measureHeight());
		// item1 and item4 hide their dividers; item2 and item3 keep theirs.
		item1.hideDivider();
		item1.setBackgrounds(itemDrawables);
		this.appendChild(item1);
		
		item2 = new OptimizeListItem();
		item2.setSize(width, (int)item2.measureHeight());
		item2.setBackgrounds(itemDrawables);
		this.appendChild(item2);
		
		item3 = new OptimizeListItem();
		item3.setSize(width, (int)item2.measureHeight());
		item3.setBackgrounds(itemDrawables);
		this.appendChild(item3);
		
		item4 = new OptimizeListItem();
		item4.setSize(width, (int)item4.measureHeight());
		item4.hideDivider();
		item4.setBackgrounds(itemDrawables);
		this.appendChild(item4);
	}
	
	/**
	 * Fills item1; with a button it gets the optimize label and action 1, otherwise any button is
	 * removed.
	 */
	public final void setTopItem(boolean enabled, Drawable icon, String content, boolean needBtn){
		item1.setEnabled(enabled);
		item1.setIcon(icon);
		item1.setText(content);
		if(needBtn){
			item1.addButton();
			item1.setButtonText(optimizeText);
			item1.setButtonAction(1);
		}
		else item1.removeButton();
	}
	
	/**
	 * Fills item3; the button's action number comes from the caller.
	 */
	public final void setItem3(boolean enabled, Drawable icon, String content, boolean needBtn, int action){
		item3.setEnabled(enabled);
		item3.setIcon(icon);
		item3.setText(content);
		
		if(needBtn){
			item3.addButton();
			item3.setButtonAction(action);
			// Only actions 3 and 4 set a label; any other action keeps whatever button text was
			// there before.
			if(action == 3) item3.setButtonText(backupText);
			else if(action == 4) item3.setButtonText(viewText);
		}
		else item3.removeButton();
	}
	
	/**
	 * Fills item2; with a button it gets the manage label and action 2.
	 */
	public final void setBottomItem(boolean enabled, Drawable icon, String content, boolean needBtn){
		item2.setEnabled(enabled);
		item2.setIcon(icon);
		item2.setText(content);
		
		if(needBtn){
			item2.addButton();
			item2.setButtonText(manageText);
			item2.setButtonAction(2);
		}
		else item2.removeButton();
	}
	
	/**
	 * Fills item4; the label is chosen from the action before the action is stored.
	 */
	public final void setItem4(boolean enabled, Drawable icon, String content, boolean needBtn, int action){
		item4.setEnabled(enabled);
		item4.setIcon(icon);
		item4.setText(content);
		
		if(needBtn){
			item4.addButton();
			// Only actions 5 and 6 set a label; any other action keeps the old text.
			if(action == 5) item4.setButtonText(upgradeText);
			else if(action == 6) item4.setButtonText(promotedText);
			item4.setButtonAction(action);
		}
		else item4.removeButton();
	}
	
	/**
	 * When focusIndex equals the child count and DPAD_DOWN is pressed, the last child's state is
	 * cleared, focusIndex is stored negated (4 becomes -4) and false reports the key as unhandled;
	 * every other event goes to the base class.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent e) {
		if (focusIndex == children.size()) {
			if (e.getAction() == KeyEvent.ACTION_DOWN) {
				if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
					
					// 焦点移出最后一项时，重置上一项的状态
					if (focusIndex > 0) {
						((UIComponent)children.get(focusIndex - 1)).setState((byte) 0);
					}
					focusIndex = -focusIndex;
					return false;
				}
			}
		} 			
		
		return super.dispatchKeyEvent(e);
		
	}

	@Override
	public final boolean handleKeyEvent(KeyEvent e) {
		return super.handleKeyEvent(e);
	}

	/**
	 * Always reports the touch as consumed; when the base dispatch leaves pressedIndex at -1,
	 * every OptimizeListItem child has its button reset.
	 */
	@Override
	public final boolean dispatchTouch(byte action, int x, int y) {
		super.dispatchTouch(action, x, y);
		
		if(pressedIndex == -1){
			Vector<UIComponent> list = (Vector<UIComponent>) getChildren();
			for(UIComponent u: list){
				if(u != null && u instanceof OptimizeListItem) ((OptimizeListItem)u).resetButton();
			}
			
			return true;
		}
		
		
		return true;
	}
	
	/**
	 * Linear hit test returning the index of the first child whose bounds contain (x, y), or -1
	 * when none does or the list is empty; on a hit it copies the child's position into
	 * position[0] and position[1] if the array has room.
	 */
	@Override
	protected final int findChildAt(int x, int y, int[] position) {
		// use "for" to find the child which bounds contain (x, y)
		if (children == null || children.size() == 0) {
			return -1;
		}

		for (int i = 0; i < children.size(); i++) {
			UIComponent c = (UIComponent) children.get(i);
			Rect r = c.getBounds();
			if (r.contains(x, y)) {
				if (position != null && position.length >= 2) {
					position[0] = c.getPosition().x;
					position[1] = c.getPosition().y;
				}
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * Walks a running y, nh, down the window; each row sits 3 px inside its panel on both sides
	 * and advances nh by its measureHeight. With paddingTop 10, titleHeight 40, rows of 60 and
	 * bottomHeight 10, item1 lands at y 50.
	 */
	@Override
	protected final void onSizeChanged() {
		// 更新上下两个面板的尺寸
		
		float nh = 0;
		nh += paddingTop;
		nh += titleHeight;
		
		this.topPanelWidth = (int) (this.width - paddingLeft - paddingRight);
		if(item1 != null){
			item1.setPosition((int) paddingLeft + 3, (int) nh);
			item1.setSize((int)this.topPanelWidth - 3 * 2, 0);
			nh += item1.measureHeight();
		}
		
		nh += bottomHeight;
		// Subtracting paddingTop leaves the top panel's own height, title plus row plus bottom
		// gap: 40 + 60 + 10 = 110 in the example.
		this.topPanelHeight = nh - paddingTop;
		
		this.bottomPanelWidth = (int) (this.width - paddingLeft - paddingRight);
		// The bottom panel starts one paddingTop below the top one, and its first row sits below
		// its own title band: item2 at 120 + 10 + 40 = 170.
		nh += paddingTop + titleHeight;
		if(item2 != null && item3 != null && item4 != null){
			item2.setPosition((int)(paddingLeft) + 3, (int) nh);
			item2.setSize((int)bottomPanelWidth - 3 * 2, 0);
			nh += item2.measureHeight();
			
			item3.setPosition((int)(paddingLeft) + 3, (int) nh);
			item3.setSize((int)bottomPanelWidth - 3 * 2, 0);
			nh += item3.measureHeight();
			
			item4.setPosition((int)(paddingLeft) + 3, (int) nh);
			item4.setSize((int)bottomPanelWidth - 3 * 2, 0);
			nh += item4.measureHeight();
		}
		
		nh += bottomHeight;
		// nh has grown by 2 × paddingTop plus the whole top panel before this panel, so removing
		// them leaves title, three rows and gap: 360 - 110 - 20 = 230.
		this.bottomPanelHeight = (int)nh - topPanelHeight - 2 * paddingTop; 
		// The window's height follows its content, so it changes whenever a row's measured height
		// does.
		this.height = (int)(nh + paddingBottom);
	}
	
	/**
	 * Paints each background at the offsets onSizeChanged used: the top panel at paddingTop, the
	 * bottom at paddingTop * 2 + topPanelHeight, which is 130 in the example; children draw last,
	 * over both panels.
	 */
	@Override
	public final void draw2(Canvas canvas){
		super.draw2(canvas);
		
		canvas.save();
		canvas.translate(paddingLeft, paddingTop);
		bgDrawable.setBounds(0, 0, (int) topPanelWidth, (int) topPanelHeight);
		bgDrawable.draw(canvas);
		// 绘制title
		paint.setColor(titleColor);
		paint.setTextSize(titleTextSize);
		float textHeight = paint.descent() - paint.ascent();
		// Centres the title within titleHeight; text height is descent minus ascent, and drawing
		// at -ascent places the text top at this offset.
		canvas.translate(0, (titleHeight - textHeight) / 2);
		canvas.drawText(oneKeyItemText, titleMarginLeft, - paint.ascent(), paint);
		canvas.restore();
		
		canvas.save();
		canvas.translate(paddingLeft, paddingTop * 2 + topPanelHeight);
		bgDrawable.setBounds(0, 0, (int) bottomPanelWidth, (int) bottomPanelHeight);
		bgDrawable.draw(canvas);
		paint.setColor(titleColor);
		paint.setTextSize(titleTextSize);
		textHeight = paint.descent() - paint.ascent();
		canvas.translate(0, (titleHeight - textHeight) / 2);
		canvas.drawText(manualItemText, titleMarginLeft, - paint.ascent(), paint);
		canvas.restore();
		
		drawChildren(canvas);
	}
	
	/**
	 * The listener goes to each row rather than to the container, so selections are reported by
	 * the rows.
	 */
	@Override
	public final void setActionListener(ItemSelectListener l){
		item1.setActionListener(l);
		item2.setActionListener(l);
		item3.setActionListener(l);
		item4.setActionListener(l);
	}
	
	public final void stopItemAnimations(){
		item1.stopAnimation();
		item2.stopAnimation();
		item3.stopAnimation();
		item4.stopAnimation();
	}
}
