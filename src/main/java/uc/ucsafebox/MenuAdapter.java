/*
 * Supplies the rows of the main popup menu. On every call it picks the logout titles and icons
 * when logged in, or the login ones when not, so the rows follow login state whenever the list is
 * redrawn.
 */
package uc.ucsafebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucsafebox.net.SafeboxClient;

/**
 * 菜单适配器
 * 
 */
final class MenuAdapter extends BaseAdapter {
	
	private UCSafebox activity;

	public MenuAdapter(UCSafebox ucSafebox, Context context) {
		this.activity = ucSafebox;
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	public final int getCount() {
		// The row count always comes from the login titles, so the logout title and icon arrays
		// and the login icon array must have at least that many entries.
		return activity.loginMenuTitles.length;
	}

	public final Object getItem(final int position) {
		return SafeboxClient.isLoggedIn() ? activity.logoutMenuTitles[position] : activity.loginMenuTitles[position];
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		MenuItemHolder itemHolder;
		final View view;

		// Recycles rows: a new row is inflated once and its child views are cached in a
		// MenuItemHolder tag; later calls reuse that holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.popupwindow_menu_item, null);

			itemHolder = new MenuItemHolder(this);
			itemHolder.icon = (ImageView) view
					.findViewById(R.id.menuItemImageView);
			itemHolder.label = (TextView) view
					.findViewById(R.id.menuItemTextView);
			view.setTag(itemHolder);
		} else {
			view = convertView;
			itemHolder = (MenuItemHolder) view.getTag();
		}

		if (SafeboxClient.isLoggedIn()) {
			// 已登录
			itemHolder.icon.setImageResource(activity.logoutMenuIcons[position]);
			itemHolder.label.setText(activity.logoutMenuTitles[position]);
		} else {
			// 未登录
			itemHolder.icon.setImageResource(activity.loginMenuIcons[position]);
			itemHolder.label.setText(activity.loginMenuTitles[position]);
		}
		return view;
	}
	
}
