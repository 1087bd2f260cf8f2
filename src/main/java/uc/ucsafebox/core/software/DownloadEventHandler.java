/*
 * Receives download results for an IconLoaderThread and wakes that thread through its lock object.
 * Type 16 first sends message 1 carrying the thread's current name to its handler; types 1, 4, 32,
 * 48 and 80 are logged as failures. Each of those cases then notifies the lock, and any other type
 * does nothing here.
 */
package uc.ucsafebox.core.software;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.util.Logger;

final class DownloadEventHandler implements ResultListener {
    private IconLoaderThread task;

    DownloadEventHandler(IconLoaderThread iconDownloadTask) {
        this.task = iconDownloadTask;
    }

    @Override
    public final void onResult(int resultType, Object item) {
        switch (resultType) {
            case 1:
            case 4:
            case 32:
            case 48:
            case 80: {
                Logger.logWarn(getClass().getName() + " Download Icon failed. type :" + resultType);
                synchronized (task.lock) {
                    this.task.lock.notify();
                }
                break;
            }

            case 16: {
                task.handler.obtainMessage(1, task.currentName).sendToTarget();
                synchronized (task.lock) {
                    this.task.lock.notify();
                }
                break;
            }
        }
    }
}
