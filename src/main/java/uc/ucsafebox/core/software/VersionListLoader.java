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
    private SoftwareInfo[] localSoftwares = null;
    private SoftwareInfo[] newVersions = null;
    private AppListTask request = null;
    private int state = 0;

    private final int indexOfSoftware(String name) {
        if (localSoftwares == null) {
            return -1;
        }
        for (int i = 0; i < localSoftwares.length; i++) {
            SoftwareInfo item = localSoftwares[i];
            if (item == null) {
                continue;
            }
            if (name.equals(item.b)) {
                return i;
            }
        }
        return -1;
    }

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
            // every field is followed by 0x7f, every record by one more 0x7f
            for (SoftwareInfo item : newVersions) {
                if (item == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.b)) {
                    fileOutputStream.write(item.b.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.d)) {
                    fileOutputStream.write(item.d.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                fileOutputStream.write(String.valueOf(item.g).getBytes("UTF-8"));
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.l)) {
                    fileOutputStream.write(item.l.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.h)) {
                    fileOutputStream.write(item.h.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                if (!TextUtils.isEmpty(item.i)) {
                    fileOutputStream.write(item.i.getBytes("UTF-8"));
                } else {
                    fileOutputStream.write(" ".getBytes("UTF-8"));
                }
                fileOutputStream.write(0x7f);
                fileOutputStream.write(0x7f);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            Logger.logError(this.getClass().getName() + ": write file " + cacheFile.getAbsolutePath() + "error");
            e.printStackTrace();
        }
    }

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
        }

        String[] splits = contentStream.toString().split("\u007f\u007f");
        cachedList = new SoftwareInfo[splits.length];
        for (int i = 0; i < cachedList.length; i++) {
            String[] mateSplits = splits[i].split("\u007f");
            if (mateSplits.length != 6) {
                cachedList = new SoftwareInfo[0];
                break;
            }
            SoftwareInfo item = new SoftwareInfo();
            item.b = mateSplits[0];
            item.d = mateSplits[1];
            item.g = Long.parseLong(mateSplits[2]);
            item.l = mateSplits[3];
            item.h = mateSplits[4];
            item.i = mateSplits[5];
            int idx = this.indexOfSoftware(item.b);
            if (idx != -1) {
                item.j = localSoftwares[idx].j;
                item.c = localSoftwares[idx].c;
                item.e = localSoftwares[idx].d;
                item.m = localSoftwares[idx].m;
            }

            cachedList[i] = item;
        }
        return cachedList;
    }

    public final int getState() {
        return state;
    }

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
                        item.c = null;
                        if (entry.hasName()) {
                            item.b = entry.getName();
                        } else {
                            continue;
                        }
                        for (SoftwareInfo key : localSoftwares) {
                            if (key.b.equalsIgnoreCase(entry.getName())) {
                                item.c = key.c;
                                item.j = key.j;
                                item.e = key.d;
                                item.m = key.m;
                                break;
                            }
                        }
                        if (entry.hasDesc()) {
                            item.d = entry.getDesc();
                        }
                        if (entry.hasCount()) {
                            item.g = entry.getCount();
                        }
                        if (entry.hasExtra()) {
                            String tmp = entry.getExtra();
                            if (tmp != null) {
                                tmp = TextCodec.transform(tmp);
                            }
                            item.i = tmp;
                        }
                        if (entry.hasNote()) {
                            item.l = entry.getNote();
                        }
                        if (entry.hasLabel()) {
                            item.h = entry.getLabel();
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
        synchronized (this) {
            this.notify();
        }
    }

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
        AccountInfo[] softlist = new AccountInfo[requestSofts.length];
        int idx = 0;
        for (SoftwareInfo item : requestSofts) {
            if (item == null || TextUtils.isEmpty(item.b) || TextUtils.isEmpty(item.d))
                continue;
            CredentialsBuilder app = AccountInfo.getDefaultInstance();
            app.setUsername(item.b);
            app.setPassword(String.valueOf(item.f));
            if (!TextUtils.isEmpty(item.c)) {
                app.setDeviceToken(item.c);
            }
            softlist[idx++] = app.build();
        }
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
        if (this.newVersions != null) {
            saveNewVersionList();
            AppState.newVersionRefresh = false;
        }
        return this.newVersions;
    }
}
