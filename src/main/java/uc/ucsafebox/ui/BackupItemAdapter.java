/*
 * Backs the file list of SelectRestoreFileDialog with one row per entry of dialog.files, titled
 * with the file name. When a row is picked, selectIndex counts the backup items in that file and
 * keeps only the categories flagged in dialog.selectedFlags. It enables the dialog's restore
 * button if any remain, and asks the list to redraw so getView can list those counts under the
 * highlighted row.
 */
package uc.ucsafebox.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

final class BackupItemAdapter extends BaseAdapter {
	
	/**
	 * Labels for the five item categories; index i matches counts[i] and dialog.selectedFlags[i].
	 */
	private final String[] categoryNames = new String[] { 
		"通讯录", "短信", "通话记录", "书签", "日历" 
	};
	private SelectRestoreFileDialog dialog;
	private LayoutInflater inflater;
	private int[] counts;
	private boolean hasCounts;
	/**
	 * Position of the highlighted row; -1 before any pick, so no row is expanded.
	 */
	int selected;
	
	BackupItemAdapter(SelectRestoreFileDialog d)
	{
		dialog = d;
		inflater = d.getLayoutInflater();
		selected = -1;
		counts = new int[5];
		hasCounts = false;
	}
	
	public final void selectIndex(int position) {
		if (position < 0 || position >= dialog.files.length) {
			return;
		}
		int[] latestCounts = SelectRestoreFileDialog.countBackupItems(dialog.files[position]);
		if (latestCounts == null) {
			latestCounts = new int[5];
			Arrays.fill(latestCounts, 0);
		}
		selected = position;
		hasCounts = false;
		// For example, counts {3,0,7,0,0} with only flags 0 and 1 set leave {3,0,0,0,0}, so
		// hasCounts is true and restore is enabled.
		for (int i = 0; i < 5; ++i) {
			if (dialog.selectedFlags[i] && latestCounts[i] != 0) {
				counts[i] = latestCounts[i];
				hasCounts = true;
			} else {
				counts[i] = 0;
			}
		}
		dialog.restoreButton.setEnabled(hasCounts);
		dialog.restoreButton.setTextColor(Color.BLACK);
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount()
	{
		return dialog.files.length;
	}
	
	@Override
	public final Object getItem(int position)
	{
		return dialog.files[position];
	}

	@Override
	public final long getItemId(int id)
	{
		return id;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		FileListViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_file_item, parent, false);
			holder = new FileListViewHolder(this);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (FileListViewHolder)convertView.getTag();
		}
		
		String itemTitle = dialog.files[position].getName();
		if (position == selected) {
			boolean hasAny = false;
			for (int i = 0; i < 5; ++i) {
				if (counts[i] != 0) {
					itemTitle = itemTitle + "\n• " + counts[i] + "条" + categoryNames[i];
					hasAny = true;
				}
			}
			if (!hasAny) {
				itemTitle = itemTitle + "\n• " + AppState.appContext.getString(R.string.no_available_record);
			}
			convertView.setBackgroundResource(R.drawable.listitem_roundrect_focused);
		} else {
			// Recycled views keep their old background, so unselected rows reset it to none.
			convertView.setBackgroundResource(0);
		}
		holder.titleView.setText(itemTitle);
		
		return convertView;
	}
}
