/*
 * Lists one directory's children for a chooser, with a fixed up-level row at position 0 followed
 * by the sorted entries. setDirectory rebuilds items from the file system and invalidates the
 * list. getCount, getItem and getView all shift positions by one to make room for the up row. mode
 * chooses what is listed: mode 0 lists directories except ".ucsafebox", and mode 1 lists
 * everything except a ".ucsafebox" directory. selectedIndex is a list position that counts the up
 * row, and getView draws the matching file row highlighted.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

public final class FileSelectAdapter extends BaseAdapter {
    /**
     * Becomes null when setDirectory is given a path that is missing or is not a directory.
     */
    File currentDir;
    private int mode; //Select file or dir?

    public String path; //初始化的时候的目录，或者是选中项的path
    public int selectedIndex = -1;  // 存储的是list中选中的index
    public String selectedPath  = null;  // 存储的是选中项的path

    Context context;
    /**
     * Is null when nothing is listed. It is never an empty array, because it is only allocated
     * when at least one child passes the filter.
     */
    FileEntry[] items;
    private int textColor;
    int lastPosition = 0;
    // How FileEntry.compareTo orders entries of equal priority: 0 by name (the default).
    int sortMode = 0;
    private LayoutInflater inflater;
    /**
     * The one entry returned for position 0 in every listing.
     */
    private final FileEntry upEntry = new FileEntry(this);

    public String selectedDirPath = AppState.externalPath;

    public FileSelectAdapter(Context context, String path, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.path = path;
        this.mode = mode;
    }

    // 列出某一个目录下的文件条目们
    public final void setDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            this.currentDir = directory;
            this.items = null;
            this.path = this.currentDir.getAbsolutePath();
            // 罗列出所有子文件或文件夹
            File[] children = directory.listFiles();  // 该dir下的文件或文件夹，null indicates this is not a directory
            // When listing fails, items stays null and the method returns here, after
            // notifyDataSetInvalidated().
            if (children == null) {
                notifyDataSetInvalidated();
                return;
            }

            // display gathers, in its first count slots, the indices of the children that pass the
            // mode filter. For example, children [a (dir), b.txt, c (dir)] in mode 0 give display
            // [0, 2] and count 2.
            int count = 0, length = children.length;
            int[] display = new int[length];

            for (int i = 0; i < length; i++) {
                if (mode == 0 && children[i].isDirectory()
                        && !children[i].getName().equalsIgnoreCase(".ucsafebox")) {
                    // to show only folders
                    display[count] = i;
                    count++;
                } else if (mode == 1 && (!children[i].isDirectory()
                        || !children[i].getName().equalsIgnoreCase(".ucsafebox"))) {
                    display[count] = i;
                    count++;
                }
            }

            // When no child matches, items stays null and the list shows only the up row.
            if (count > 0) {
                this.items = new FileEntry[count];
                for (int i = 0; i < count; i++) {
                    this.items[i] = new FileEntry(this, children[display[i]]);
                }
                // 排序
                Arrays.sort(this.items);
            }
        } else {
            this.currentDir = null;
            this.items = null;
        }

        // refresh display
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // Always one more than the number of entries, because the up row is counted even when
        // items is null.
        if (this.items == null) {
            return 1;
        }
        return this.items.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is answered before items is touched, since items may be null.
        if (position == 0) {
            return this.upEntry;
        }
        if (position > this.getCount() || this.getCount() == 0) {
            return null;
        }
        return this.items[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FileEntry entry = (FileEntry) this.getItem(position);
        View itemView;
        ItemHolder holder;

        if (view == null) {
            itemView = inflater.inflate(R.layout.pd_select_file_item, null);

            holder = new ItemHolder(this);
            holder.title = (TextView) itemView.findViewById(R.id.pd_item_title);
            holder.icon = (ImageView) itemView.findViewById(R.id.pd_item_icon);
            holder.summary = (TextView) itemView.findViewById(R.id.pd_file_size);

            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ItemHolder) itemView.getTag();
        }

        // The background is reset on every bind, because a recycled row may still carry the
        // focused background of a file that was selected before.
        itemView.setBackgroundResource(R.drawable.listitem_roundrect_states);

        int iconResource = -1;
        if (this.textColor != 0) {
            holder.title.setTextColor(this.textColor);
        }
        // The up row, directory rows and file rows differ in icon and summary. Only file rows show
        // a size, and only they can be highlighted, when their position equals selectedIndex.
        if (entry.kind == -2) {
            iconResource = R.drawable.folder_back;
            holder.title.setText(R.string.file_list_up_level);
            holder.summary.setVisibility(View.GONE);
        } else if (entry.file.isDirectory()) {
            holder.title.setText(entry.file.getName());
            holder.summary.setVisibility(View.GONE);
            iconResource = R.drawable.folder;
        } else if (entry.file.isFile() || mode == 1) {
            iconResource = R.drawable.file_icon;
            holder.title.setText(entry.file.getName());
            holder.summary.setText(DeviceUtil.formatSize(entry.file.length()));
            holder.summary.setVisibility(View.VISIBLE);

            // selectedIndex counts the up row, so the first file in the list is selected at 1, not
            // 0.
            if (position != selectedIndex) {
                itemView.setBackgroundResource(0);
                iconResource = R.drawable.file_icon;
            } else {
                itemView.setBackgroundResource(R.drawable.listitem_roundrect_focused);
            }
        }
        holder.icon.setImageResource(iconResource);

        return itemView;
    }
}
