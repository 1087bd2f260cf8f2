package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.core.software.SoftwareCallback;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.Logger;

/**
 * Maps software callback event codes to list and button updates on the activity.
 */
final class RestoreSoftwareListener implements SoftwareCallback {
	
	private RestoreSoftwareActivity activity;
	
	RestoreSoftwareListener(RestoreSoftwareActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onEvent(int type, Object param)
	{
		switch (type) {
		// Codes 1, 3 and 5 carry a SoftwareInfo[] list. The paired codes 2, 4 and 6 carry an
		// Integer error result.
		case 1:
		case 3:
		case 5:
		{
			Logger.logInfo("onListDownload " + type);
			activity.showSoftwareList((SoftwareInfo[])param);
			break;
		}
		case 2:
		case 4:
		case 6:
		{
			Logger.logInfo("onListDownload " + type + " result=" + param);
			activity.handleDownloadError((Integer)param);
			break;
		}
		case 17:
		{
			Integer id = (Integer)param;
			// For events 17 to 20 a null id is skipped. Events 17 and 19 mark the item
			// downloading; 18 and 20 mark it stopped.
			if (id != null) {
				activity.softwareListView.markDownloading(id);
			}
			break;
		}
		case 18:
		{
			Integer value = (Integer)param;
			if (value != null) {
				activity.softwareListView.markStopped(value);
			}
			break;
		}
		case 19:
		{
			if (param != null) {
				Integer value = (Integer)param;
				activity.softwareListView.markDownloading(value.intValue());
			}
			break;
		}
		case 20:
		{
			Integer id = (Integer)param;
			if (id != null) {
				activity.softwareListView.markStopped(id.intValue());
			}
			Logger.logInfo("onDownloadStop " + (Integer)param);
			break;
		}
		case 21:
		{
			activity.softwareListView.refresh();
			Logger.logInfo("onDownloadSuccessed");
			break;
		}
		case 22:
		{
			activity.leftButton.setVisibility(View.VISIBLE);
			activity.leftButton.setClickable(true);
			// Tag 2 is the same tag RestoreSoftwareTask gives its left button when nothing is
			// pending.
			activity.leftButton.setTag(Integer.valueOf(2));
			activity.updateLeftButtonText();
			Logger.logInfo("onAllTaskComplete");
			break;
		}
		}
	}
}
