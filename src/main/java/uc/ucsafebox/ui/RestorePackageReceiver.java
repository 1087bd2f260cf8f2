/*
 * Marks the package named in a broadcast as complete in RestoreSoftwareActivity. The name is the
 * intent data after its first colon. If it matches, ignoring case, an entry in installStatus, that
 * game row is completed and set to 4; otherwise the row whose suid equals the name's lowercase hex
 * MD5 is completed and set to 6.
 */
package uc.ucsafebox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.DeviceUtil;

final class RestorePackageReceiver extends BroadcastReceiver {
	
	private RestoreSoftwareActivity activity;
	
	RestorePackageReceiver(RestoreSoftwareActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (activity.softwareListView == null) {
			return;
		}
		String intentUri = intent.getData().toString();
		String packageName = intentUri.substring(intentUri.indexOf(":") + 1);
		byte[] bytes = DeviceUtil.md5(packageName.getBytes(), 0, packageName.length());
		
		StringBuilder sb = new StringBuilder();
		int len = bytes.length;
		for (int i = 0; i < len; ++i) {
			// %02x keeps leading zeros, so byte 0x0a gives "0a" and every byte yields two digits.
			sb.append(String.format("%02x", bytes[i]));
		}
		String md5Str = sb.toString();
		
		Iterator<SoftwareInfo> iter = activity.installStatus.keySet().iterator();
		SoftwareInfo info;
		do {
			if (!iter.hasNext()) {
				int id = activity.software.findIdBySuid(md5Str);
				activity.softwareListView.completeItem(id);
				activity.software.setStatus(id, 6);
				return;
			}
			info = iter.next();
		} while (info.packageName.compareToIgnoreCase(packageName) != 0);
		
		activity.gamesListView.completeItem(info.id);
		activity.installStatus.put(info, 4);
	}
}
