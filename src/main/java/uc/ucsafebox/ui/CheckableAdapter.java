/*
 * Feeds a list of icon, label and checkbox rows from parallel arrays. Row views are recycled
 * through a ViewHolder2 kept in each view's tag.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucsafebox.R;

public final class CheckableAdapter extends BaseAdapter{
	
	private int[] icons;
	private int[] labels;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference from the constructor, so setChecked writes into the caller's inits array;
	 * icons and inits must be at least as long as labels.
	 */
	private boolean[] checked = null;
	
	public void setChecked(int index, boolean check){
		checked[index] = check;
		// Redraws the list so the visible checkbox reflects the new state.
		notifyDataSetChanged();
	}
	
	public boolean isChecked(int index){
		return checked[index];
	}
	
	public CheckableAdapter(Context context, int[] icons, int[] labels, boolean[] inits){
		this.icons = icons;
		this.labels = labels;
		this.checked = inits;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		// The row count comes from labels alone.
		return labels.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			// Inflation, holder creation and tagging happen only for new views; a recycled view
			// reuses its cached holder.
			convertView = inflater.inflate(R.layout.pimd_listview_item_layout,
					null);
			
			holder = new ViewHolder2(this);
			
			holder.icon = (ImageView) convertView
					.findViewById(R.id.callImageView);
			holder.title = (TextView) convertView
					.findViewById(R.id.callRecord);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.listCheckBox);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		holder.icon.setImageResource(icons[position]);
		holder.title.setText(labels[position]);
		holder.checkBox.setChecked(checked[position]);
		
		return convertView;
	}

}
