/*
 * Resolves an app's thumbnail to a local file named after the last path segment of its icon URL.
 * The file lives in a thumbs folder on external storage, or under the cache directory when no SD
 * card is mounted. If the URL or the derived name is empty, or the file already exists, message 2
 * carrying the SoftwareInfo goes to the handler at once. Otherwise an ApkDownloader saves the file
 * and reports back through onResult, which sends the same message 2 for code 16 and for the listed
 * failure codes.
 */
package uc.ucsafebox.core.software;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

import uc.ucsafebox.core.ResultListener;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.ApkDownloader;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.Marker;

/**
 * 为指定的应用软件加载缩略图。无论缩略图已存在、下载成功还是下载失败，都会把SoftwareInfo对象通过消息发送给Handler
 */
public final class SoftwareThumbnailLoader implements Marker, ResultListener {
    /**
     * Must be set through setHandler before loadThumbnail, which posts to it directly; onResult
     * drops every result while it is null.
     */
    private Handler handler;
    private ApkDownloader downloader;

    /**
     * Holds the software from the latest loadThumbnail call and is the obj of every message 2, so
     * a second call before a download ends makes the earlier download report the later software.
     */
    private SoftwareInfo _software;

    public SoftwareThumbnailLoader() {
        this.handler = null;
        this.downloader = null;
        _software = null;
    }

    /**
     * 停止缩略图下载
     */
    public final void cancel() {
        // Only the downloader from the latest loadThumbnail call can be reached; nothing happens
        // when no download was started, for example because the file was already found locally.
        if (downloader == null) {
            return;
        }
        downloader.cancel();
    }

    @Override
    public final void onResult(int code, Object o) {
        if (this.handler == null) {
            return;
        }
        // Codes 1, 4, 32, 48 and 80 are logged as failures, code 16 is sent without logging, and
        // any other code produces no message at all.
        switch (code) {
            case 1:
            case 4:
            case 32:
            case 48:
            case 80:
                Logger
                        .logInfo(getClass().getName() + " Download Thumbnail failed. type :"
                                + code);
                handler.obtainMessage(2, _software).sendToTarget();
                break;
            case 16:
                handler.obtainMessage(2, _software).sendToTarget();
                break;
            default:
                break;
        }
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取software对象的缩略图。注意此方法不是线程安全的，如果要获取多个软件的缩略图，应该获取
     * 一个新的SoftwareThumbnailLoader对象去进行下载。
     *
     * @param software,
     * 此对象的成员变量iconUrl会被使用，它是缩略图的地址 当下载过程结束，会发送消息到Handler
     * 无论成功下载缩略图还是下载失败，消息类型都是2
     */
    public final void loadThumbnail(SoftwareInfo software) {

        if (software == null) {
            Logger
                    .logError(getClass().getName() + ":can't find software");
            return;
        }
        _software = software;
        if (TextUtils.isEmpty(software.iconUrl)) {
            handler.obtainMessage(2,
                    _software).sendToTarget();
            return;
        }
        // lastIndexOf gives -1 for a URL with no slash, so the whole URL becomes the name. A URL
        // ending in a slash yields an empty name, which is caught below. For example, a URL ending
        // in /img/icon.png gives icon.png.
        final String thumbnailName = software.iconUrl.substring(_software.iconUrl
                .lastIndexOf("/") + 1);

        if (TextUtils.isEmpty(thumbnailName)) {
            handler.obtainMessage(2,
                    _software).sendToTarget();
            return;
        }

        File thumbnailDir;
        if (DeviceUtil.isSdCardMounted()) {
            thumbnailDir = new File(AppState.externalPath
                    + "/.ucsafebox/thumbs");
        } else {
            thumbnailDir = new File(AppState.appContext.getCacheDir()
                    .getAbsoluteFile()
                    + "/.ucsafebox/thumbs");
        }

        // Creates the .ucsafebox parent as well as thumbs when either is missing.
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }

        final File thumbnail = new File(thumbnailDir, thumbnailName);
        // Any existing file with this name counts as loaded, with no size or content check, so
        // only missing thumbnails are downloaded.
        if (thumbnail.exists()) {
            handler.obtainMessage(2,
                    _software).sendToTarget();
            return;
        }

        // Each call creates a fresh downloader and replaces the field. This loader is registered
        // as the listener, so completion and failure both come back through onResult.
        downloader = new ApkDownloader();
        downloader.setUrl(_software.iconUrl);
        downloader.setSavePath(thumbnail.getAbsolutePath());
        downloader.setListener(this);
        downloader.start();
    }

}
