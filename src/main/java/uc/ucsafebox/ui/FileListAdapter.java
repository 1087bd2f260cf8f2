/*
 * Directory browser adapter that lists the entries of one folder under a fixed "up level" row at
 * position 0. setDirectory reads the folder and keeps subdirectories plus the plain files that
 * pass the folders-only switch and the extension filter, then sorts them. getView builds each row
 * once and caches it under the item's hash code. Because getItemViewType returns -1, the list
 * never recycles rows, so the cache is the only reuse. setFilter and listFoldersOnly only take
 * effect on the next setDirectory call.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import uc.ucsafebox.R;
import uc.ucsafebox.util.Logger;

public final class FileListAdapter extends BaseAdapter
{
	File currentDir;
	/**
	 * Absolute path of the folder last loaded; resetView sets it to an empty string.
	 */
	public String currentPath;
	private LayoutInflater inflater;
	private boolean foldersOnly = false;
	private String filterPattern;
	private FileItem items[];
	/**
	 * The fixed first row; getView recognises it by its typeOrder of -2.
	 */
	private final FileItem upItem = new FileItem(this);
    private static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /**
     * Maps the string form of an item's hashCode to its built row view; cleared only when
     * setDirectory loads a folder.
     */
    private HashMap viewCache = new HashMap();

	private final DecimalFormat sizeFormat = new DecimalFormat("0.#");
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	private boolean showFolderOnly = false;
	private boolean showIcons = true;
	private LinearLayout localEntryView, sdcardEntryView;
	private ListView listView;
	Context context;
	private int textColor;
	int sortMode = 0;

	private static String[] sizeUnits = new String[] {"byte", "KB", "MB", "GB"};
    
    public FileListAdapter(Context context, LinearLayout header,
            LinearLayout footer, ListView listView, String currentPath)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.localEntryView = header;
        this.sdcardEntryView = footer;
        this.listView = listView;
        this.currentPath = currentPath;
    }
    
    public final void listFoldersOnly() {
        this.foldersOnly = true;
    }
	
	public final void setDirectory(File dir)
	{
		// This compares references, so a different File object for the same folder reloads the
		// listing.
		if(this.currentDir == dir)
			return;
		if(dir == null || !dir.exists() || !dir.isDirectory())
		{
			// A null, missing or non-directory argument empties the list, leaving only the up row.
			this.currentDir = null;
			this.items = null;
			this.notifyDataSetChanged();
			return;
		}
		
		this.currentDir = dir;
		this.items = null;
		this.currentPath = this.currentDir.getAbsolutePath();
		// listFiles returns null when the folder cannot be read; items then stays null and
		// getCount is 1.
		File files[] = dir.listFiles();
		if(files == null)
		{
			this.notifyDataSetChanged();
			return;
		}
		
		// filter.
		this.viewCache.clear();
		Logger.logInfo("clearViewCache()...");
		int count = 0;
		// Indexes of the kept entries in files; count ends at most files.length.
		int[] caches = new int[files.length];
		for(int i = 0, len = files.length; i < len; ++i)
		{
			if(!files[i].isDirectory())
			{
			    // when set, plain files are left out and only directories are listed
			    if(this.foldersOnly)
			        continue;
				// Only plain files are tested against the pattern; directories are always kept.
				if(this.filterPattern != null
						&& !Pattern.matches(this.filterPattern, files[i].getName()))
					continue;
			}
			caches[count++] = i;
		}
		
		if(count > 0)
		{
			this.items = new FileItem[count];
			for(int i = 0; i < count; ++i)
				this.items[i] = new FileItem(this, files[caches[i]]);
			// The order comes from FileItem's own compareTo.
			Arrays.sort(this.items);
		}
		this.notifyDataSetChanged();
	}

	public final void setFilter(String filter)
	{
		// For example "txt" becomes ".*\\.((?i)txt)$", which matches "notes.TXT" because
		// Pattern.matches needs the whole name to match and (?i) ignores case.
		if(filter == null || filter.trim().length() == 0)
			this.filterPattern = null;
		else
			this.filterPattern = ".*\\.((?i)" + filter.trim() + ")$";
	}

	public final int getCount()
	{
		// The extra 1 is the up row, so an empty or unreadable folder still gives one row.
		return this.items == null ? 1 : this.items.length + 1;
	}

	public final Object getItem(int position)
	{
		// Position 0 is the up row, and position n is items[n - 1].
		return position == 0 ? this.upItem : position <= this.getCount()
		        && this.getCount() != 0 ? this.items[position - 1] : null;
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final int getItemViewType(int position)
	{
		// -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not hand back old rows as
		// convertView.
		return -1;
	}
	
	/**
	 * Clears the current path, shows the local and SD card entries when present, and hides the list.
	 */
	public final void resetView()
	{
		this.currentPath = "";
        if (this.localEntryView != null)
            this.localEntryView.setVisibility(View.VISIBLE);
        if (this.sdcardEntryView != null)
            this.sdcardEntryView.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.GONE);
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
	    FileItem item = (FileItem) getItem(position);
	    // Rows are reused only for the same item; two items with equal hash codes would share one
	    // view.
	    String cacheKey = String.valueOf(item.hashCode());
	    View view = (View) viewCache.get(cacheKey);
	    if (view == null)
	    {
		    // Gets a list item view
		    view = inflater.inflate(R.layout.select_file_item, null);
		    TextView titleView = (TextView) view.findViewById(R.id.item_title);
		    int iconRes;
		    if (showIcons)
		    {
		        // A textColor of 0 keeps the layout's own title color.
		        if (this.textColor != 0)
		            titleView.setTextColor(this.textColor);
		        if (item.typeOrder == -2)
		        {
		            titleView.setText(R.string.file_list_up_level);
		            iconRes = R.drawable.folder_back;
		        }
		        else if (item.file.isDirectory())
		        {
		            titleView.setText(item.file.getName());
		            iconRes = R.drawable.folder;
		        }
		        else
		        {
		            titleView.setText(item.file.getName());
		            iconRes = R.drawable.file_icon;
		        }
		    }
		    else
		    {
		        // Without icons, plain files get no title text and an icon resource of -1.
		        if (item.typeOrder == -2)
		        {
		            titleView.setText(R.string.file_list_up_level);
		            iconRes = R.drawable.folder_back;
		        }
		        else if (item.file.isDirectory())
		        {
		            titleView.setText(item.file.getName());
		            iconRes = R.drawable.folder;
		        }
		        else
		        {
		            iconRes = -1;
		        }
		    }

		    ImageView imgIcon = (ImageView) view.findViewById(R.id.item_icon);
		    imgIcon.setImageResource(iconRes);

		    view.setTag(item);
		    // The cached row is returned as is on later calls, so changes to showIcons or
		    // textColor do not reach rows already built.
		    viewCache.put(cacheKey, view);
	    }
	    return view;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}
}
