/*
 * Finds newer versions of locally installed software. requestNewVersions takes the local
 * SoftwareInfo list and returns the list cached in a file unless AppState.newVersionRefresh is
 * set; otherwise it sends each app's suid, versionCode and title to the server and blocks until
 * onStatus delivers the reply. Reply entries are matched back to local entries by suid to fill in
 * title, icon, installed version and package name. A successful network reply is written to the
 * cache file and clears the refresh flag, while state holds the failure status, or 65536 for an
 * empty request list.
 */
package uc.ucsafebox.core.software;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uc.ucsafebox.net.AccountInfo;
import uc.ucsafebox.net.AppListTask;
import uc.ucsafebox.net.BoxInfo;
import uc.ucsafebox.net.CredentialsBuilder;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.StatusListener;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.TextCodec;

public final class VersionListLoader implements StatusListener {
    /**
     * Set by requestNewVersions before the cache is read or the server is asked; both
     * loadCachedList and onStatus read it for matching.
     */
    private SoftwareInfo[] localSoftwares = null;
    /**
     * Null means the last request failed.
     */
    private SoftwareInfo[] newVersions = null;
    private AppListTask request = null;
    private int state = 0;

    /**
     * Matching here is exact and case-sensitive, while onStatus matches ignoring case; returns -1
     * when there is no local list or no match.
     */
    private final int indexOfSuid(String suid) {
        if (localSoftwares == null) {
            return -1;
        }
        for (int i = 0; i < localSoftwares.length; i++) {
            SoftwareInfo item = localSoftwares[i];
            if (item == null) {
                continue;
            }
            if (suid.equals(item.suid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes to ".ucsafebox" under external storage when an SD card is mounted, otherwise under
     * the app's files directory; loadCachedList must choose the same place. Each record holds six
     * fields: suid, version, size, iconUrl, downloadUrl and description.
     */
    private void saveNewVersionList() {
        if (newVersions == null) {
            return;
        }
        File basePath = DeviceUtil.isSdCardMounted() ? Environment.getExternalStorageDirectory() : (AppState.appContext.getFilesDir());
        File baseDir = new File(basePath, ".ucsafebox");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        File cacheFile = new File(baseDir, "new_version_softs");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
            try {
            // every field is followed by 0x7f, every record by one more 0x7f
            for (SoftwareInfo item : newVersions) {
                if (item == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.suid)) {
                    fileOutputStream.write(item.suid.getBytes("UTF-8"));
                } else {
                    // An empty field is written as one space so that two 0x7f bytes never meet
                    // inside a record, where they would look like a record end. Such fields read
                    // back as " ", not as empty.
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.version)) {
                    fileOutputStream.write(item.version.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                fileOutputStream.write(String.valueOf(item.size).getBytes("UTF-8"));
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    fileOutputStream.write(item.iconUrl.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.downloadUrl)) {
                    fileOutputStream.write(item.downloadUrl.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.description)) {
                    fileOutputStream.write(item.description.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                fileOutputStream.write(0x7f);
            }
            fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            Logger.logError(this.getClass().getName() + ": write file " + cacheFile.getAbsolutePath() + "error");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or can't be read, which sends requestNewVersions to
     * the server. Any record that doesn't split into exactly six fields discards the whole list
     * and returns an empty array, which callers accept as a valid cached answer. An empty file
     * also ends that way, since it splits into one blank record.
     */
    private SoftwareInfo[] loadCachedList() {
        SoftwareInfo[] cachedList = null;
        File basePath = DeviceUtil.isSdCardMounted() ? Environment.getExternalStorageDirectory() : (AppState.appContext.getFilesDir());
        File baseDir = new File(basePath, ".ucsafebox");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        File cacheFile = new File(baseDir, "new_version_softs");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cacheFile);
        } catch (FileNotFoundException e1) {
            return cachedList;
        }

        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readLen;
        try {
            while ((readLen = fileInputStream.read(buffer)) != -1) {
                contentStream.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            return cachedList;
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException ignored) {
            }
        }

        // String.split drops trailing empty strings, so the final double terminator adds no extra
        // record; a file holding "A…f6" + 0x7f 0x7f + "B…f6" + 0x7f 0x7f gives two records.
        // Decoding uses the platform default charset, which is UTF-8 on Android.
        String[] splits = contentStream.toString().split("\u007f\u007f");
        cachedList = new SoftwareInfo[splits.length];
        for (int i = 0; i < cachedList.length; i++) {
            String[] mateSplits = splits[i].split("\u007f");
            if (mateSplits.length != 6) {
                cachedList = new SoftwareInfo[0];
                break;
            }
            SoftwareInfo item = new SoftwareInfo();
            item.suid = mateSplits[0];
            item.version = mateSplits[1];
            item.size = Long.parseLong(mateSplits[2]);
            item.iconUrl = mateSplits[3];
            item.downloadUrl = mateSplits[4];
            item.description = mateSplits[5];
            // The cache stores only the six server fields, so the display fields are copied back
            // from the matching local entry.
            int idx = this.indexOfSuid(item.suid);
            if (idx != -1) {
                item.icon = localSoftwares[idx].icon;
                item.title = localSoftwares[idx].title;
                item.installedVersion = localSoftwares[idx].version;
                item.packageName = localSoftwares[idx].packageName;
            }

            cachedList[i] = item;
        }
        return cachedList;
    }

    public final int getState() {
        return state;
    }

    /**
     * On status 1, each entry without a suid is skipped, and the others get local details by a
     * case-insensitive suid match and server fields where present. Descriptions are passed through
     * TextCodec.encode. A reply with no list still gives a non-null empty array. Any other status
     * leaves newVersions null and stores that status in state.
     */
    @Override
    public final void onStatus(int what) {
        if (what == 1) {
            SoftwareInfo[] appInfos = new SoftwareInfo[0];
            if (request != null) {
                List<BoxInfo> dataSet = request.getList();
                List<SoftwareInfo> tempList = new ArrayList<SoftwareInfo>();
                if (dataSet != null) {
                    for (BoxInfo entry : dataSet) {
                        SoftwareInfo item = new SoftwareInfo();
                        item.title = null;
                        if (entry.hasSuid()) {
                            item.suid = entry.getSuid();
                        } else {
                            continue;
                        }
                        for (SoftwareInfo installed : localSoftwares) {
                            if (installed != null && installed.suid != null && installed.suid.equalsIgnoreCase(entry.getSuid())) {
                                item.title = installed.title;
                                item.icon = installed.icon;
                                item.installedVersion = installed.version;
                                item.packageName = installed.packageName;
                                break;
                            }
                        }
                        if (entry.hasVersionName()) {
                            item.version = entry.getVersionName();
                        }
                        if (entry.hasSize()) {
                            item.size = entry.getSize();
                        }
                        if (entry.hasDescription()) {
                            String tmp = entry.getDescription();
                            if (tmp != null) {
                                tmp = TextCodec.encode(tmp);
                            }
                            item.description = tmp;
                        }
                        if (entry.hasThumbnailUrl()) {
                            item.iconUrl = entry.getThumbnailUrl();
                        }
                        if (entry.hasDownloadUrl()) {
                            item.downloadUrl = entry.getDownloadUrl();
                        }
                        tempList.add(item);
                    }
                    appInfos = new SoftwareInfo[tempList.size()];
                    tempList.toArray(appInfos);
                } else {
                    Logger.logError("Softwares is null");
                }
            }
            this.newVersions = appInfos;
        } else {
            this.newVersions = null;
            this.state = what;
        }
        // Wakes the thread waiting in requestNewVersions; taking the lock is required to call
        // notify.
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Returns null with state 65536 for a null or empty input. Without AppState.newVersionRefresh,
     * a non-null cache result is returned without any network call.
     */
    public final SoftwareInfo[] requestNewVersions(SoftwareInfo[] requestSofts) {
        String model = DeviceUtil.getModel();
        request = new AppListTask();
        request.setListener(this);
        if (requestSofts == null || requestSofts.length == 0) {
            Logger.logError("requestNewVersionList : requestSofts is empty");
            this.state = 65536;
            return null;
        }
        this.localSoftwares = requestSofts;
        if (!AppState.newVersionRefresh) { // no refresh requested, try the saved list first
            this.newVersions = this.loadCachedList();
            if (this.newVersions != null) {
                return this.newVersions;
            }
        }
        // Sized to the input length, but entries without a suid or version are skipped, leaving
        // null slots at the end: 5 apps with one lacking a version give 4 built entries and one
        // null.
        AccountInfo[] softlist = new AccountInfo[requestSofts.length];
        int idx = 0;
        for (SoftwareInfo item : requestSofts) {
            if (item == null || TextUtils.isEmpty(item.suid) || TextUtils.isEmpty(item.version))
                continue;
            CredentialsBuilder app = AccountInfo.getDefaultInstance();
            app.setSuid(item.suid);
            // The version code is sent as a decimal string, e.g. 42 becomes "42", and the title is
            // sent only when it is non-empty.
            app.setVersionCode(String.valueOf(item.versionCode));
            if (!TextUtils.isEmpty(item.title)) {
                app.setTitle(item.title);
            }
            softlist[idx++] = app.build();
        }
        // The request is enqueued while this monitor is held so the notify in onStatus cannot come
        // before wait(). An interrupt ends the wait early, and the method then returns whatever
        // newVersions holds.
        synchronized (this) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("ua", model);
            params.put("softlist", softlist);
            request.configure(params);
            SafeboxClient.getInstance().enqueueRequest(request);
            Logger.logInfo(getClass().getName() + ":start communicate and wait");
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.logInfo(getClass().getName() + ":notify or interrupted wait");
        }
        // Only a successful reply is cached; clearing the refresh flag lets later calls use the
        // file instead of the network.
        if (this.newVersions != null) {
            saveNewVersionList();
            AppState.newVersionRefresh = false;
        }
        return this.newVersions;
    }
}
