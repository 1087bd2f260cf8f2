/*
 * Caches the title, summary and icon views of one list row so they are looked up once; each starts
 * null until assigned.
 */
package uc.ucsafebox.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder{
	/*Members*/
	private FileSelectAdapter owner;
	
	TextView title;
	TextView summary;
	
	ImageView icon;
	
	/*Constructor*/
	ItemHolder(FileSelectAdapter owner){
		this.owner = owner;
		this.title = null;
		this.summary = null;
		this.icon = null;
	}
}
