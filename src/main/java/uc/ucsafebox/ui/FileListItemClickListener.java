/*
 * Handles taps in a file-picker list, where position 0 is a synthetic "go up" row and any other
 * position maps to the adapter's items one slot earlier. Going up stops at the external storage
 * root, or where a directory has no parent, and shows a toast there. Readable and writable
 * directories are entered, and files become the selection. All results are written straight into
 * the adapter's shared fields (currentDir through setDirectory, selectedIndex, selectedPath,
 * selectedDirPath).
 */
package uc.ucsafebox.ui;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import uc.ucsafebox.R;

public class FileListItemClickListener implements AdapterView.OnItemClickListener
{
	private FileSelectAdapter m_adapter;

	public FileListItemClickListener(FileSelectAdapter adapter)
	{
		m_adapter = adapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent,
			final View convertView, final int position, final long id)
	{
		FileEntry fileinfo = null;
		// List positions are offset by one from items because row 0 is the up row; for example,
		// position 3 reads items[2].
		if (position > 0)
			fileinfo = m_adapter.items[position - 1];
		else
		{
			// back to parent folder
			fileinfo = new FileEntry(m_adapter);
			// Kind -2 marks the up row, which is built here rather than taken from the adapter.
			fileinfo.kind = -2;
		}

		// clear the selected state
		m_adapter.selectedIndex = -1;

		if (fileinfo.kind == -2)
		{
			File current = m_adapter.currentDir;
			if (current != null)
			{
				// The path match ignores case. If external storage is absent, only a missing
				// parent stops the walk upward.
				File external = Environment.getExternalStorageDirectory();
				// if current directory is same as external directory, it's
				// already the top
				if (external == null || !external.exists()
						|| external.getAbsolutePath().compareToIgnoreCase(
								current.getAbsolutePath()) != 0)
				{
					File parent_file = current.getParentFile();
					if (parent_file != null)
					{
						m_adapter.setDirectory(parent_file);
						return;
					}
				}
			}
			Toast.makeText(m_adapter.context,
					R.string.alread_at_top_level, Toast.LENGTH_LONG).show();
		}
		else if (fileinfo.kind != -2)
		{
			File item = fileinfo.file;
			// An item must be both readable and writable. Otherwise only the toast appears, and
			// the selection stays cleared from above.
			if (!item.canRead() || !item.canWrite())
				Toast.makeText(m_adapter.context,
						R.string.file_cannot_read, Toast.LENGTH_LONG).show();
			else if (item.isDirectory())
			{
				m_adapter.setDirectory(item);
				// This is set after setDirectory, with a trailing slash added to the absolute
				// path.
				m_adapter.selectedDirPath = item.getAbsolutePath() + "/";
			}
			else if (item.isFile())
			{
				m_adapter.selectedPath = item.getAbsolutePath();
				// This stores the list position, not the items index, so it stays offset by one.
				m_adapter.selectedIndex = position;

				m_adapter.notifyDataSetChanged();
			}
		}
	}
}
