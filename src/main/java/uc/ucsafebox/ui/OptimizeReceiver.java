/*
 * Reloads the boot entries and redraws OptimizeBootAppActivity's list on every broadcast received,
 * without reading the intent, so any registered action triggers a full refresh.
 */
package uc.ucsafebox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OptimizeReceiver extends BroadcastReceiver {
	
	private OptimizeBootAppActivity activity;
	
	OptimizeReceiver(OptimizeBootAppActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		OptimizeBootAppActivity.loadBootEntries(activity);
		OptimizeBootAppActivity.refreshList(activity);
	}
}
