/*
 * Fetches the backup list from the server synchronously. fetchBackupList enqueues an OsidRequest
 * with this object as its listener and blocks on the object's monitor until onStatus stores a
 * result or an error code and notifies. A status of 1 means success; any other status becomes the
 * error code and results become null.
 */
package uc.ucsafebox.core.software;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.net.OsidRequest;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.StatusListener;
import uc.ucsafebox.net.UpdateEntry;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;

public final class BackupListLoader implements StatusListener {
    /**
     * Null after a fetch means failure, an interrupt, or a success reply that carried no item
     * list.
     */
    private SoftwareInfo[] results = null;
    private OsidRequest request;
    /**
     * Set only on failure; stays 0 on success.
     */
    private int errorCode = 0;

    /**
     * On success, each entry that has a key becomes a SoftwareInfo with title, suid and size
     * copied over; an entry that has a version name gets an empty version string. When the item
     * list is null, results stay null, so the caller sees a failure while errorCode is still 0.
     */
    @Override
    public final void onStatus(int what) {
        if (what == 1) {
            SoftwareInfo[] userSetStrV = null;
            if (request == null) {
                userSetStrV = new SoftwareInfo[0];
            } else {
                List<UpdateEntry> dataSet = request.getItems();
                List<SoftwareInfo> tempList = new ArrayList<SoftwareInfo>();
                if (dataSet != null) {
                    for (UpdateEntry entry : dataSet) {
                        if (!entry.hasKey()) {
                            Logger.logInfo("List do not contain uid");
                            continue;
                        }
                        SoftwareInfo item = new SoftwareInfo();
                        if (entry.hasTitle()) {
                            item.title = entry.getTitle();
                        }
                        if (entry.hasKey()) {
                            item.suid = entry.getKey();
                        }
                        if (entry.hasVersionName()) {
                            item.version = "";
                        }
                        if (entry.hasSize()) {
                            item.size = entry.getSize();
                        }
                        tempList.add(item);
                    }
                    userSetStrV = new SoftwareInfo[tempList.size()];
                    tempList.toArray(userSetStrV);
                } else {
                    Logger.logError("SoftBackupInfo is null");
                }
            }
            this.results = userSetStrV;
        } else {
            this.results = null;
            this.errorCode = what;
        }
        // Taking the lock is required to call notify; this wakes the thread waiting in
        // fetchBackupList.
        synchronized (this) {
            this.notify();
        }
    }

    public final SoftwareInfo[] fetchBackupList() {
        // The request is enqueued while this monitor is held, so the notify in onStatus cannot run
        // until wait() has released the lock, and the wakeup is never missed.
        synchronized (this) {
            this.request = new OsidRequest();
            request.setListener(this);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("osid", AppState.getSdkCode());
            request.initParams(params);
            SafeboxClient.getInstance().enqueueRequest(request);
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return this.results;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
