/*
 * Looks up installed apps, asks VersionListLoader for newer versions and posts message 5 with the
 * list, or 6 with the loader's state when it returns null. Nothing is posted once the manager's
 * cancelled flag is set.
 */
package uc.ucsafebox.core.software;

import uc.ucsafebox.core.apps.AppManager;

final class SoftwareFetchTask implements Runnable
{
	private SoftwareTaskManager manager;
	
	SoftwareFetchTask(SoftwareTaskManager softManager)
	{
		this.manager = softManager;
	}
	
	public final void run()
	{
		VersionListLoader loader = new VersionListLoader();
		SoftwareInfo[] localList = AppManager.getInstalledApps(false);
		if (this.manager.cancelled)
		{
			return;
		}
		SoftwareInfo[] checkedList = loader.requestNewVersions(localList);
		if (this.manager.cancelled)
		{
			return;
		}
		if (checkedList != null)
		{
			this.manager.postMessage(5, checkedList);
		} else {
			this.manager.postMessage(6, loader.getState());
		}
	}
}
