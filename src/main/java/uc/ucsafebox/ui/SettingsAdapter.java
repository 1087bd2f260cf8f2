/*
 * Adapter for the settings list. The row count, icons and titles come from SettingsActivity's
 * arrays, and each row shows the current backup path from AppState. getView also writes into the
 * activity: it copies the path into activity.backupPath and reuses activity.pathRowHolder as its
 * working holder.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;

public final class SettingsAdapter extends BaseAdapter {
   public SettingsAdapter(SettingsActivity activity, Context context) {
      this.activity = activity;
      this.inflater = LayoutInflater.from(context);
   }

   final SettingsActivity activity;
   private LayoutInflater inflater;

   /**
    * The count comes from itemTitles; itemIcons must be at least as long, or binding a row throws
    * ArrayIndexOutOfBoundsException.
    */
   public final int getCount() {
      return activity.itemTitles.length;
   }

   /**
    * Both the item and its id are just the row position.
    */
   public final Object getItem(int position) {
      return position;
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      // A new row gets a SettingsViewHolder stored as its tag, and a recycled row reuses that
      // holder. Either way, activity.pathRowHolder ends up pointing at the row just bound.
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.settings_item_layout, null);
         activity.pathRowHolder = new SettingsViewHolder(activity);
         activity.pathRowHolder.icon = (ImageView)convertView.findViewById(R.id.settingsImageView);
         activity.pathRowHolder.title = (TextView)convertView.findViewById(R.id.settingsTextView);
         activity.pathRowHolder.input = (EditText)convertView.findViewById(R.id.select_path_button);
         convertView.setTag(activity.pathRowHolder);
      } else {
         activity.pathRowHolder = (SettingsViewHolder)convertView.getTag();
      }

      activity.pathRowHolder.icon.setImageResource(activity.itemIcons[position]);
      activity.pathRowHolder.title.setText(activity.itemTitles[position]);
      String path = AppState.backupPath;
      activity.backupPath = AppState.backupPath;
      // Sized to 12 ems; long paths are shortened in the middle so both ends stay readable.
      activity.pathRowHolder.input.setEms(12);
      activity.pathRowHolder.input.setEllipsize(TextUtils.TruncateAt.MIDDLE);
      // Uses the same mapping as PathChangeListener: the files directory shows the local label, an
      // empty or null path shows "/", and any other path is shown as is.
      if (AppState.appContext.getFilesDir().getAbsolutePath().equals(path))
      {
        activity.pathRowHolder.input.setText(R.string.local);
      }
      else if (TextUtils.isEmpty(path))
      {
        activity.pathRowHolder.input.setText("/");
      }
      else
      {
        activity.pathRowHolder.input.setText(path);
      }

      // New listener objects are created on every bind and replace those from the row's previous
      // binding.
      activity.pathRowHolder.input.setOnClickListener(new SettingsClickListener(this));
      activity.pathRowHolder.input.setOnLongClickListener(new ConsumeLongClickListener(this));
      return convertView;
   }
}
