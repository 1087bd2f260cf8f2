/*
 * Caches one menu row's icon and label views so MenuAdapter can reuse them.
 */
package uc.ucsafebox;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 菜单项目视图持有者
 * 
 */
final class MenuItemHolder {
	
	private MenuAdapter adapter;
	
	MenuItemHolder(final MenuAdapter a) {
		this.adapter = a;
	}

	ImageView icon;

	TextView label;
	
}
