/*
 * Fetches the server's list of promoted software, turns it into SoftwareInfo entries and caches it
 * in a private file named "promoted". requestAndWait enqueues a SoftListPromotedTask with this
 * object as its listener and blocks on this object's monitor. onStatus fills result, calling
 * fetchList on state 1, and then notifies, which releases the caller. fetchList saves the list
 * through saveToFile, which also clears old icons and thumbnails on the SD card and records the
 * save time in shared preferences. loadFromFile reads the cached list back with no network call.
 */
package uc.ucsafebox.core.software;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.SoftListPromotedTask;
import uc.ucsafebox.net.StatusListener;
import uc.ucsafebox.net.UpdateEntry;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.TextCodec;

public final class PromotedSoftwareLoader implements StatusListener
{
	private SoftListPromotedTask task;
	private SoftwareInfo[] result = null;
	private int status = 0;
	
	private static void saveToFile(SoftwareInfo[] infos) throws IOException
	{
		// Cleanup runs only when the SD card is mounted. Every icon file is deleted, but a
		// thumbnail is kept when its name equals the last path segment of some entry's iconUrl,
		// e.g. ".../img/a.png" keeps "a.png".
		if (DeviceUtil.isSdCardMounted())
		{ // delete old icons and unused thumbnails
			File iconDir = new File(AppState.externalPath + "/.ucsafebox/icons");
			if (iconDir.exists() && iconDir.isDirectory())
			{ 
				File[] icons = iconDir.listFiles();
				for (File icon : icons)
				{
					icon.delete();
				}
			}
			File thumbDir = new File(AppState.externalPath + "/.ucsafebox/thumbs");
			if (thumbDir.exists() && thumbDir.isDirectory())
			{
				File[] files = thumbDir.listFiles();
				for (File f: files)
				{
					boolean found = false;
					for (SoftwareInfo info : infos)
					{
						String thumbName = info.iconUrl == null ? null : info.iconUrl.substring(info.iconUrl.lastIndexOf("/") + 1);
						if (f.getName().equals(thumbName))
						{ // existed
							found = true;
							break;
						}
					}
					if (!found) {
						f.delete();
					}
				}
			}
		} // end SD card cleanup
		
		// Each record holds eight fields in order: suid, title, version, size, downloadUrl,
		// iconUrl, pubTime, description, each followed by 0x7F, with one more 0x7F ending the
		// record. Empty fields are written as a single space so that loadFromFile still finds
		// eight fields; null entries are skipped.
		File promotedFile = new File(AppState.appContext.getFilesDir(), "promoted");
		{
			FileOutputStream out = new FileOutputStream(promotedFile);
			for (SoftwareInfo info : infos)
			{
				if (info != null)
				{
					if (!TextUtils.isEmpty(info.suid)) {
						out.write(info.suid.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					if (!TextUtils.isEmpty(info.title)) {
						out.write(info.title.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					if (!TextUtils.isEmpty(info.version)) {
						out.write(info.version.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					out.write(String.valueOf(info.size).getBytes("UTF-8"));
					out.write(0x7F);
					if (!TextUtils.isEmpty(info.downloadUrl)) {
						out.write(info.downloadUrl.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					if (!TextUtils.isEmpty(info.iconUrl)) {
						out.write(info.iconUrl.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					if (!TextUtils.isEmpty(info.pubTime)) {
						out.write(info.pubTime.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					if (!TextUtils.isEmpty(info.description)) {
						out.write(info.description.getBytes("UTF-8"));
					} else {
						out.write(" ".getBytes("UTF-8"));
					}
					out.write(0x7F);
					out.write(0x7F);
				}
			}
			out.flush();
			out.close();
			// update the timestamp
			SharedPreferences.Editor editor = AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE).edit();
			// The timestamp is written only after the file is closed, so an IOException above
			// leaves the old time in place.
			editor.putLong("last_down_promoted_list", (new Date()).getTime());
			editor.commit();
		}
	}
	
	public static SoftwareInfo[] loadFromFile()
	{
		File promotedFile = new File(AppState.appContext.getFilesDir(), "promoted");
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(promotedFile);
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int readCount = 0;
		byte[] buffer = new byte[1024];
		
		try
		{
			while ((readCount = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, readCount);
			}
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
		// Records are split on the doubled separator, then fields on the single one; fields saved
		// as a space come back as " ", not as empty. An empty file gives one empty record with one
		// field instead of eight, so the method returns null.
		String[] strs = out.toString().split("\u007F\u007F");
		if (strs.length == 0)
		{
			return null;
		}
		SoftwareInfo[] infos = new SoftwareInfo[strs.length];
		for (int i = 0; i < infos.length; i++)
		{
			String[] attrs = strs[i].split("\u007F");
			// One record without exactly eight fields discards the whole list rather than
			// returning the records before it.
			if (attrs.length != 8)
			{
				return null;
			}
			SoftwareInfo info = new SoftwareInfo();
			info.suid = attrs[0];
			info.title = attrs[1];
			info.version = attrs[2];
			info.size = Long.parseLong(attrs[3]);
			info.downloadUrl = attrs[4];
			info.iconUrl = attrs[5];
			info.pubTime = attrs[6];
			info.description = attrs[7];
			infos[i] = info;
		}
		return infos;
	}
	
	private SoftwareInfo[] fetchList()
	{
		// With no task an empty array is returned unsaved; with a null result list the empty array
		// is still saved, so the cache file ends up empty.
		SoftwareInfo[] infos = new SoftwareInfo[0];
		
		if (task != null)
		{
			List<UpdateEntry> softwares = task.getResultList();
			ArrayList<SoftwareInfo> infoList = new ArrayList<SoftwareInfo>();
			
			if (softwares != null)
			{
				for (UpdateEntry entry : softwares)
				{
					// An entry without a key is still added, with suid left null.
					if (!entry.hasKey())
					{
						Logger.logError("promoted do not has uid");
					}
					SoftwareInfo info = new SoftwareInfo();
					if (entry.hasTitle())
					{
						info.title = entry.getTitle();
					}
					if (entry.hasKey())
					{ // parse out the uid
						String key = entry.getKey();
						int index = key.indexOf("uid:");
						if (index != -1)
						{
							index += 4;
							// The suid is the text between "uid:" and the next comma, e.g. "x
							// uid:42,y" gives "42". A key without "uid:" gives "".
							String splitResult[] = key.substring(index).split(",");
							if (splitResult != null && splitResult.length > 0)
							{
								info.suid = splitResult[0];
							} else {
								info.suid = "";
							}
						} else {
							info.suid = "";
						}
					}
					if (entry.hasVersionName())
					{ // keep only the first comma-separated part
						String[] splitResult = entry.getVersionName().split(",");
						if (splitResult != null && splitResult.length > 0)
						{
							info.version = splitResult[0];
						}
					}
					if (entry.hasSize())
					{
						info.size = entry.getSize();
					}
					// The entry's icon URL becomes the download URL, and its thumbnail URL becomes
					// iconUrl, which saveToFile uses to decide which thumbnails to keep.
					if (entry.hasIconUrl())
					{
						info.downloadUrl = entry.getIconUrl();
					}
					if (entry.hasThumbnailUrl())
					{
						info.iconUrl = entry.getThumbnailUrl();
					}
					if (entry.hasDescription())
					{
						String description = entry.getDescription();
						if (description != null)
						{
							description = TextCodec.encode(description);
						}
						info.description = description;
					}
					if (entry.hasPubTime()) {
						info.pubTime = entry.getPubTime();
					}
					infoList.add(info);
				}
				infos = new SoftwareInfo[infoList.size()];
				infoList.toArray(infos);
			} else {
				Logger.logError("Softwares is null");
			}
			
			try
			{
				// A failed save is only printed; the freshly built list is still returned.
				saveToFile(infos);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return infos;
	}
	
	@Override
	public final void onStatus(int state)
	{
		// State 1 means the task finished, so the list is built from its results; any other state
		// clears result and is kept for getStatus.
		if (state == 1)
		{
			result = fetchList();
		} else {
			result = null;
			status = state;
		}
		// notify wakes the thread blocked in requestAndWait; taking this monitor succeeds once
		// that thread has released it inside wait.
		synchronized(this)
		{
			notify();
		}
	}
	
	public final SoftwareInfo[] requestAndWait()
	{
		String pro_type = DeviceUtil.getModel();
		String imei = DeviceUtil.getImei();
		// The monitor is held from creating the task until wait releases it, so a callback on
		// another thread waits at onStatus's synchronized block until this thread is waiting, and
		// its notify is not lost.
		synchronized(this)
		{
			task = new SoftListPromotedTask();
			task.setListener(this);
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ua", pro_type);
			params.put("imei", imei);
			
			task.initParams(params);
			SafeboxClient.getInstance().enqueueRequest(task);
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// Null when onStatus saw a state other than 1; if the wait is interrupted first, this is
		// whatever an earlier call left.
		return result;
	}
	
	public final int getStatus()
	{
		// Zero until a request ends in a state other than 1; a later successful request does not
		// reset it.
		return status;
	}
}
