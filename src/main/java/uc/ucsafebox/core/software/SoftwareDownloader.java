/*
 * Downloads one software package in two steps. prepareDownload asks the server for a download URL
 * for a suid, blocks until onStatus answers, then chooses the local file path. startTransfer then
 * hands the URL, path and size to an ApkDownloader, either starting fresh or resuming at an
 * offset. cancel may be called from another thread to stop either step, and failures are reported
 * through resultCode rather than exceptions.
 */
package uc.ucsafebox.core.software;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.StatusListener;
import uc.ucsafebox.net.UpdateEntry;
import uc.ucsafebox.net.UserInfoRequest;
import uc.ucsafebox.util.ApkDownloader;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class SoftwareDownloader implements StatusListener {
    /**
     * 1 cancelled, 2 target directory unset or not a directory, 3 empty suid, 5 negative status, 6
     * status 0 or 51, 9 status 52 or 53; any other failure status is stored as is.
     */
    private int resultCode = 0;
    private String url = null;
    private int fileSize = 0;
    private String savedPath = null;
    private UserInfoRequest request;
    private ResultListener listener = null;
    private ApkDownloader downloader = null;

    private String targetDir = null;

    // thread blocked in prepareDownload, interrupted by cancel() while waiting
    private static Thread workerThread = null;
    /**
     * Checked by onStatus and startTransfer so that work is abandoned once cancel has run.
     */
    private boolean cancelled = false;
    /**
     * True only while prepareDownload is inside wait(), so cancel interrupts the thread only when
     * the interrupt will land on that wait.
     */
    private boolean waiting = false;

    public final int getResultCode() {
        return this.resultCode;
    }

    /**
     * Replies that arrive after cancel are ignored. On failure the status is mapped, e.g. 51 gives
     * resultCode 6, -3 gives 5, 52 gives 9, and 40 stays 40.
     */
    @Override
    public final void onStatus(int what) {
        if (this.cancelled) {
            return;
        }

        if (what == 1) {
            this.url = request.getDownloadUrl();
            UpdateEntry item = request.getAppEntry();
            if (item != null)
                fileSize = item.getSize();
        } else {
            this.url = null;
            this.fileSize = 0;
            if (what == 0 || what == 51) {
                this.resultCode = 6;
            } else if (what < 0) {
                this.resultCode = 5;
            } else if (what == 52 || what == 53) {
                this.resultCode = 9;
            } else {
                this.resultCode = what;
            }
        }
        synchronized (this) {
            this.notify();
        }
    }

    public final void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }

    public final void setListener(ResultListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * setTargetDir must be called first, and this must succeed before startTransfer. Returns true
     * only when a URL arrived and the target directory exists as a directory; otherwise resultCode
     * explains the failure, having been set by onStatus when no URL came back.
     */
    public final boolean prepareDownload(String suid, String title) {
        boolean result = false;

        this.cancelled = false;
        // Because workerThread is static, cancel on any instance targets whichever thread most
        // recently entered this method on any instance.
        SoftwareDownloader.workerThread = Thread.currentThread();

        String imei2 = DeviceUtil.getImei();
        String model = DeviceUtil.getModel();

        if (TextUtils.isEmpty(suid)) {
            this.resultCode = 3;
            return result;
        }

        this.request = new UserInfoRequest();
        this.request.setListener(this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("imei", imei2);
        params.put("ua", model);
        params.put("uid", suid);
        params.put("title", title);
        this.request.setParams(params);

        // The request is enqueued while this monitor is held, so the notify in onStatus cannot
        // come before wait() and be lost.
        synchronized (this) {
            SafeboxClient.getInstance().enqueueRequest(this.request);
            this.waiting = true;
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.waiting = false;
        }
        if (this.cancelled) {
            this.resultCode = 1;
        } else if (this.url != null) {
            if (this.targetDir == null) {
                this.resultCode = 2;
            } else {
                File parentDir = new File(targetDir);
                if (parentDir.exists() && parentDir.isDirectory()) {
                    // The substring keeps the slash: a URL ending ".../files/app.apk" gives
                    // "/app.apk", which File(parent, child) resolves to app.apk inside parentDir.
                    String apkName = this.url.substring(this.url.lastIndexOf("/"));
                    File targetFile = new File(parentDir, apkName);
                    this.savedPath = targetFile.getAbsolutePath();
                    result = true;
                } else {
                    this.resultCode = 2;
                }
            }
        }
        return result;
    }

    public final String getSavedPath() {
        return savedPath;
    }


    /**
     * The downloader is assigned before the cancel check so that cancel() can still reach it. An
     * offset of 0 starts a new transfer, a positive offset resumes at that byte, and a negative
     * offset is only logged.
     */
    public final void startTransfer(int offset) {
        downloader = new ApkDownloader();
        downloader.setUrl(this.url);
        downloader.setTargetPath(this.savedPath);
        downloader.setFileSize(this.fileSize);

        if (listener != null) {
            downloader.setListener(listener);
        }
        if (this.cancelled) {
            return;
        }
        if (offset == 0) {
            downloader.start();
        } else if (offset > 0) {
            downloader.resume(offset);
        } else {
            Logger.logWarn(getClass().getName() + ":transfer pos < 0");
        }
    }

    /**
     * The flag is set first so that onStatus and startTransfer see it; then the pending request is
     * cancelled, a blocked prepareDownload is interrupted, and any running transfer is stopped.
     */
    public final void cancel() {
        this.cancelled = true;
        if (this.request != null) {
            this.request.cancel();
        }
        if (workerThread != null && workerThread.isAlive() && this.waiting) {
            workerThread.interrupt();
        }
        if (this.downloader != null) {
            this.downloader.stop();
        }
    }
}
