/*
 * Downloads icon files for a list of SoftwareInfo entries into a local icons directory, one
 * transfer at a time. setInfos builds a map from suid to download URL and setHandler supplies the
 * receiver, and both must be called before start, or run returns at once. run first reports each
 * icon already on disk by sending message 0x1 with its suid, then downloads the rest in turn.
 * After starting each transfer it blocks on lock until another thread notifies it.
 */
package uc.ucsafebox.core.software;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.util.ApkDownloader;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.TempPaths;

public final class IconLoaderThread extends Thread implements TempPaths 
{
	private String iconDir = "";
	private boolean cancelled = false;
	Object lock = new Object();
	private ApkDownloader downloader = new ApkDownloader();
	private HashMap<String, String> urls = null;
	private SoftwareInfo[] infos = null;
	Handler handler = null;
	String currentName = "";
	
	private ResultListener listener = new DownloadEventHandler(this);
	
	public IconLoaderThread()
	{
		String iconPath;
		// Without a mounted SD card the icons go under the app cache directory instead of external
		// storage.
		if (!DeviceUtil.isSdCardMounted())
		{
			iconPath = AppState.appContext.getCacheDir().getAbsolutePath() +
					"/.ucsafebox/icons";
		} else {
			iconPath = AppState.externalPath + "/.ucsafebox/icons";
		}
		File dir = new File(iconPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		iconDir = dir.getAbsolutePath();
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	private File resolveIcon(String name)
	{
		// Returns the file only when its canonical path lies strictly inside the icon directory; a
		// name such as "../x", a name that resolves to the directory itself, or one that fails to
		// resolve gives null.
		File file = new File(iconDir, name);
		try
		{
			String base = new File(iconDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			if (target.startsWith(base + File.separator))
			{
				return file;
			}
		}
		catch (IOException e)
		{
			Logger.logWarn("invalid icon name: " + name);
		}
		return null;
	}
	
	public final void setInfos(SoftwareInfo[] infos)
	{
		if (infos != null)
		{
			this.infos = infos;
			urls = new HashMap<String, String>();
			for (int i = 0; i < this.infos.length; i++)
			{
				SoftwareInfo info = this.infos[i];
				// Entries lacking either a suid or a URL get no map entry, so run finds an empty
				// URL for them and skips the download.
				if (!TextUtils.isEmpty(info.suid) &&
						!TextUtils.isEmpty(info.downloadUrl))
				{
					urls.put(info.suid, info.downloadUrl);
				}
			}
		}
	}
	
	@Override
	public final void run()
	{
		if (urls == null || handler == null)
			return;
		ArrayList<String> downloadList = new ArrayList<String>();
		// Entries with a null suid, or whose name resolves outside the icon directory, are neither
		// reported nor downloaded.
		for (SoftwareInfo info : infos) {
			if (info.suid != null) {
				String name = info.suid;
				File file = resolveIcon(name);
				if (file == null) {
					continue;
				}
				String existedIcon = (file.exists() ? file.getAbsolutePath() : null);
				if (existedIcon != null) {
					handler.obtainMessage(0x1, info.suid).sendToTarget();
				} else {
					downloadList.add(info.suid);
				}
			}
		}
		for (String iconName : downloadList)
		{
			if (!cancelled)
			{
				currentName = iconName;
				String url = urls.get(currentName);
				if (!TextUtils.isEmpty(url))
				{
					downloader.reset();
					// lock is held while the transfer is set up and started, and wait releases it,
					// so the loop moves to the next icon only after lock has been notified.
					synchronized(lock)
					{
						String localPath = new File(iconDir, currentName).getAbsolutePath();
						
						downloader.setUrl(url);
						downloader.setSavePath(localPath);
						downloader.setListener(listener);
						
						downloader.start();
						try
						{
							lock.wait();
						}
						catch (InterruptedException e)
						{
							Logger.logWarn(this.getClass().getName() + " mmLock interrupted");
						}
					}
				}
			} else {
				return;
			}
		}
	}
}
