package uc.ucsafebox.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;

/**
 * Runs on the thread whose Looper it was created with. msg.obj must be a boxed Integer list
 * position; anything else is dropped.
 */
final class OptimizeHandler extends Handler {
	
	final OptimizeBootAppActivity activity;
	
	OptimizeHandler(final OptimizeBootAppActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void handleMessage(final Message msg)
	{
		Object obj = msg.obj;
		if (obj == null)
			return;
		if (!(msg.obj instanceof java.lang.Integer)) {
			return;
		}
		int position = (Integer)msg.obj;
		switch (msg.what) {
		// Cases 1 and 2 show dialog 1 and hand the package's entries to a new thread, so the
		// keep or remove work stays off this thread. Case 1 is the "Enable" button and keeps the
		// package at boot; case 2 is the "Disable" button and removes it.
		case 1:
		{
			activity.showDialog(1);
			String packageName = (String)activity.positionPackages.get(position);
			List items = (List)activity.packageEntries.get(packageName);
			new Thread(new OptimizeKeepRunnable(this, items)).start();
			break;
		}
		case 2:
		{
			activity.showDialog(1);
			String packageName = (String)activity.positionPackages.get(position);
			List items = (List)activity.packageEntries.get(packageName);
			new Thread(new OptimizeRemoveRunnable(this, items)).start();
			break;
		}
		case 3:
		{
			String packageName = (String)activity.positionPackages.get(position);
			if (TextUtils.isEmpty(packageName))
				return;
			Uri packageURI;
			if (TextUtils.isEmpty(packageName)) {
				Logger.logError("uninstallApk: packageName invaild");
				return;
			}
			// ask the system to uninstall the package
			packageURI = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
			// Needed because the activity is started from the application context, not from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				AppState.appContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.logError(e.getMessage());
			}
			break;
		}
		}
	}

}
