/*
 * Keeps the list of software entries, each with an id, a status in statusMap and, once a download
 * is prepared, a saved path in pathMap. Loading runs on a worker thread per load call, and
 * restoring runs on a RestoreDownloadThread that reads and writes these maps directly. Results go
 * out through postMessage to a handler on the main looper. saveState and restoreState carry the
 * list, maps, traffic counter, download directory and restore flag through a Bundle.
 */
package uc.ucsafebox.core.software;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import uc.ucsafebox.util.Logger;

public final class SoftwareTaskManager
{
	SoftwareCallback callback = null;
	private Handler handler = new ForwardingHandler(this, Looper.getMainLooper());
	private Thread worker = null;
	boolean cancelled = false;
	private Runnable backupRunnable = new BackupListTask(this);
	private Runnable promotedRunnable = new PromotedListTask(this);
	Vector<SoftwareInfo> softwares = new Vector<SoftwareInfo>();
	/**
	 * Maps id to status, with the state in the low 16 bits and an error code in the high 16 bits:
	 * 1 when added, 2 when kept for restore.
	 */
	HashMap<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
	HashMap<Integer, String> pathMap = new HashMap<Integer, String>();
	/**
	 * Sum of the last offset of each download the restore thread ended, with an error or code 16;
	 * zeroed by startRestore.
	 */
	int flowCounter = 0;
	private boolean restoreStarted = false;
	String downloadDir = null;
	private RestoreDownloadThread restoreThread = null;
	
	public final int getStatus(int softId)
	{
		Integer status = statusMap.get(softId);
		if (status == null)
		{
			status = 0;
			Logger.logError("getSoftStatus: can't find softId");
		}
		return status;
	}
	
	public final int findIdBySuid(String suid)
	{
		for (SoftwareInfo info : softwares)
		{
			// The comparison ignores case; 0 means no match, since assigned ids start at 1.
			if (info.suid.equalsIgnoreCase(suid))
			{
				return info.id;
			}
		}
		return 0;
	}

	public final int addSoftware(SoftwareInfo info)
	{
		if (info != null)
		{
			// The new id is one more than the largest existing id: with ids 3 and 7 present the
			// new entry gets 8, and an empty list gives 1.
			int index = 0;
			for (int i = 0; i < softwares.size(); i++)
			{
				if (index <= softwares.get(i).id)
				{
					index = softwares.get(i).id;
				}
			}
			info.id = ++index;
			softwares.add(info);
			statusMap.put(info.id, 1);
			return info.id;
		}
		return 0;
	}
	
	public final void loadBackupList()
	{
		cancelled = false;
		// Each load call replaces worker, and isLoading then tracks only the newest thread.
		worker = new Thread(backupRunnable);
		worker.start();
	}
	
	public final void setStatus(int softId, int status)
	{
		if (statusMap.get(softId) == null)
		{
			Logger.logError("can't find soft Id " + softId + " in task");
		} else {
			statusMap.put(softId, status);
		}
	}

	public final void setIcon(int softId, Drawable icon)
	{
		for (SoftwareInfo info : softwares)
		{
			if (info.id == softId)
			{
				info.icon = icon;
			}
		}
	}
	
	public final void postMessage(int what, Object obj)
	{
		handler.obtainMessage(what, obj).sendToTarget();
	}
	
	public final void saveState(Bundle bundle)
	{
		ArrayList<SoftwareInfo> list;
		if (softwares != null)
		{
			list = new ArrayList<SoftwareInfo>(softwares);
		} else {
			list = null;
		}
		bundle.putParcelableArrayList("restore_softwares", list);
		bundle.putSerializable("restore_software_status", statusMap);
		bundle.putSerializable("restore_software_path", pathMap);
		bundle.putInt("restore_software_flow_counter", flowCounter);
		bundle.putString("restore_software_download_dir", downloadDir);
		bundle.putBoolean("restore_software_start_restore", restoreStarted);
	}
	
	public final void setCallback(SoftwareCallback callback)
	{
		this.callback = callback;
	}
	
	public final void retainSoftwares(int[] ids)
	{
		ArrayList<SoftwareInfo> kept = new ArrayList<SoftwareInfo>();
		// Sorting happens in place, so the caller's array is reordered; binarySearch needs it
		// sorted.
		Arrays.sort(ids);
		for (SoftwareInfo info : softwares)
		{
			if (Arrays.binarySearch(ids, info.id) < 0)
			{
				statusMap.remove(info.id);
			} else {
				// Kept entries get status 2, which the restore thread treats as pending.
				statusMap.put(info.id, 2);
				kept.add(info);
			}
		}
		softwares.retainAll(kept);
	}

	public final int[] addSoftwares(SoftwareInfo[] objs)
	{
		if (objs != null)
		{
			int[] ids = new int[objs.length];
			for (int i = 0; i < objs.length; i++)
			{
				// A null element gets id 0 and is not added.
				int id = this.addSoftware(objs[i]);
				ids[i] = id;
			}
			return ids;
		} else {
			return null;
		}
	}
	
	public final void loadPromotedList()
	{
		cancelled = false;
		worker = new Thread(promotedRunnable);
		worker.start();
	}

	public final void cancelDownload(int softId)
	{
		if (restoreThread != null)
		{
			if (restoreThread.downloader != null)
			{
				// Only the entry being downloaded right now can be cancelled; any other id is
				// ignored.
				if (restoreThread.currentId == softId)
				{
					restoreThread.downloader.cancel();
				}
			}
		}
	}
	
	public final void restoreState(Bundle savedInstanceState)
	{
		ArrayList<SoftwareInfo> list = 
				savedInstanceState.getParcelableArrayList("restore_softwares");
		// A missing list keeps the current entries, while the maps, counter, directory and flag
		// are always overwritten.
		if (list != null)
		{
			softwares = new Vector<SoftwareInfo>(list);
		}
		statusMap = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("restore_software_status");
		pathMap = (HashMap<Integer, String>) savedInstanceState.getSerializable("restore_software_path");
		flowCounter = savedInstanceState.getInt("restore_software_flow_counter");
		downloadDir = savedInstanceState.getString("restore_software_download_dir");
		restoreStarted = savedInstanceState.getBoolean("restore_software_start_restore");
	}
	
	public final void setDownloadDir(String path)
	{
		this.downloadDir = path;
	}
	
	public final String getSavePath(int softId)
	{
		return pathMap.get(softId);
	}

	public final void loadNewVersions()
	{
		cancelled = false;
		SoftwareFetchTask task = new SoftwareFetchTask(this);
		worker = new Thread(task);
		worker.start();
	}
	
	public final SoftwareInfo findById(int id)
	{
		for (SoftwareInfo info : softwares)
		{
			if (info.id == id)
			{
				return info;
			}
		}
		return null;
	}

	public final SoftwareInfo[] getAllSoftwares() {
		SoftwareInfo[] outSoft = new SoftwareInfo[softwares.size()];
		softwares.toArray(outSoft);
		return outSoft;
	}

	/**
	 * Only status exactly 6 counts. An empty suid leaves a null slot in the array.
	 */
	public final String[] getDownloadedSuids()
	{
		ArrayList<SoftwareInfo> selectedSoftwares = new ArrayList<SoftwareInfo>();
		for (SoftwareInfo info : softwares)
		{
			Integer stat = statusMap.get(info.id);
			if (stat != null && stat == 6)
			{
				selectedSoftwares.add(info);
			}
		}
		String[] names = new String[selectedSoftwares.size()];
		for (int i = 0; i < names.length; i++)
		{
			String name = selectedSoftwares.get(i).suid;
			if (!TextUtils.isEmpty(name))
			{
				names[i] = name;
			}
		}
		return names;
	}
	
	public final void startRestore()
	{
		if (restoreThread != null)
		{
			// A running restore is told to stop before the new thread is created.
			stopRestore();
		}
		this.flowCounter = 0;
		this.restoreStarted = true;
		restoreThread = new RestoreDownloadThread(this);
		restoreThread.setName("------- Restore Software Download Thread -------");
		restoreThread.start();
	}
	
	public final void resumeRestore()
	{
		if (this.restoreStarted)
		{
			restoreThread = new RestoreDownloadThread(this);
			restoreThread.setName("------- Restore Software Download Thread -------");
			// The thread is started only when something is pending; otherwise restoreThread holds
			// an unstarted thread and isRestoring returns false.
			if (restoreThread.nextPending() != null)
			{
				restoreThread.start();
			}
		}
	}
	
	public final void stopRestore()
	{
		if (restoreThread != null)
		{
			restoreThread.stopRunning();
			restoreThread = null;
			// With restoreStarted cleared, resumeRestore does nothing until startRestore runs
			// again.
			restoreStarted = false;
		}
	}
	
	public final boolean isRestoring() {
		return restoreThread != null && restoreThread.isAlive();
	}
	
	/**
	 * True while a list started by loadBackupList, loadPromotedList or loadNewVersions is still loading.
	 */
	public final boolean isLoading() {
		return worker != null && worker.isAlive();
	}
	
	public final void reset()
	{
		// The restore thread is told to stop before the list and maps are emptied; flowCounter and
		// downloadDir are left unchanged.
		stopRestore();
		pathMap.clear();
		statusMap.clear();
		softwares.clear();
		restoreStarted = false;
		restoreThread = null;
	}
	
	public final int getFlowCounter()
	{
		return this.flowCounter;
	}
}
