/*
 * Gets the promoted software list, reading the file cache while the last download time stored in
 * shared preferences is under a day old and using the network otherwise. It then posts message 3
 * with the list, or message 4 with the loader status, to SoftwareTaskManager unless the task was
 * cancelled.
 */
package uc.ucsafebox.core.software;

import android.content.Context;
import uc.ucsafebox.util.AppState;

final class PromotedListTask implements Runnable {
    private SoftwareTaskManager owner;

    PromotedListTask(SoftwareTaskManager manager) {
        this.owner = manager;
    }

    @Override
    public final void run() {
        boolean cached = true;
        PromotedSoftwareLoader loader = new PromotedSoftwareLoader();
        long lastGrabTime = AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE)
                                .getLong("last_down_promoted_list", 0L);
        // For example, with lastGrabTime 1,000 and now 86,401,001, the gap is 86,400,001 ms, just
        // over 86,400,000, so the list is fetched again.
        long currentTime = System.currentTimeMillis();
        // never fetched, or last fetch is older than one day
        if (lastGrabTime == 0L || currentTime - lastGrabTime > 24 * 60 * 60 * 1000L) {
            cached = false;
        }
        SoftwareInfo[] result = null;
        if (!cached) {
            result = loader.requestAndWait();
        } else {
            // Only the cache path pauses 500 ms; an interrupted sleep is printed and ignored. If
            // the file yields null, the network is used as a fallback.
            result = PromotedSoftwareLoader.loadFromFile();
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (result == null) {
                result = loader.requestAndWait();
            }
        }
        if (!this.owner.cancelled) {
            if (result != null) {
                this.owner.postMessage(3, result);
            } else {
                this.owner.postMessage(4, Integer.valueOf(loader.getStatus()));
            }
        }
    }
}
