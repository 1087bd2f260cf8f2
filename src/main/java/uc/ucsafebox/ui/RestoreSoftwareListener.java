/*
 * Routes events from the software module to RestoreSoftwareActivity by type. Types 1, 3 and 5 hand
 * over a loaded SoftwareInfo array, and types 2, 4 and 6 an Integer load error. Types 17 to 21
 * drive the active row of softwareListView, and 22 shows and enables the left button, tags it 2
 * and updates its text. Other types are ignored.
 */
package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.core.software.SoftwareCallback;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.Logger;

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
		case 1:
		case 3:
		case 5:
		{
			Logger.logInfo("onListDownload " + type);
			RestoreSoftwareActivity.onSoftwareListLoaded(activity, (SoftwareInfo[])param);
			break;
		}
		case 2:
		case 4:
		case 6:
		{
			Logger.logInfo("onListDownload " + type + " result=" + param);
			RestoreSoftwareActivity.showListLoadError(activity, (Integer)param);
			break;
		}
		case 17:
		{
			Integer id = (Integer)param;
			// For events 17 to 20 a null payload is skipped. 17 makes the item with this id the
			// active row, 18 gives its size, 19 its progress and 20 ends it with an error code.
			if (id != null) {
				activity.softwareListView.setActiveItem(id);
			}
			break;
		}
		case 18:
		{
			Integer value = (Integer)param;
			if (value != null) {
				activity.softwareListView.setActiveSize(value);
			}
			break;
		}
		case 19:
		{
			if (param != null) {
				Integer value = (Integer)param;
				activity.softwareListView.setActiveDownloadedBytes(value.intValue());
			}
			break;
		}
		case 20:
		{
			Integer errorCode = (Integer)param;
			if (errorCode != null) {
				activity.softwareListView.finishItem(errorCode.intValue());
			}
			// Logged even when the payload is null, so the log then shows null.
			Logger.logInfo("onDownloadStop " + (Integer)param);
			break;
		}
		case 21:
		{
			// Clears the active row; a later event 17 sets the next one.
			activity.softwareListView.resetActiveItem();
			Logger.logInfo("onDownloadSuccessed");
			break;
		}
		case 22:
		{
			activity.leftButton.setVisibility(View.VISIBLE);
			activity.leftButton.setClickable(true);
			activity.leftButton.setTag(Integer.valueOf(2));
			activity.updateLeftButtonText();
			Logger.logInfo("onAllTaskComplete");
			break;
		}
		}
	}
}
