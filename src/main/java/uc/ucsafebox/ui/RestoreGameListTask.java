/*
 * Turns a game list JSON response into rows on the restore screen. doInBackground parses the
 * response, drops games whose packageName matches an installed app (ignoring case) and picks the
 * list header. When fromCache is false it also saves an operation history record and uploads logs.
 * onPostExecute, on the UI thread, fills the games list and loads each icon from the icon
 * directory or requests its download. It then caches the raw response in the game_list file,
 * stores the time in preferences and switches the screen to install mode. cancelled is checked at
 * several points, so a cancelled task stops changing the activity.
 */
package uc.ucsafebox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uc.net.RequestManager;
import uc.ucsafebox.R;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;

public final class RestoreGameListTask extends AsyncTask {
    private RestoreSoftwareActivity activity;
    private JSONObject gameListObject;
    private JSONObject dataObject;
    private JSONObject infoObject;
    private JSONArray gameArray;
    private String responseJson;
    /**
     * A public flag that is only read here. Nothing in this class sets it, and AsyncTask.cancel
     * does not change it.
     */
    public boolean cancelled = false;
    /**
     * When true, parsing writes no history record and calls no log upload.
     */
    private boolean fromCache = false;

    public RestoreGameListTask(RestoreSoftwareActivity activity_, String responseJson_, boolean fromCache_) {
        this.activity = activity_;
        this.responseJson = responseJson_;
        this.fromCache = fromCache_;
    }

    @Override
    protected Object doInBackground(Object... values) {
        return parseResponse();
    }

    private Boolean parseResponse() {
        try {
            // The expected shape is {"rsp": {"rsp_info": {...}, "rsp_data": [...]}}; a missing key
            // throws JSONException, so false is returned and onPostExecute shows the network error.
            this.gameListObject = new JSONObject(this.responseJson);
            this.dataObject = this.gameListObject.getJSONObject("rsp");
            this.infoObject = this.dataObject.getJSONObject("rsp_info");
            gameArray = dataObject.getJSONArray("rsp_data");
            // 过滤掉已经安装的游戏
            JSONArray rspData = new JSONArray();
            // If getInstalledApps returns null, the filter is skipped and the whole list is kept
            // under the uninstalled header.
            SoftwareInfo[] softwares = AppManager.getInstalledApps(true);

            if (softwares == null) {
                activity.gameHeaderText = activity.getString(R.string.uninstalled_game);
                return true;
            }

            // Each game is compared with every installed app, ignoring case, and apps with a null
            // packageName are skipped. A game without a packageName throws, and the whole parse
            // then returns false.
            for (int i = 0, size = this.gameArray.length(); i < size; i++) {
                boolean installed = false;
                for (int k = 0, length = softwares.length; k < length; k++) {
                    if (softwares[k].packageName != null &&
                            softwares[k].packageName.compareToIgnoreCase(this.gameArray.getJSONObject(i).getString("packageName")) == 0) {
                        installed = true;
                        break;
                    }
                }
                if (!installed) {
                    rspData.put(this.gameArray.getJSONObject(i));
                }
            }

            // If every game is already installed, gameArray keeps the full unfiltered list under
            // the installed header; otherwise only the uninstalled games are listed.
            if (rspData.length() == 0) {
                activity.gameHeaderText = activity.getString(R.string.installed_game);
            } else {
                gameArray = rspData;
                activity.gameHeaderText = activity.getString(R.string.uninstalled_game);
            }

            // An operation-history record (type 4, data type 262144) is written only when
            // fromCache is false.
            if(!fromCache) {
                OperationHistory item = new OperationHistory();
                String accout = SafeboxClient.getUserName();
                if(!TextUtils.isEmpty(accout)) {
                    item.accountUid = accout;
                }
                item.opType = 4;
                item.dataType = 262144;
                item.opTime = System.currentTimeMillis();
                item.uploaded = false;

                // The record is only saved when the database can be acquired. It is committed and
                // then released in that order, and uploadLogs runs in either case.
                if(AppState.acquireDb(activity)) {
                    item.save(new OperationHistoryTable());
                    SafeBoxDatabase.getInstance().commitTransaction();
                    AppState.releaseDb(activity);
                }
                activity.uploadLogs();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Object o) {
        // A false result from parsing shows the network error; cancelled is rechecked before each row
        // and before the final UI changes.
        if ((Boolean) o) {
            if (this.cancelled) return;
            try {
                int length = this.gameArray.length();
                activity.gamesListView.setVisibility(View.VISIBLE);
                activity.gamesListView.clearItems();
                activity.gamesListView.setHeader(activity.gameHeaderText, true);

                for (int i = 0, size = length; i < size; i++) {
                    if (this.cancelled) return;

                    SoftwareInfo entry = new SoftwareInfo();
                    String title = this.gameArray.getJSONObject(i).getString("title");
                    Log.v("Game", title);
                    entry.title = title;
                    entry.id = this.gameArray.getJSONObject(i).getInt("id");
                    entry.version = this.gameArray.getJSONObject(i).getString("fileVersionName");
                    entry.pubTime = this.gameArray.getJSONObject(i).getString("updateTime");
                    entry.imagePath = this.gameArray.getJSONObject(i).getString("imagePath");
                    entry.downloadUrl = this.gameArray.getJSONObject(i).getString("downloadUrl");
                    entry.description = this.gameArray.getJSONObject(i).getString("description");
                    entry.packageName = this.gameArray.getJSONObject(i).getString("packageName");

                    String sizeStr = this.gameArray.getJSONObject(i).getString("size"); // #.#M
                    float sizeFloat;
                    try {
                        // Only the "M" suffix is removed, so "3.5M" gives 3.5 × 1024 × 1024 =
                        // 3670016 bytes. A size that can't be parsed becomes 0 instead of failing
                        // the row.
                        sizeFloat = Float.parseFloat(sizeStr.replace("M", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        sizeFloat = 0;
                    }
                    entry.size = (long)(sizeFloat * 1024 * 1024);

                    activity.gamesListView.addItem(entry, 1, 2);

                    // Icons are cached under the icon directory, named by game id. An existing
                    // file is loaded directly and marked in pendingIcons with -1, meaning no
                    // download task. If that file can't be decoded, icon stays null and the
                    // download branch below replaces the -1 with a task id.
                    File iconFile = new File(RestoreSoftwareActivity.getIconDir() + entry.id);
                    if (iconFile.exists()) {
                        activity.pendingIcons.put(entry, -1);
                        entry.icon = Drawable.createFromPath(RestoreSoftwareActivity.getIconDir() + entry.id);
                    }

                    String iconPath = this.gameArray.getJSONObject(i).getString("iconPath"); // game icon download url
                    entry.iconUrl = iconPath;

                    if (entry.icon != null) {
                        activity.gamesListView.setItemIcon(entry.id, entry.icon);
                    } else {
                        int taskId = RequestManager.getInstance(activity).request(iconPath,
                                RestoreSoftwareActivity.getIconDir() + entry.id, activity, 0L);
                        activity.pendingIcons.put(entry, taskId);
                    }
                } // end for

                // 将最新的游戏列表写入缓存
                File cacheFile = new File(AppState.appContext.getFilesDir(), "game_list");
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(cacheFile);
                    stream.write(responseJson.getBytes());
                    stream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    DeviceUtil.closeQuietly(stream);
                }

                // put current time into preferences
                SharedPreferences.Editor editor = AppState.appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE).edit();
                editor.putLong("last_down_game_list", new Date().getTime());
                editor.commit();

                if (this.cancelled) return;

                if (activity.gameLoadingImage != null) {
                    AnimationDrawable animation = (AnimationDrawable) activity.gameLoadingImage.getDrawable();
                    if (animation != null) {
                        animation.stop();
                    }
                }
                activity.gameLoadingImage.setVisibility(View.GONE);
                // The left button gets tag 3 and the install label, and the list switches to
                // selection mode. This only happens after a full build that was not cancelled.
                activity.gameLeftButton.setTag(3);
                activity.gameLeftButton.setText(R.string.install);
                activity.gamesListView.setSelectionMode(true);
                activity.findViewById(R.id.game_loading_layout).setVisibility(View.GONE);

            } catch (JSONException e) {
                // A JSON error in any row abandons the remaining rows and shows the error, unless
                // the task was cancelled, in which case it fails silently. Rows added before the
                // error stay in the list.
                if (!this.cancelled) {
                    e.printStackTrace();
                    RestoreSoftwareActivity.showGameListError(activity);
                    return;
                }
            }
        } else if (!this.cancelled) {
            RestoreSoftwareActivity.showGameListError(activity);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onCancelled() {
    }
}
