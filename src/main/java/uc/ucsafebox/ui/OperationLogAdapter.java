/*
 * Pages OperationHistory records for the operation log list, 20 per page. addRecord appends
 * records and clear resets the list, the page and the selection. Every adapter method maps a row
 * position to record index page * 20 + position. The row whose position equals selectedIndex is
 * drawn expanded, with account and detail lines in white. Other rows show one ellipsized summary
 * line.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uc.ucsafebox.R;
import uc.ucsafebox.history.OperationHistory;

final class OperationLogAdapter extends BaseAdapter {
	private List records = new ArrayList();
	private OperationLogActivity activity;
	private Context context;
	/**
	 * Zero-based index of the page being shown.
	 */
	private int page = 0;
	/**
	 * A position within the current page, not a record index; -1 means no row is selected.
	 */
	private int selectedIndex = -1;

	public OperationLogAdapter(OperationLogActivity context2, Context context) {
		this.activity = context2;
		this.context = context;
	}

	public final void clear() {
		this.records.clear();
		this.page = 0;
		this.selectedIndex = -1;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public final void addRecord(OperationHistory record) {
		this.records.add(record);
	}

	/**
	 * The page stays on the last page instead of moving past it. The selection is cleared because
	 * positions refer to a different page after the move.
	 */
	public final int nextPage() {
		if (page < pageCount() - 1) {
			++page;
		}
		selectedIndex = -1;
		notifyDataSetInvalidated();
		return page;
	}

	public final int previousPage() {
		if (page > 0) {
			--page;
		}
		selectedIndex = -1;
		notifyDataSetInvalidated();
		return page;
	}

	public final int pageCount() {
		// Ceiling division: 41 records give (41 + 19) / 20 = 3 pages, and 0 records give 0, so
		// nextPage's check page < -1 fails and page stays 0.
		return (records.size() + 20 - 1) / 20;
	}

	public final int currentPage() {
		return page;
	}

	@Override
	public final int getCount() {
		int count = records.size();
		// With 20 or fewer records there is a single page holding all of them.
		if (count > 20) {
			if (page == this.pageCount() - 1) {
				// A full last page holds 20 records, not 0
				return (count - 1) % 20 + 1;
			}
			return 20;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		int index = page * 20 + position;
		return index >= records.size() ? null : records.get(index);
	}

	@Override
	public final long getItemId(int position) {
		return page * 20 + position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OperationLogViewHolder holder = null;
		// A recycled row reuses its holder from the tag, so the findViewById lookups happen once
		// per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.operation_log_list_item, null);
			holder = new OperationLogViewHolder(activity);
			holder.dateView = ((TextView) convertView.findViewById(R.id.dt_line));
			holder.contentView = ((TextView) convertView.findViewById(R.id.summury));
			holder.detailView = ((TextView) convertView.findViewById(R.id.src_dest));
			holder.accountView = ((TextView) convertView.findViewById(R.id.uc_account));
			holder.iconView = ((TextView) convertView.findViewById(R.id.starter_icon));
			convertView.setTag(holder);
		} else {
			holder = (OperationLogViewHolder) convertView.getTag();
		}
		int index = page * 20 + position;
		int size = records.size();
		if ((index < 0) || (index >= size)) {
			throw new RuntimeException("Index out of bound.(" + index + "/"
					+ records.size() + ")");
		}
		OperationHistory record = (OperationHistory) records.get(index);
		
		// The check compares the page-relative position, matching how selectedIndex is stored.
		if (selectedIndex == position) {
			final int color = 0xffffffff;
			holder.contentView.setSingleLine(false);
			convertView.setSelected(true);
			convertView.setPressed(true);
			if (!TextUtils.isEmpty(record.accountUid)) {
				holder.accountView.setVisibility(View.VISIBLE);
				holder.accountView.setText(activity.getString(R.string.login_account) + record.accountUid);
			} else {
				holder.accountView.setVisibility(View.GONE);
			}
			String detail = record.getDetail();
			if (!TextUtils.isEmpty(detail)) {
				holder.detailView.setText(detail);
				holder.detailView.setVisibility(View.VISIBLE);
			} else {
				holder.detailView.setVisibility(View.GONE);
			}
			convertView.setBackgroundResource(R.drawable.listitem_focused);
			holder.dateView.setTextColor(color);
			holder.contentView.setTextColor(color);
			holder.detailView.setTextColor(color);
			holder.accountView.setTextColor(color);
			holder.iconView.setTextColor(color);
		} else {
			// Recycled views may have been expanded before, so the detail and account lines are
			// hidden and single-line mode is restored.
			holder.detailView.setVisibility(View.GONE);
			holder.accountView.setVisibility(View.GONE);
			holder.contentView.setSingleLine(true);
			holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
			convertView.setBackgroundResource(R.color.op_hisotry_bg_color);
			final int color = 0xff334455;
			holder.iconView.setTextColor(color);
			holder.dateView.setTextColor(color);
			holder.contentView.setTextColor(color);
		}
		holder.dateView.setText(record.getDateText());
		holder.contentView.setText(record.getSummary(false));
		return convertView;
	}
}
