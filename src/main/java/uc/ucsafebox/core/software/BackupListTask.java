/*
 * Loads the backup list on a worker thread and posts the outcome to SoftwareTaskManager: message 1
 * with the SoftwareInfo array, or message 2 with the loader's error code. Nothing is posted if the
 * manager's cancelled flag was set while the fetch was blocking.
 */
package uc.ucsafebox.core.software;

final class BackupListTask implements Runnable {
    private SoftwareTaskManager owner;

    BackupListTask(SoftwareTaskManager manager) {
        this.owner = manager;
    }

    @Override
    public final void run() {
        BackupListLoader backupSet = new BackupListLoader();
        SoftwareInfo[] result = backupSet.fetchBackupList();
        if (this.owner.cancelled) {
            return;
        }
        if (result != null) {
            this.owner.postMessage(1, result);
        } else {
            this.owner.postMessage(2, Integer.valueOf(backupSet.getErrorCode()));
        }

    }
}
