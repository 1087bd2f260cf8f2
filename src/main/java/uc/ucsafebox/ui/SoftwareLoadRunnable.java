package uc.ucsafebox.ui;

import uc.ucsafebox.R;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.IconLoaderThread;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.core.software.SoftwareThumbnailLoader;

final class SoftwareLoadRunnable implements Runnable{
	/*Members*/
	private RestoreSoftwareActivity activity;

	/*Parameter*/
	private SoftwareInfo[] softwares = null;
	
	public SoftwareLoadRunnable(RestoreSoftwareActivity activity, SoftwareInfo[] softwares){
		/*Instantiate Reference*/
		this.activity = activity;
		/*Set Parameter*/
		this.softwares = softwares;
	}

	public final void run(){
		// List type 3 lists every entry. Other types list only software whose package is not
		// installed.
		if (activity.listType == 3) {
			// The header is the count followed by a suffix. For example, 3 entries give "3" plus
			// the string.
			activity.headerItemText = softwares.length
					+ activity
							.getString(R.string.update_header_view_title);
			
			for (SoftwareInfo software : softwares) {
				/*Add Software Info Item to list*/
				activity.software.addSoftware(software);
				activity.software.setStatus(software.id,
						2);
			}
		} else {
			/*get All Installed Software*/
			SoftwareInfo[] installedItems = AppManager.getInstalledApps(false);
			int itemCount = 0;
			for (SoftwareInfo software : softwares) {
				
				boolean installed = false;
				for (SoftwareInfo installedItem : installedItems) {
					// Entries match by suid (the MD5 of the package name, the only key the server
					// lists carry), case-insensitively, and an installed match lends its icon to
					// the entry.
					if (software.suid.equalsIgnoreCase(installedItem.suid)) {
						installed = true;
						software.icon = installedItem.icon;
						break;
					}
				}

				if (!installed) {
					/*Add Software Info Item to list*/
					activity.software.addSoftware(software);
					itemCount ++;
				}
			}

			/*If Item Count Equal 0, Set Current State to Display All Installed Software*/
			if (0 == itemCount) {
				// With nothing uninstalled, the whole array is passed at once instead of per item.
				activity.software.addSoftwares(softwares);
				/*Set Header View Text*/
				activity.headerItemText = activity
						.getString(R.string.installed_software);
			}else{
				/*Set Header View Text*/
				activity.headerItemText = activity
						.getString(R.string.uninstalled_software);
			}
		}
		/*Create SoftwareThumbnailLoader*/
		activity.softwareFetcher = new SoftwareThumbnailLoader();
		// A new loader is created on every run and given the list handler.
		activity.softwareFetcher.setHandler(activity.listHandler);

		// Icons are loaded on a separate thread only for list type 2.
		if (activity.listType == 2) {
			activity.iconLoader = new IconLoaderThread();
			activity.iconLoader.setHandler(activity.listHandler);
			activity.iconLoader.setInfos(softwares);
			activity.iconLoader.start();
		}

		// listHandler may be null, so the list-loaded task is posted only when it exists. It redraws the
		// list and the left button on the main thread; this runs on a worker thread.
		if (activity.listHandler != null) {
			activity.listHandler.post(activity.listLoadedRunnable);
		}
	}
}
