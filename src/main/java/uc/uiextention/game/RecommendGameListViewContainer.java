/*
 * Custom container view whose root element is a SoftwareList of recommended games. The constructor
 * styles the list from resources, points its update callback at this view's invalidate and its
 * click callback at checkbox toggling, and prepares background and icon drawables. The three
 * helper listeners are built in field initializers, which Java runs after super returns and before
 * the rest of the constructor, so they already exist when the list is wired. They hold this
 * container rather than the list, so they see list and selectionHelper as assigned later; those
 * fields and checkEnabled are package-private so the listeners can read them.
 */
package uc.uiextention.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import uc.ucsafebox.R;
import uc.uibase.ItemAddListener;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;
import uc.uiextention.software.HeaderItem;
import uc.uiextention.software.SoftwareItem;
import uc.uiextention.software.SoftwareList;

/**
 * 类描述:推荐游戏的装机必备列表
 */
public class RecommendGameListViewContainer extends UIContainerView
{
	/**
	 * 软件列表
	 */
	SoftwareList list = null;

	/**
	 * 按钮组
	 */
	HeaderItem selectionHelper = null;
	
	private Drawable[] itemBackgrounds = null;

	private Drawable[] iconDrawables = null;

	private SoftwareItem footer = null;

	private Handler handler = null;
	
	/**
	 * ItemCheckListener toggles a checkbox only while this is true.
	 */
	boolean checkEnabled = true;
	
	private UpdateListener invalidateListener = new InvalidateListener(this);
	/**
	 * 点击事件
	 */
	private ItemSelectListener selectAllListener = new SelectAllListener(this);

	private ItemAddListener itemListener = new ItemCheckListener(this);
	
	public RecommendGameListViewContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RecommendGameListViewContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// 捕获焦点
		setFocusable(true);

		Resources res = this.getResources();

		// 配置软件列表属性列表
		list = new SoftwareList();
		list.setInvalidator(invalidateListener);
		list.setScrollbar(res.getDrawable(R.drawable.scrollbar_handle_vertical));
		list.setScrollbarWidth((int) res.getDimension(R.dimen.restore_software_list_scroll_bar_size));
		list.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
		list.setItemSpacing((int) res.getDimension(R.dimen.restore_software_list_divider_height));
		list.setItemClickListener(itemListener);

		// 背景图配置
		itemBackgrounds = new Drawable[3];
		// Entries 1 and 2 load the same focused drawable; only entry 0 differs.
		itemBackgrounds[0] = new ColorDrawable(Color.WHITE);
		itemBackgrounds[1] = res.getDrawable(R.drawable.listitem_focused);
		itemBackgrounds[2] = res.getDrawable(R.drawable.listitem_focused);

		// 图标配置
		iconDrawables = new Drawable[3];
		iconDrawables[0] = res.getDrawable(R.drawable.icon_warning);
		iconDrawables[1] = res.getDrawable(R.drawable.icon_error);
		iconDrawables[2] = res.getDrawable(R.drawable.complete_icon);

		// 设置所有元素
		setRootElement(list);
	}
}
