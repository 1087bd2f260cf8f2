/*
 * Draws one row of the privacy-directory list by hand. The layers, in order, are a state-chosen
 * background, an optional highlight overlay, the child components, a vertically centred icon, then
 * the file name with its formatted size underneath. The container supplies the icon, the three
 * backgrounds, the highlight and the FileEntry through setters. For touches, the tag of the child
 * pressed on action 0 is remembered as a group, and actions 2 and 1 then change state only on
 * children with that tag.
 */
package uc.ucsafebox.ui.directory;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.Vector;

import uc.ucsafebox.R;
import uc.ucsafebox.core.storage.FileEntry;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;

public final class PrivacyDirListItem extends ItemContainer
{
	/**
	 * These are read when the class loads, so AppState.appContext must already be set before this
	 * class is first used.
	 */
	private static Resources resources = AppState.appContext.getResources();
	private static final float iconMarginLeft = resources
			.getDimension(R.dimen.privacy_directory_listview_item_icon_marginleft);
	private static final float textMarginLeft = resources
			.getDimension(R.dimen.privacy_directory_listview_item_text_marginleft);

	/** The color of the title text. */
	private int textColor;
	/** Title font size. */
	private float titleSize;
	/** Size text font size. */
	private float sizeTextSize;

	/* private fields */
	private Drawable icon, highlight;
	private FileEntry fileInfo;
	private int groupId;

	public final void setTitleSize(final float titleSize)
	{
		this.titleSize = titleSize;
		return;
	}

	/**
	 * This stays null until setBackgrounds accepts a 3-element array, and draw2 indexes it
	 * directly. So the backgrounds must be set before the first draw.
	 */
	private Drawable[] itemBackgrounds = null;

	@Override
	public final void draw2(Canvas canvas)
	{
		byte state = getState();

		// States 0 to 2 each pick the matching background. Any other state draws none.
		if ((state >= 0 && state < 3) && itemBackgrounds[state] != null)
		{
			itemBackgrounds[state].setBounds(0, 0, width, height);
			itemBackgrounds[state].draw(canvas);
		}

		// The highlight overlays the background and is painted before the children.
		if (null != highlight)
		{
			this.highlight.setBounds(0, 0, width, height);
			this.highlight.draw(canvas);
		}

		drawChildren(canvas);

		if (null != icon)
		{
			canvas.save();
			// This centres the icon vertically. For example, a row 80 high with a 48-high icon
			// gives a top offset of 16.
			canvas.translate(iconMarginLeft,
					(height - icon.getIntrinsicHeight()) / 2);
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon
					.getIntrinsicHeight());
			icon.draw(canvas);
			canvas.restore();
		}

		if (null != this.fileInfo)
		{

			paint.setTextSize(this.titleSize);
			paint.setColor(this.textColor);

			// 计算文字绘制的垂直居中位置
			final Paint.FontMetrics titleMetrics = paint.getFontMetrics();
			final float titleHeight = (titleMetrics.descent - titleMetrics.ascent);

			final float textX = textMarginLeft;// 文字左对齐
			// Ascent is negative, so subtracting it turns the top of the centred text block into a
			// baseline, which is then raised by 8. For example, height 80, titleHeight 24 and
			// ascent -19 give 28 + 19 - 8 = 39.
			final float titleY = ((this.height - titleHeight) / 2.0f)
					- titleMetrics.ascent - 8;

			String text = fileInfo.name;
			float width = paint.measureText(text);
			float max = DeviceUtil.getScreenWidth() - textMarginLeft;
			// breakText counts how many characters fit within max. A name wider than max keeps
			// count minus 3 characters and adds "...". The limit is the screen width minus the
			// margin, not the row width.
			int count = paint.breakText(text, true, max, null);
			if (width > max)
			{
				text = text.substring(0, count - 3);
				text = text + "...";
			}

			canvas.drawText(text, textX, titleY, paint);

			paint.setTextSize(this.sizeTextSize);
			paint.setColor(0xFF404040);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.descent - fontMetrics.ascent;
			float x = textMarginLeft;
			// The size line sits one size-text line height below the title baseline, and it still
			// uses the title's metrics for the block offset.
			float y = ((this.height - titleHeight) / 2.0f)
					- titleMetrics.ascent + textHeight - 8;
			canvas.drawText(DeviceUtil.formatSize(fileInfo.size), x, y, paint);
		}
	}

	public final void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public final void setBackgrounds(Drawable[] drawables)
	{
		if (null != drawables && drawables.length == 3)
			this.itemBackgrounds = drawables;
	}

	/**
	 * Default constructor
	 */
	public PrivacyDirListItem()
	{
		this.textColor = Color.BLACK;
		// A groupId of -1 means no group is tracked yet.
		this.groupId = -1;

		this.titleSize = resources
				.getDimension(R.dimen.font_size_eighteen);
		this.sizeTextSize = resources
				.getDimension(R.dimen.font_size_twelve);
	}

	@Override
	public final boolean dispatchTouch(byte action, int cx, int cy)
	{
		// The base class handles the touch first, and the branches below can only turn its result
		// to true.
		boolean handled = super.dispatchTouch(action, cx, cy);
		UIComponent child;

		switch (action)
		{
		// On action 0, the first child under the point switches to state 2, and its tag becomes
		// the tracked group.
		case 0:
		{
			for (UIComponent comp : (Vector<UIComponent>) this.getChildren())
			{
				if (comp == null)
					continue;

				if (comp.getBounds().contains(cx, cy))
				{
					comp.setState((byte) 2);
					this.groupId = comp.getTag();
					handled = true;
					break;
				}
			}

			break;
		}

		// Children of the tracked group that are not under the point get state 0. Handled if the
		// point is inside this item.
		case 2:
		{
			for (UIComponent comp : (Vector<UIComponent>) this.getChildren())
			{
				if (comp != null && comp.getTag() == this.groupId)
				{
					if (!comp.getBounds().contains(cx, cy))
						comp.setState((byte) 0);
				}
			}

			handled = this.getBounds().contains(cx, cy) || handled;
			break;
		}

		case 1:
		{
			// On action 1, the group child under the point is set back to state 2 and the touch
			// counts as handled.
			for (UIComponent comp : (Vector<UIComponent>) this.getChildren())
			{
				if (comp != null && comp.getTag() == this.groupId
						&& comp.getBounds().contains(cx, cy))
				{
					child = comp;
					child.setState((byte) 2);
					handled = true;
					break;
				}
			}

			break;
		}
		default:
			// do nothing
		}

		return handled;
	}

	public final void setHighlight(Drawable highlight)
	{
		this.highlight = highlight;
	}

	public final void setFileEntry(FileEntry fileInfo)
	{
		this.fileInfo = fileInfo;
	}

	/**
	 * Set current color to default.
	 */
	public final void resetTextColor()
	{
		this.textColor = Color.BLACK;
	}
}
