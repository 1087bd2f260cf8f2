/*
 * Sends the title and suid of each SoftwareInfo in a list to the server in one SoftListRequest,
 * whose outcome goes to the given listener.
 */
package uc.ucsafebox.core.software;

import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.net.BoxInfoBuilder;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.SoftListRequest;
import uc.ucsafebox.net.StatusListener;
import uc.ucsafebox.net.UpdateEntry;
import uc.ucsafebox.util.AppState;

public final class SoftwareListSubmitter
{
	/**
	 * Returns the summed serialized size of the built entries, without osid or request overhead;
	 * every element of softList must be a SoftwareInfo.
	 */
	public static int submit(List softList, StatusListener listener)
	{
		int totalSize = 0;
		SoftListRequest request = new SoftListRequest();
		request.setListener(listener);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		UpdateEntry[] softs = new UpdateEntry[softList.size()];
		
		for (int i = 0; i < softList.size(); i++)
		{
			SoftwareInfo info = (SoftwareInfo) softList.get(i);
			BoxInfoBuilder builder = UpdateEntry.newBuilder();
			builder.setTitle(info.title);
			builder.setKey(info.suid);
			softs[i] = builder.buildPartial();
			totalSize += softs[i].getSerializedSize();
		}
		
		params.put("osid", AppState.getSdkCode());
		params.put("softlist", softs);
		request.setParams(params);
		SafeboxClient.getInstance().enqueueRequest(request);
		return totalSize;
	}
}
