/*
 * Lists software to restore from a backup, software that has newer versions, or recommended
 * software, and downloads and installs what the user picks. The "listtype" intent extra picks the
 * mode: types 1 and 3 show one software list run by a SoftwareTaskManager and its callback, while
 * type 2 adds a tabbed games list. For that games list this class requests the list, the icons and
 * the APKs itself through RequestManager, and onTaskEvent routes each event back by comparing
 * request ids. Games are queued in installStatus, an insertion-ordered map from SoftwareInfo to a
 * status code, and startNextDownload starts the first queued one. onSaveInstanceState writes the
 * manager state, the button state, both game collections and the partial download size, so that
 * onCreate can rebuild the screen and resume the active download.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.util.ByteArrayBuffer;

import uc.net.RequestManager;
import uc.net.TaskEvent;
import uc.uibase.Density;
import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.history.OperationHistory;
import uc.ucsafebox.history.OperationHistoryTable;
import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LogUploader;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.util.LoginPrefs;
import uc.uiextention.software.RestoreSoftListViewContainer;

import static uc.ucsafebox.util.AppState.appContext;
import static uc.ucsafebox.util.AppState.externalPath;
import static uc.ucsafebox.util.AppState.getSdkCode;
import static uc.ucsafebox.util.AppState.restoreState;
import static uc.ucsafebox.util.AppState.saveState;
import static uc.ucsafebox.util.DeviceUtil.getImei;
import static uc.ucsafebox.util.DeviceUtil.getModel;
import static uc.ucsafebox.util.DeviceUtil.isSdCardMounted;
import static uc.ucsafebox.util.DeviceUtil.md5;
import static uc.ucsafebox.util.DeviceUtil.toHex;

/**
 * Implements TabHost.OnTabChangeListener for the two recommend tabs and the RequestManager task
 * listener that receives every list, icon, thumbnail and APK event issued with this as listener.
 */
public class RestoreSoftwareActivity extends Activity
    implements TabHost.OnTabChangeListener, uc.net.TaskListener
{
    private final String promotedListUrlPrefix = "http://api.softstore.example/secret.php?method=Soft_Nec_PromotedGameList&timestamp=";
    private TextView accountTitleView = null;
    private TabHost _tabHost;
    /**
     * Both containers come from the layout in onCreate, but gamesListView is looked up only when
     * listType is 2, so it stays null in the other modes.
     */
    RestoreSoftListViewContainer gamesListView;
    RestoreSoftListViewContainer softwareListView;
    private TextView navigateTitle;
    /**
     * The tag on leftButton and gameLeftButton chooses the action and the label: 2 means refresh,
     * 3 install and 4 stop install, as updateLeftButtonText maps them.
     */
    TextView leftButton;
    TextView gameLeftButton;
    private TextView rightButton;
    private TextView gameRightButton;
    /**
     * Set in onCreate to the apks folder under the external ".ucsafebox" folder when the SD card
     * is mounted, otherwise to the app cache folder.
     */
    String downloadDir;
    String thumbPath;
    MessageDialog selectDialog = null;
    /**
     * Holds the software list, the per-item statuses and the restore run for the non-game list; it
     * is reset before each load and its state is saved and restored with the activity.
     */
    uc.ucsafebox.core.software.SoftwareTaskManager software = new uc.ucsafebox.core.software.SoftwareTaskManager();
    uc.ucsafebox.core.software.IconLoaderThread iconLoader;
    uc.ucsafebox.core.software.SoftwareThumbnailLoader softwareFetcher;
    /**
     * 1 restores backed-up software, 2 shows recommended software plus games, 3 shows new
     * versions; it is read from the intent in onCreate.
     */
    int listType = 0;
    /**
     * Non-null only between the start of a game download and its first progress event, which uses
     * it to find the folder whose free space is checked.
     */
    String pendingApkPath;
    /**
     * 2 after setDownloadingMode, which makes refreshListView give the header state 2 instead of
     * 1.
     */
    int listMode = 1;
    /**
     * -1 before any request is made; onTaskEvent compares incoming ids against these three to tell
     * list, APK and thumbnail events apart.
     */
    int listRequestId = -1;
    int downloadRequestId = -1;
    int thumbRequestId = -1;
    /**
     * Bytes of game downloads already ended by success, failure, lack of space or destruction;
     * recordRestoreResult adds it to the manager's flow counter.
     */
    long totalDownloaded = 0L;
    /**
     * Bytes of the active game download so far, from progress events; saved as
     * "activity_restore_game_size" so a restored activity can resume from it.
     */
    long currentDownloaded = 0L;
    /**
     * Set when a download event with code 100 arrives while currentDownloaded is 0; the success
     * handler passes the elapsed time since then to RestoreSoftwareTask.
     */
    private long downloadStartTime = 0L;
    /**
     * Maps each games-list entry to its icon request id, or -1 when the icon was read from disk;
     * its key set is also what onSaveInstanceState writes as the saved games list.
     */
    LinkedHashMap pendingIcons = new LinkedHashMap(50, 0.75F, false);
    /**
     * Game install queue: 0 waiting, 1 downloading, 2 ended by failure or lack of space, 3 counted
     * as pending, 4 completed. accessOrder is false, so iteration follows insertion and
     * startNextDownload takes games in list order.
     */
    LinkedHashMap installStatus = new LinkedHashMap(10, 0.75F, false);
    ImageView softwareLoadingImage = null;
    ImageView gameLoadingImage = null;
    TextView softwareErrorText = null;
    TextView gameErrorText = null;
    RestoreGameListTask listParseTask = null;
    LoginRegisterDialog loginDialog;
    SoftwareDetailDialog previewDialog = null;
    /**
     * Header label of the software list; it is saved and restored so refreshListView can redraw
     * the same header.
     */
    String headerItemText = null;
    String gameHeaderText = null;
    /**
     * Set once the selected downloads have started; refreshListView then hides detail buttons and
     * turns off selection, and the header's second flag is its negation.
     */
    boolean beginDownload = false;
    /**
     * Software id saved and restored across recreation; onCreate checks whether the installed
     * package now matches that item's version.
     */
    int requestInstallId;
    DialogInterface.OnDismissListener dismissListener = new RestoreDismissListener(this);
    /**
     * Registered in onCreate for PACKAGE_ADDED with the "package" scheme and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver packageAddedReceiver = new RestorePackageReceiver(this);

    private View.OnClickListener leftClickListener = new RestoreSoftwareClickListener2(this);

    /**
     * Both handlers run on the main looper; listHandler serves the software list, the thumbnail
     * and icon loaders and the delayed back action, gameHandler serves the games list.
     */
    Handler listHandler = new RestoreSoftwareHandler2(this, Looper.getMainLooper());
    private Handler gameHandler = new RestoreSoftwareHandler(this, Looper.getMainLooper());
    private TextView tabTitleView;

    /**
     * Static helper taking the activity as argument; it switches the header to the downloading
     * state used by refreshListView.
     */
    static void setDownloadingMode(RestoreSoftwareActivity activity)
    {
        activity.listMode = 2;
    }

    static void clearBeginDownload(RestoreSoftwareActivity activity)
    {
        activity.beginDownload = false;
    }

    /**
     * The file name is the numeric id plus ".apk"; for id 42 with SD storage this gives
     * downloadDir + "/42.apk". Both the request target and pendingApkPath use this path.
     */
    private String getApkPath(SoftwareInfo info)
    {
        String path = this.downloadDir + "/" + info.id + ".apk";
        return path;
    }

    static String apkPathOf(RestoreSoftwareActivity activity, SoftwareInfo info)
    {
        return activity.getApkPath(info);
    }

    /**
     * Shows the login dialog instead of loading when the restore list is wanted without a login;
     * otherwise it clears the software list, shows the waiting animation and asks the manager for
     * the list chosen by paramInt.
     */
    private void loadListByType(int paramInt)
    {
        // The test reads the field listType rather than paramInt; when the dialog is dismissed
        // dismissListener takes over.
        if ((this.listType == 1) && (!SafeboxClient.isLoggedIn())) {
            this.loginDialog = new LoginRegisterDialog(this);
            this.loginDialog.setOnDismissListener(this.dismissListener);
            this.loginDialog.show();
        } else {
            ((RelativeLayout)findViewById(R.id.software_loading_layout)).setVisibility(View.VISIBLE);
            this.softwareLoadingImage.setVisibility(View.VISIBLE);
            this.softwareErrorText.setVisibility(View.GONE);
            this.softwareListView.clearItems();
            this.softwareLoadingImage.setBackgroundResource(R.anim.progress_waiting_animation);
            AnimationDrawable localAnimationDrawable = (AnimationDrawable)this.softwareLoadingImage.getBackground();
            // The animation is started from a runnable posted to the image view rather than at
            // once.
            this.softwareLoadingImage.post(new RestoreSoftwareAnimationStarter(this,localAnimationDrawable));
            // Kept unclickable until onSoftwareListLoaded or showListLoadError makes it clickable
            // again.
            this.leftButton.setClickable(false);
            // Reset comes first so the old list and statuses are gone before the new callback sees
            // any result.
            this.software.reset();
            this.software.setCallback(this.softwareCallback);
            // 1 loads the backed-up list, 2 the promoted list, 3 the new versions; any other value
            // only logs an error and leaves the animation running.
            switch(paramInt)
            {
                case 1:
                    this.software.loadBackupList();
                    break;
                case 2:
                    this.software.loadPromotedList();
                    break;
                case 3:
                    this.software.loadNewVersions();
                    break;
                default:
                    Logger.logError("List Type is wrong??");
            }
        }

    }

    /**
     * Rebuilds the games tab from the saved bundle. Saved install queues win: the list is rebuilt
     * in download mode and a download that was active is resumed; otherwise a saved games list is
     * redrawn with fresh icon requests, and with neither the list is reloaded from cache or
     * network.
     */
    private void restoreListState(Bundle paramBundle)
    {
        ArrayList localArrayList1 = paramBundle.getParcelableArrayList("activity_restore_game_list");
        ArrayList localArrayList2 = paramBundle.getParcelableArrayList("activity_restore_game_installs");
        ArrayList localArrayList3 = paramBundle.getIntegerArrayList("activity_restore_game_status");
        // The two lists are parallel, status k belonging to game k, so they are used only when
        // both exist, are non-empty and have the same length.
        if ((localArrayList2 != null) && (localArrayList2.size() != 0) && (localArrayList3 != null) && (localArrayList2.size() == localArrayList3.size()))
        {
            String str;
            Drawable localDrawable;
            // The header switches to the downloading label with selection off, as during a running
            // queue.
            this.gamesListView.clearItems();
            this.headerItemText = getString(R.string.downloading);
            this.gamesListView.setHeader(this.headerItemText, false);
            SoftwareInfo localSoftwareInfo1 = null;
            for (int k = 0; k < localArrayList2.size(); k++)
            {
                      // Icons are cached under the icon folder, named by the game's id; a missing
                      // or unreadable file leaves localDrawable null and the item without an icon.
                      str = getIconDir() + ((SoftwareInfo)localArrayList2.get(k)).id;
                      File localFile = new File(str);
                      localDrawable = null;
                      if (localFile.exists())
                        localDrawable = Drawable.createFromPath(localFile.getAbsolutePath());
                      // Status 0 games are only added, so startNextDownload can still pick them up
                      // later.
                      if (((Integer)localArrayList3.get(k)).intValue() == 0) {
                            this.gamesListView.addItem((SoftwareInfo)localArrayList2.get(k), 2, this.listType);
                            if (localDrawable != null)
                                this.gamesListView.setItemIcon(((SoftwareInfo)localArrayList2.get(k)).id, localDrawable);
                      } else if (((Integer)localArrayList3.get(k)).intValue() == 1) {
                            this.gamesListView.addItem((SoftwareInfo)localArrayList2.get(k), 2, this.listType);
                            if (localDrawable != null)
                                this.gamesListView.setItemIcon(((SoftwareInfo)localArrayList2.get(k)).id, localDrawable);
                            this.gamesListView.finishItem(1);
                            // If several entries carry status 1, the last one seen is the one
                            // resumed below.
                            localSoftwareInfo1 = (SoftwareInfo)localArrayList2.get(k);
                      }
                      else if (((Integer)localArrayList3.get(k)).intValue() == 2) {
                          // Status 2 games are added and finished with code 1, like the
                          // downloading entry before it is resumed.
                          this.gamesListView.addItem((SoftwareInfo)localArrayList2.get(k), 2, this.listType);
                          if (localDrawable != null)
                              this.gamesListView.setItemIcon(((SoftwareInfo)localArrayList2.get(k)).id, localDrawable);
                          this.gamesListView.finishItem(1);
                      }
                      else if (((Integer)localArrayList3.get(k)).intValue() == 3) {
                          // Status 3 games are made the active item and then reset.
                          this.gamesListView.addItem((SoftwareInfo)localArrayList2.get(k), 2, this.listType);
                          if (localDrawable != null)
                              this.gamesListView.setItemIcon(((SoftwareInfo)localArrayList2.get(k)).id, localDrawable);
                          this.gamesListView.setActiveItem(Integer.valueOf(((SoftwareInfo)localArrayList2.get(k)).id));
                          this.gamesListView.resetActiveItem();
                      }
                      else if (((Integer)localArrayList3.get(k)).intValue() == 4) {
                          // Status 4 games are shown as completed.
                          this.gamesListView.addItem((SoftwareInfo)localArrayList2.get(k), 2, this.listType);
                          if (localDrawable != null)
                              this.gamesListView.setItemIcon(((SoftwareInfo)localArrayList2.get(k)).id, localDrawable);
                          this.gamesListView.completeItem(((SoftwareInfo)localArrayList2.get(k)).id);
                      }
                      else continue;
                      // Only statuses 0 to 4 reach here; any other code skips the put through the
                      // continue above, so that game is shown nowhere and dropped from the queue.
                      installStatus.put((SoftwareInfo)localArrayList2.get(k), (Integer)localArrayList3.get(k)) ;
            }
            // A game that was downloading restarts its request and becomes the active item, and
            // the button offers stop install.
            if (localSoftwareInfo1 != null) {

                      this.gamesListView.hideDetailButtons();
                      this.gamesListView.setSelectionMode(false);
                      this.gameLeftButton.setTag(Integer.valueOf(4));
                      this.gameLeftButton.setText(R.string.stop_install);
                      // Setting pendingApkPath again makes the first progress event redo the size
                      // record and free-space check.
                      this.pendingApkPath = getApkPath(localSoftwareInfo1);
                      this.currentDownloaded = 0L;
                      // Bundle.getLong yields 0 when the size was never saved. With 300000 saved
                      // bytes, a file of 350000 bytes resumes at 300000, while a file of 200000
                      // bytes restarts at 0.
                      long l = paramBundle.getLong("activity_restore_game_size");
                      File localApkFile = new File(getApkPath(localSoftwareInfo1));
                      // resume from the saved size only when the partial file already holds that much
                      long offset = ((localApkFile.exists()) && (localApkFile.length() >= l)) ? l : 0L;
                      this.downloadRequestId = RequestManager.getInstance(this).request(localSoftwareInfo1.downloadUrl, getApkPath(localSoftwareInfo1), this, offset);
                      this.gamesListView.setActiveItem(Integer.valueOf(localSoftwareInfo1.id));
            }
            else{
                        // No download was active, so the queue is shown as stopped with a refresh
                        // button.
                        this.gamesListView.hideDetailButtons();
                        this.gamesListView.setSelectionMode(false);
                        this.gameLeftButton.setTag(Integer.valueOf(2));
                        this.gameLeftButton.setText(R.string.refresh);
            }
      }
      else
          if ((localArrayList1 == null) || (localArrayList1.size() == 0))
          {
                // A list older than a day, or a cache file that is missing or unreadable, sends a
                // network request instead; an accepted cache read starts the parse task and skips
                // the network.
                if ((isListStale()) || (!loadCachedList())) {
                    // A null target path keeps the response in memory, where onTaskEvent reads it
                    // with getResponse on code 120.
                    this.listRequestId = RequestManager.getInstance(this).request(buildPromotedListUrl(), null, this, 0L);
                }
                showGameLoading();
          }
          else
          {
              // A saved games list is redrawn for selection with the default status 1 and list
              // type 2, not the activity's listType.
              this.gamesListView.setVisibility(View.VISIBLE);
              this.gamesListView.clearItems();
              for (int i = 0; i < localArrayList1.size(); i++)
              {
                SoftwareInfo localSoftwareInfo = (SoftwareInfo)localArrayList1.get(i);
                // -1 records that no icon request is running yet for this entry.
                pendingIcons.put((SoftwareInfo)localArrayList1.get(i), Integer.valueOf(-1));
                gamesListView.addItem(localSoftwareInfo, 1, 2);

                // A cached icon file is decoded directly; the entry still maps to -1.
                if (new File(getIconDir() + localSoftwareInfo.id).exists())
                {
                    pendingIcons.put(localSoftwareInfo, Integer.valueOf(-1));
                    localSoftwareInfo.icon = Drawable.createFromPath(getIconDir() + localSoftwareInfo.id);
                }
                if (localSoftwareInfo.icon != null) {
                  gamesListView.setItemIcon(localSoftwareInfo.id, localSoftwareInfo.icon);
                  continue;
                }
                // Without a usable icon a download to the icon folder starts, and its id is stored
                // so onTaskEvent can match the finished request to this entry.
                int k = RequestManager.getInstance(this).request(localSoftwareInfo.iconUrl, getIconDir() + localSoftwareInfo.id, this, 0L);
                pendingIcons.put(localSoftwareInfo, Integer.valueOf(k));
              }

            // The animation is stopped before the loading image and layout are hidden.
            if (this.gameLoadingImage != null) {
                AnimationDrawable localAnimationDrawable = (AnimationDrawable)this.gameLoadingImage.getDrawable();
                if (localAnimationDrawable != null)
                    localAnimationDrawable.stop();
            }
            this.gameLoadingImage.setVisibility(View.GONE);
            // Tag 3 makes the games button start installing the selected games.
            this.gameLeftButton.setTag(Integer.valueOf(3));
            this.gameLeftButton.setText(R.string.install);
            this.gamesListView.setSelectionMode(true);
            findViewById(R.id.game_loading_layout).setVisibility(View.GONE);
        }
    }

    static void loadList(RestoreSoftwareActivity activity, int type)
    {
        activity.loadListByType(type);
    }

    /**
     * Keeps only the chosen ids in the manager, redraws the list with the downloading header and
     * the manager's statuses, locks selection, switches the button to stop install and starts the
     * restore into downloadDir.
     */
    static void startSelectedDownloads(RestoreSoftwareActivity activity, int[] ids)
    {
        activity.software.retainSoftwares(ids);
        SoftwareInfo[] infos = activity.software.getAllSoftwares();
        activity.softwareListView.clearItems();
        activity.headerItemText = activity.getString(R.string.downloading);
        activity.softwareListView.setHeader(activity.headerItemText, false);
        for (SoftwareInfo info : infos)
        {
            int status = activity.software.getStatus(info.id);
            activity.softwareListView.addItem(info, status, activity.listType);
        }
        // beginDownload is set before the list is locked so a later refreshListView keeps the same
        // locked state.
        activity.beginDownload = true;
        activity.softwareListView.hideDetailButtons();
        activity.softwareListView.setSelectionMode(false);
        activity.leftButton.setTag(Integer.valueOf(4));
        activity.updateLeftButtonText();
        activity.software.setDownloadDir(activity.downloadDir);
        activity.software.startRestore();
    }

    /**
     * Called with the manager's list result. A non-empty result is processed on a new worker
     * thread by SoftwareLoadRunnable; an empty or null one shows a message for the list type and
     * makes refresh available.
     */
    static void onSoftwareListLoaded(RestoreSoftwareActivity activity, SoftwareInfo[] infos)
    {
        if (activity.softwareLoadingImage != null)
        {
            AnimationDrawable localAnimationDrawable = (AnimationDrawable)activity.softwareLoadingImage.getDrawable();
            if (localAnimationDrawable != null)
                localAnimationDrawable.stop();
        }
        // The list work runs off the main thread; UI updates from that runnable must come back
        // through a handler.
        if ((infos != null) && (infos.length != 0))
        {
            SoftwareLoadRunnable listRunnable = new SoftwareLoadRunnable(activity, infos);
            new Thread(listRunnable).start();
        }
        else
        {
            activity.leftButton.setClickable(true);
            activity.leftButton.setTag(Integer.valueOf(2));
            activity.updateLeftButtonText();
            activity.softwareLoadingImage.setVisibility(View.GONE);
            activity.softwareErrorText.setVisibility(View.VISIBLE);
            String message;
            if (activity.listType == 1)
                message = activity.getString(R.string.no_software_need_to_restore);
            else if (activity.listType == 3)
                message = activity.getString(R.string.no_newversion_software);
            else
            {
                // List types other than 1, 2 or 3 return here, leaving the error text shown but
                // empty.
                if (activity.listType != 2)
                    return;
                message = activity.getString(R.string.no_promoted_software);
            }
            if (activity.softwareErrorText != null)
                activity.softwareErrorText.setText(message);
            if (activity.softwareListView != null)
                activity.softwareListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a cached thumbnail in the open preview dialog. Returns true only when the dialog is
     * showing, the info has an icon URL and the cached file decodes; otherwise the caller must
     * fetch it.
     */
    static boolean showCachedThumb(RestoreSoftwareActivity activity, SoftwareInfo info)
    {
        if ((activity.previewDialog != null) && (activity.previewDialog.isShowing()) && (info.iconUrl != null))
        {
            // The cache file name is the URL's last path segment: ".../img/app.png" gives
            // "app.png"; a URL without a slash keeps its whole text.
            String thumbName = info.iconUrl.substring(info.iconUrl.lastIndexOf("/") + 1);
            File thumbFile;
            if (isSdCardMounted())
                thumbFile = new File(externalPath + "/.ucsafebox/thumbs", thumbName);
            else
                thumbFile = new File(activity.getCacheDir().getAbsoluteFile() + "/.ucsafebox/thumbs", thumbName);
            if (thumbFile.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
                if (bitmap != null)
                {
                    activity.previewDialog.setThumbBitmap(bitmap);
                    return true;
                }
                // A file that does not decode is deleted so a later fetch can write it again.
                thumbFile.delete();
            }
            return false;
        }
        return false;
    }

    static void clearLoginDialog(RestoreSoftwareActivity activity)
    {
        activity.loginDialog = null;
    }

    /**
     * Applies an icon that finished downloading for the software list; the name is both the file
     * name in the icon folder and the tag of the image view showing it.
     */
    static void onIconDownloaded(RestoreSoftwareActivity activity, String iconName)
    {
        File iconFile;
        if (isSdCardMounted())
            iconFile = new File(externalPath + "/.ucsafebox/icons", iconName);
        else
            iconFile = new File(activity.getCacheDir().getAbsoluteFile() + "/.ucsafebox/icons", iconName);
        // A file that fails to decode is deleted, and nothing in the list changes.
        Drawable drawable = Drawable.createFromPath(iconFile.getAbsolutePath());
        if (drawable == null)
        {
            if (iconFile.exists())
                iconFile.delete();
        }
        else
        {
            // The view tagged with the name is updated directly if it is on screen; the manager
            // and the list item are updated too, so later redraws keep the icon.
            View view = activity.softwareListView.findViewWithTag(iconName);
            if (view != null)
                ((ImageView)view).setImageDrawable(drawable);
            // The name is mapped back to a numeric id through findIdBySuid before the icon is
            // stored.
            int id = activity.software.findIdBySuid(iconName);
            activity.software.setIcon(id, drawable);
            activity.softwareListView.setItemIcon(id, drawable);
        }
    }

    /**
     * Shows why the software list could not be loaded and turns the button into an enabled
     * refresh.
     */
    static void showListLoadError(RestoreSoftwareActivity activity, int code)
    {
        // Specific codes win over the list type: code 2 gives the auth message, 10 the certificate
        // message, -1 the network message and -2 the server message; code 5 on the restore list
        // (type 1) gives the restore-list failure text.
        String message = code == 2 ? activity.getString(R.string.login_failed_need_auth)
                : code == 10 ? activity.getString(R.string.login_failed_cert_error)
                : code == -1 ? activity.getString(R.string.network_connect_failed)
                : code == -2 ? activity.getString(R.string.server_connect_failed)
                : activity.listType == 1 ? activity.getString(R.string.restore_software_list_download_failed)
                : activity.listType == 2 ? activity.getString(R.string.recommend_software_list_download_failed)
                : activity.listType == 3 ? activity.getString(R.string.upgrade_software_list_download_failed)
                : activity.getString(R.string.software_list_download_failed);
        activity.leftButton.setClickable(true);
        activity.leftButton.setTag(Integer.valueOf(2));
        activity.updateLeftButtonText();
        activity.softwareLoadingImage.setVisibility(View.GONE);
        activity.softwareErrorText.setVisibility(View.VISIBLE);
        activity.softwareErrorText.setText(message);
        if (activity.softwareListView != null)
            activity.softwareListView.setVisibility(View.GONE);
    }

    /**
     * The games list could not be had: the network error is shown in its place and the games
     * button offers a refresh.
     */
    static void showGameListError(RestoreSoftwareActivity activity)
    {
        activity.gameLoadingImage.setVisibility(View.GONE);
        activity.gameErrorText.setVisibility(View.VISIBLE);
        activity.gameErrorText.setText(activity.getString(R.string.network_connect_failed));
        activity.gameLeftButton.setTag(Integer.valueOf(2));
        activity.gameLeftButton.setText(R.string.refresh);
        if (activity.gamesListView != null)
            activity.gamesListView.setVisibility(View.GONE);
    }

    /**
     * The selection tip is kept in selectDialog so onResume can show it again.
     */
    static void showSelectTips(RestoreSoftwareActivity activity)
    {
        activity.selectDialog = new MessageDialog(activity);
        activity.selectDialog.setDialogTitle(activity.getString(R.string.app_name));
        activity.selectDialog.setDialogContent(activity.getString(R.string.pleast_select_software));
        activity.selectDialog.setDialogIcon(2);
        activity.selectDialog.show();
    }

    /**
     * Cancels the icon requests still running for the games list and forgets them.
     */
    static void clearPendingIcons(RestoreSoftwareActivity activity)
    {
        Iterator iterator = activity.pendingIcons.keySet().iterator();
        while (iterator.hasNext())
        {
            SoftwareInfo info = (SoftwareInfo)iterator.next();
            RequestManager.getInstance(activity).cancel(((Integer)activity.pendingIcons.get(info)).intValue());
        }
        // Clearing also empties the set that onSaveInstanceState would save as the games list.
        activity.pendingIcons.clear();
    }

    static void resetCurrentDownloaded(RestoreSoftwareActivity activity)
    {
        activity.currentDownloaded = 0L;
    }

    /**
     * Writes one history row for this run: the operation type comes from the list type, the size
     * is the manager's flow counter plus the game bytes, and the suid lists installed names
     * followed by hashes of installed games' package names.
     */
    static void recordRestoreResult(RestoreSoftwareActivity activity)
    {
        OperationHistory record = new OperationHistory();
        String account = SafeboxClient.getUserName();
        if (!TextUtils.isEmpty(account))
            record.accountUid = account;
        // List type 1 records operation 5, type 2 records 4, type 3 records 3; any other type
        // throws a RuntimeException.
        if (activity.listType == 1)
            record.opType = 5;
        else if (activity.listType == 2)
            record.opType = 4;
        else
        {
            if (activity.listType != 3)
                throw new RuntimeException(activity.getClass().getName() + " unknown type");
            record.opType = 3;
        }
        record.opTime = System.currentTimeMillis();
        record.dataSize = activity.software.getFlowCounter() + activity.totalDownloaded;
        // Software names come from the manager; games count only when their status in
        // installStatus is 4.
        String[] installedNames = activity.software.getDownloadedSuids();
        int installedGames = 0;
        for (SoftwareInfo info : (Set<SoftwareInfo>)activity.installStatus.keySet())
        {
            if (((Integer)activity.installStatus.get(info)).intValue() == 4)
                installedGames++;
        }
        // Non-empty names are joined with commas, a comma being added after each name that is not
        // at the last index.
        StringBuilder nameBuilder = new StringBuilder();
        if (installedNames != null)
        {
            for (int i = 0; i < installedNames.length; i++)
            {
                if (!TextUtils.isEmpty(installedNames[i]))
                {
                    nameBuilder.append(installedNames[i]);
                    if (i < installedNames.length - 1)
                        nameBuilder.append(",");
                }
            }
        }
        StringBuilder packageBuilder = new StringBuilder();
        for (SoftwareInfo info : (Set<SoftwareInfo>)activity.installStatus.keySet())
        {
            if (((Integer)activity.installStatus.get(info)).intValue() == 4)
            {
                // Each completed game contributes the hex MD5 of its package name's bytes in the
                // platform charset, joined by commas.
                byte[] bytes = info.packageName.getBytes();
                String packageHash = toHex(md5(bytes, 0, bytes.length));
                if (packageBuilder.length() != 0)
                    packageBuilder.append(",");
                packageBuilder.append(packageHash);
            }
        }
        String names = nameBuilder.toString();
        // The two parts are joined with one comma: names "a,b" and one game hash h give "a,b,h";
        // with no names the suid is just the hashes.
        String prefix = names.length() != 0 ? names + "," : names;
        record.suid = prefix + packageBuilder.toString();
        // The count is the number of downloaded names plus completed games, added under key 65536.
        record.addCount(65536, installedNames.length + installedGames);
        // Saved only when something was installed and the database can be acquired; LogUploader
        // sends the rows not yet uploaded.
        if (((installedNames.length > 0) || (installedGames != 0)) && AppState.acquireDb(activity))
        {
            record.save(new OperationHistoryTable());
            SafeBoxDatabase.getInstance().commitTransaction();
            AppState.releaseDb(activity);
        }
    }

    /**
     * Thumbnails use the external ".ucsafebox/thumbs" folder when the SD card is mounted and the
     * activity cache otherwise, the same choice showCachedThumb makes; the result ends with "/".
     */
    static String getThumbDir(RestoreSoftwareActivity activity)
    {
        String dir = isSdCardMounted()
                ? externalPath + "/.ucsafebox/thumbs"
                : activity.getCacheDir().getAbsoluteFile() + "/.ucsafebox/thumbs";
        return dir + "/";
    }

    /**
     * The callback object through which the manager reports list results and progress; it is set
     * again after each reset and restore.
     */
    private uc.ucsafebox.core.software.SoftwareCallback softwareCallback = new RestoreSoftwareListener(this);

    /**
     * RequestManager events for this activity. The first argument is the request id and is
     * compared in turn against the list, APK and thumbnail ids; any other id is treated as a
     * games-list icon request. The second argument is the event code: 120 brings a finished
     * response, 130 a failure, 140 a progress step with byte counts.
     */
    @Override
    public void onTaskEvent(int paramInt1, int paramInt2, TaskEvent paramTaskEvent)
    {
        // Games-list request: a finished response is parsed by RestoreGameListTask off the main
        // thread, a failure shows the network error, and code 100 empties the icon map before the
        // new list fills it.
        if (paramInt1 == this.listRequestId)
        {
            if (paramInt2 == 120)
            {
                ByteArrayBuffer localByteArrayBuffer = RequestManager.getInstance(this).getResponse(this.listRequestId);
                // The whole buffer is decoded with the platform charset.
                String str = new String(localByteArrayBuffer.buffer());
                Log.v("Game", "recieve message is" + str);
                // The false flag marks the text as fresh from the network; loadCachedList passes
                // true for the cached copy.
                this.listParseTask = new RestoreGameListTask(this, str, false);
                this.listParseTask.execute();
            }
            else if (paramInt2 == 130)
            {
                showGameListError(this);
            }
            else if (paramInt2 == 100)
            {
                this.pendingIcons.clear();
            }
        }
        else if (this.downloadRequestId == paramInt1)
        {
            // Events for the one active game APK download.
            if (paramInt2 == 140)
            {
                // Progress steps with a total of 0 are ignored.
                if (paramTaskEvent.total != 0)
                {

                    Iterator iterator = null;
                    this.currentDownloaded = paramTaskEvent.downloaded;
                    this.gamesListView.setActiveDownloadedBytes(paramTaskEvent.downloaded);
                    this.gamesListView.setActiveSize(Integer.valueOf(paramTaskEvent.total));
                    // pendingApkPath is non-null only on the first progress step of a download, so
                    // the size record and the space check below run once per download.
                    if (this.pendingApkPath != null)
                    {
                        SoftwareInfo localSoftwareInfo2 = null;
                        // The total becomes the size of the game in status 1, the one being
                        // downloaded.
                        iterator = this.installStatus.keySet().iterator();
                        while (iterator.hasNext())
                        {
                                localSoftwareInfo2 = (SoftwareInfo)iterator.next();
                                if (((Integer)this.installStatus.get(localSoftwareInfo2)).intValue() == 1)
                                {
                                      localSoftwareInfo2.size = paramTaskEvent.total;
                                      break ;
                                }
                        }

                        String str2 = new File(this.pendingApkPath).getParent();
                        StatFs localStatFs = new StatFs(str2);
                        long l1 = localStatFs.getAvailableBlocks();
                        // Free bytes are available blocks times block size, computed in long:
                        // 10000 blocks of 4096 bytes give 40960000 bytes.
                        long l2 = localStatFs.getBlockSize() * l1;
                        this.pendingApkPath = null;
                        // The download needs its total plus 5 MiB (5242880 bytes) free. A 20 MiB
                        // APK needs 26214400 bytes, so 40960000 free passes, while 20000000 free
                        // stops it.
                        if (l2 < 5242880L + paramTaskEvent.total)
                        {

                            Iterator localIterator2 = this.installStatus.keySet().iterator();
                            SoftwareInfo localSoftwareInfo3;

                            while (localIterator2.hasNext())
                            {
                                localSoftwareInfo3 = (SoftwareInfo)localIterator2.next();
                                if (((Integer)this.installStatus.get(localSoftwareInfo3)).intValue() == 1)
                                {
                                    // Lack of space is recorded like a failure: status 2, the
                                    // bytes so far added to the total, the item finished with code
                                    // 8 and the request cancelled.
                                    this.installStatus.put(localSoftwareInfo3,2) ;
                                    break;
                                }
                            }

                            this.totalDownloaded += this.currentDownloaded;
                            this.currentDownloaded = 0L;
                            this.gamesListView.finishItem(8);
                            RequestManager.getInstance(this).cancel(this.downloadRequestId);
                            // The queue moves on to the next waiting game; with none left the
                            // button becomes refresh.
                            if (!startNextDownload())
                            {
                                  this.gameLeftButton.setTag(Integer.valueOf(2));
                                  this.gameLeftButton.setText(R.string.refresh);
                            }
                        }
                    }
                }
            }
            else if (paramInt2 == 120)
            {
                // The bytes are added before RestoreSoftwareTask runs and currentDownloaded is
                // zeroed only after they have been copied into the task arguments.
                this.totalDownloaded += this.currentDownloaded;

                RestoreSoftwareTask localRestoreSoftwareTask = new RestoreSoftwareTask(this);
                // The task receives the bytes of this download and the milliseconds since
                // downloadStartTime.
                Long[] arrayOfLong = new Long[2];
                arrayOfLong[0] = Long.valueOf(this.currentDownloaded);
                arrayOfLong[1] = Long.valueOf(System.currentTimeMillis() - this.downloadStartTime);
                localRestoreSoftwareTask.execute(arrayOfLong);
                this.currentDownloaded = 0L;
            }
            else
            {
                // A failed download gets status 2 and finish code 4, then the next waiting game
                // starts. Code 100 with no bytes yet only records the start time.
                if (paramInt2 == 130)
                {
                    Log.v("Game", "download fail");
                    this.totalDownloaded += this.currentDownloaded;
                    this.currentDownloaded = 0L;
                    this.gamesListView.finishItem(4);


                    Iterator localIterator1 = null;
                    localIterator1 = this.installStatus.keySet().iterator();

                    while (localIterator1.hasNext()) {

                         SoftwareInfo localSoftwareInfo1 = (SoftwareInfo)localIterator1.next();
                         if (((Integer)this.installStatus.get(localSoftwareInfo1)).intValue() == 1)
                         {
                              this.installStatus.put(localSoftwareInfo1,2);
                              break;
                         }
                    }


                    if (!startNextDownload())
                      {
                          this.gameLeftButton.setTag(Integer.valueOf(2));
                          this.gameLeftButton.setText(R.string.refresh);
                      }
                }else if ((paramInt2 == 100) && (this.currentDownloaded == 0L))
                this.downloadStartTime = System.currentTimeMillis();
            }
        }
        else if (this.thumbRequestId == paramInt1)
        {
            // A finished thumbnail is decoded from thumbPath and handed to the preview dialog if
            // one exists.
            if (paramInt2 == 120)
                if (this.previewDialog != null){

                    Bitmap localBitmap = BitmapFactory.decodeFile(this.thumbPath);
                    this.previewDialog.setThumbBitmap(localBitmap);

                }
        }
        else
        {
            // Only finished events for ids held in pendingIcons are handled; any other id or code
            // is ignored.
            if ((!this.pendingIcons.containsValue(Integer.valueOf(paramInt1))) || (paramInt2 != 120))
                return;
            SoftwareInfo localSoftwareInfo = null;
            // Finds the entry whose stored request id equals the event's id.
            Iterator localIterator2 = this.pendingIcons.keySet().iterator();
            while (localIterator2.hasNext()) {
                  SoftwareInfo candidate = (SoftwareInfo)localIterator2.next();
                  if (((Integer)this.pendingIcons.get(candidate)).intValue() == paramInt1) {
                      localSoftwareInfo = candidate;
                      break;
                  }
            }

              // The icon is read from the file named by the game's id in the icon folder; success
              // puts it on the list item.
              localSoftwareInfo.icon = Drawable.createFromPath(getIconDir() + localSoftwareInfo.id);
              if (localSoftwareInfo.icon != null){

                this.gamesListView.setItemIcon(localSoftwareInfo.id, localSoftwareInfo.icon);
                return;
              }

            // An existing file that does not decode is deleted and not fetched again; only a
            // missing file leads to a new request, whose id replaces the old one in pendingIcons.
            File iconFile = new File(getIconDir() + localSoftwareInfo.id);
            if (iconFile.exists())
            {
                iconFile.delete();
                return;
            }
            int i = RequestManager.getInstance(this).request(localSoftwareInfo.iconUrl, getIconDir() + localSoftwareInfo.id, this, 0L);
            this.pendingIcons.put(localSoftwareInfo, Integer.valueOf(i));
        }
    }

    /**
     * Shows the games loading layout and the waiting animation and hides the error text; the
     * caller has already started the request or cache read.
     */
    final void showGameLoading()
    {
        ((RelativeLayout)findViewById(R.id.game_loading_layout)).setVisibility(View.VISIBLE);
        this.gameLoadingImage.setVisibility(View.VISIBLE);
        this.gameErrorText.setVisibility(View.GONE);
        this.gameLoadingImage.setBackgroundResource(R.anim.progress_waiting_animation);
        AnimationDrawable localAnimationDrawable = (AnimationDrawable)this.gameLoadingImage.getBackground();
        this.gameLoadingImage.post(new RestoreSoftwareAnimationTask(this,localAnimationDrawable));
    }

    /**
     * Asks the user to confirm aborting; mode 1 uses RestoreSoftwareRetryListener, mode 2
     * RestoreSoftwareConfirmListener, and any other mode only logs a warning and shows the dialog
     * with just its cancel button.
     */
    final void showAbortTips(int paramInt)
    {
        DialogBuilder localDialogBuilder = new DialogBuilder(this);
        localDialogBuilder.setTitle(R.string.app_name);
        localDialogBuilder.setMessage(R.string.ensure_abort);
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        int i = localDisplayMetrics.widthPixels;
        // The first size value is the shorter screen side less 20: on a 480 by 800 screen it is
        // 460.
        localDialogBuilder.setSize(Math.min(localDisplayMetrics.heightPixels, i) - 20, -2);


        localDialogBuilder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));

        if (paramInt == 1)
            localDialogBuilder.setPositiveButton(R.string.abort,new RestoreSoftwareRetryListener(this));

        else if (paramInt == 2)
            localDialogBuilder.setPositiveButton(R.string.abort,new RestoreSoftwareConfirmListener(this));

            else Logger.logWarn("ShowAbortTips Intent Error:" + paramInt);

        localDialogBuilder.create().show();
    }

    /**
     * Builds a tab label: index 0 reads as the games list, 1 as the application list, any other
     * index leaves it blank.
     */
    private View createTabIndicator(int tabIndex)
    {
        LinearLayout localLinearLayout = new LinearLayout(this);
        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout.setBackgroundResource(R.drawable.tab_indicator_bg);
        localLinearLayout.setGravity(Gravity.CENTER);
        // tabTitleView is replaced on every call, so it refers to the label made last.
        this.tabTitleView = new TextView(this);
        this.tabTitleView.setTextColor(getResources().getColorStateList(R.color.tab_indicator_txtcolor));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16 scaled pixels.
        this.tabTitleView.setTextSize(2, 16.0F);
        localLinearLayout.addView(this.tabTitleView);
        if (tabIndex == 1)
            this.tabTitleView.setText(R.string.application_list);
        else if (tabIndex == 0)
          this.tabTitleView.setText(R.string.games_list);
        return localLinearLayout;
    }

    /**
     * Redraws the software list from the manager's current items and statuses, keeping the header
     * text, the header state from listMode and the selection mode from beginDownload.
     */
    final void refreshListView()
    {
        this.softwareListView.setVisibility(View.VISIBLE);
        this.softwareListView.clearItems();
        this.softwareListView.setHeader(this.headerItemText, !this.beginDownload);
        SoftwareInfo[] arr = this.software.getAllSoftwares();
        for (SoftwareInfo localSoftwareInfo : arr)

            this.softwareListView.addItem(localSoftwareInfo, this.software.getStatus(localSoftwareInfo.id), this.listType);

        if (this.listMode == 2)
          this.softwareListView.setHeaderState(2);
        else
          this.softwareListView.setHeaderState(1);

        if (this.beginDownload){
            this.softwareListView.hideDetailButtons();
            this.softwareListView.setSelectionMode(false);
        }
        else
        this.softwareListView.setSelectionMode(true);
    }

    /**
     * Sets the label from the tag: 2 refresh, 3 install, 4 stop install; a null or other tag
     * leaves the text as it is.
     */
    final void updateLeftButtonText()
    {
        Integer tag = (Integer)this.leftButton.getTag();
        if ((tag != null) && (tag.intValue() == 2))
          leftButton.setText(R.string.refresh);
        else if ((tag != null) && (tag.intValue() == 3))
          leftButton.setText(R.string.install);
        else if ((tag != null) && (tag.intValue() == 4))
          leftButton.setText(R.string.stop_install);
    }

    /**
     * Shows the last account name only while logged in; with no stored account or no login it
     * shows the not-logged-in text.
     */
    final void updateAccountTitle()
    {
        if (this.accountTitleView != null)
        {
            String str = LoginPrefs.lastAccount;
            if (TextUtils.isEmpty(str)) {
              accountTitleView.setText(R.string.not_longined);
          return;
            }else if (SafeboxClient.isLoggedIn())
                this.accountTitleView.setText(getString(R.string.login_account) + str);
            else
                this.accountTitleView.setText(R.string.not_longined);
        }


    }

    /**
     * Starts the first game with status 0 in insertion order: marks it 1, sets pendingApkPath so
     * the first progress step checks space, downloads from offset 0 and makes it active. Returns
     * false when no game is waiting.
     */
    final boolean startNextDownload()
    {
        Iterator localIterator = this.installStatus.keySet().iterator();
        boolean flag = false;
        localIterator = this.installStatus.keySet().iterator();
        while (true)
            if (localIterator.hasNext()){

                SoftwareInfo localSoftwareInfo = (SoftwareInfo)localIterator.next();
                if (((Integer)this.installStatus.get(localSoftwareInfo)).intValue() == 0) {
                    flag = true;
                    this.installStatus.put(localSoftwareInfo, Integer.valueOf(1));
                    this.pendingApkPath = getApkPath(localSoftwareInfo);
                    this.currentDownloaded = 0L;
                    this.downloadRequestId = RequestManager.getInstance(this).request(localSoftwareInfo.downloadUrl, getApkPath(localSoftwareInfo), this, 0L);
                    this.gamesListView.setActiveItem(Integer.valueOf(localSoftwareInfo.id));
                    return flag;
                }
            }
            else break;
        return flag;
    }

    /**
     * Builds the promoted-games request: a local timestamp, an MD5 signature over a fixed prefix
     * plus that timestamp, the URL-encoded device model, the IMEI and the SDK code.
     */
    static String buildPromotedListUrl()
    {
        Time localTime = new Time();
        localTime.setToNow();
        // Time.month counts from 0, hence the +1; the stamp is the year, then two-digit month, day
        // and hour, then ":" minute ":" second.
        String srt1 = String.format("%d%02d%02d%02d:%02d:%02d", new Object[] { Integer.valueOf(localTime.year), Integer.valueOf(1 + localTime.month), Integer.valueOf(localTime.monthDay), Integer.valueOf(localTime.hour), Integer.valueOf(localTime.minute), Integer.valueOf(localTime.second) });

        String str2 = "SIGN_SALT" + srt1;
        // The signature is the hex MD5 of the prefix joined with the timestamp; the server can
        // recompute it from the same timestamp parameter.
        String str3 = ""+toHex(md5(str2.getBytes(), 0, str2.length()));
        String imei = getImei();
        // A null or empty IMEI is replaced by a fixed default string.
        if (( imei == null) || (imei.length() == 0))
          imei = "000000000000000";
        // The model is URL-encoded because device model names can hold spaces.
        String ua = URLEncoder.encode(getModel());
        return "http://api.softstore.example/secret.php?method=Soft_Nec_PromotedGameList&timestamp=" + srt1 + "&" + "sign=" + str3 + "&" + "ua=" + ua + "&" + "imei=" + imei + "&" + "osid=" + getSdkCode();

    }

    /**
     * Icons go under ".ucsafebox/icons" on the SD card when mounted, otherwise under the
     * application cache; the returned path ends with "/" so an id can be appended.
     */
    static String getIconDir()
    {
        String str1;
        if (!isSdCardMounted())
            str1 = appContext.getCacheDir().getAbsolutePath() + "/" + ".ucsafebox/icons";
        else
            str1 = externalPath + "/" + ".ucsafebox/icons";
        String str2 = str1 + "/";
        return str2;
    }

    /**
     * Reads when the games list was last downloaded from the "ucsafebox" preferences under
     * "last_down_game_list"; a missing value counts as 0.
     */
    private static boolean isListStale()
    {
        long lastDownloadTime = appContext.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE).getLong("last_down_game_list", 0L);
        boolean stale = false;
        // Stale when never stored or older than 86400000 ms, one day: a download 30 hours ago is
        // stale, one 5 hours ago is not.
        if ((lastDownloadTime == 0L) || (System.currentTimeMillis() - lastDownloadTime > 86400000L))
          stale = true;
        return stale;
    }

    /**
     * True when any game is waiting (0), downloading (1) or in status 3; an empty map gives false.
     */
    final boolean hasPendingInstalls()
    {
        boolean flag = false;
        Iterator localIterator;

        if  (this.installStatus != null) {
          localIterator = this.installStatus.keySet().iterator();
          SoftwareInfo localSoftwareInfo = null;
          while (localIterator.hasNext()) {
                    localSoftwareInfo = (SoftwareInfo)localIterator.next();
                    if ((((Integer)this.installStatus.get(localSoftwareInfo)).intValue() == 0) || (((Integer)this.installStatus.get(localSoftwareInfo)).intValue() == 1) || (((Integer)this.installStatus.get(localSoftwareInfo)).intValue() == 3)) {
                    flag = true;
                    break;
                }
          }
        }
        return flag;
    }

    /**
     * Reads the whole cached games list from files/game_list and starts RestoreGameListTask on it.
     * Returns false when the file is missing or a read fails, and true once the parse task has
     * started.
     */
    private boolean loadCachedList()
    {
        boolean bool = true;
        File localFile = new File(appContext.getFilesDir(), "game_list");

        try
        {
            // The file is read in 1024-byte chunks into memory until read returns -1.
            FileInputStream localFileInputStream = new FileInputStream(localFile);
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            byte[] arrayOfByte = new byte[1024];
              try
              {
                  while (true) {
                  int i = localFileInputStream.read(arrayOfByte);
                  if (i == -1) {
                  String str = localByteArrayOutputStream.toString();
                  // The true flag marks the text as the cached copy.
                  this.listParseTask = new RestoreGameListTask(this, str, true);
                  this.listParseTask.execute();
                  return bool;
                  }
                  localByteArrayOutputStream.write(arrayOfByte, 0, i);
              
              }
              }
              catch (IOException localIOException)
              {
                  return false;
              }
              finally
              {
                  // The stream is closed on every exit from the read loop; a close failure is
                  // ignored.
                  try
                  {
                      localFileInputStream.close();
                  }
                  catch (IOException localCloseException)
                  {
                  }
              }
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
              bool = false;
        }

          return bool;
    }

    /**
     * Sends the stored logs with a short timeout and without the count check.
     */
    public final void uploadLogs()
    {
        LogUploader localLogUploader = new LogUploader();
        localLogUploader.useShortTimeout();
        localLogUploader.disableCountCheck();
        localLogUploader.uploadLogs(getApplicationContext());
    }

    /**
     * Sets up the screen for the list type from the intent, then either restores the saved state
     * or starts fresh loading.
     */
    protected void onCreate(Bundle paramBundle)
    {
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
        Density.init(getApplicationContext());
        super.onCreate(paramBundle);
        restoreState(paramBundle, getApplicationContext());
        // A missing "listtype" extra defaults to 1, the restore list.
        this.listType = getIntent().getIntExtra("listtype", 1);
        if (this.listType == 2)
          setContentView(R.layout.restore_application);
        else
          setContentView(R.layout.restore_software);
        this.accountTitleView = ((TextView)findViewById(R.id.title_account));
        this.navigateTitle = ((TextView)findViewById(R.id.navigate_title));
        this.softwareLoadingImage = ((ImageView)findViewById(R.id.software_loading_image));
        this.gameLoadingImage = ((ImageView)findViewById(R.id.game_loading_image));
        this.softwareErrorText = ((TextView)findViewById(R.id.software_error_text));
        this.gameErrorText = ((TextView)findViewById(R.id.game_error_text));
        updateAccountTitle();
        // The ".ucsafebox" folder is created before its "apks" child, because mkdir makes only one
        // level.
        if (isSdCardMounted())
        {
            File localFile1 = new File(externalPath + "/" + ".ucsafebox");
            if (!localFile1.exists())
                localFile1.mkdir();
            File localFile2 = new File(externalPath + "/" + ".ucsafebox" + "/" + "apks");
            if (!localFile2.exists())
                localFile2.mkdir();
            this.downloadDir = localFile2.getAbsolutePath();
        }
        else
          this.downloadDir = getCacheDir().getAbsolutePath();

        this.softwareListView = ((RestoreSoftListViewContainer)findViewById(R.id.software_list));
        this.softwareListView.setHandler(this.listHandler);
        this.leftButton = ((TextView)findViewById(R.id.commonLeftButton));
        this.leftButton.setOnClickListener(this.leftClickListener);
        this.rightButton = ((TextView)findViewById(R.id.commonRightButton));
        this.rightButton.setOnClickListener(this.rightClickListener);
        this.rightButton.setText(R.string.back);
        // The receiver must be registered before any install can finish, and onDestroy unregisters
        // it.
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        localIntentFilter.addDataScheme("package");
        registerReceiver(this.packageAddedReceiver, localIntentFilter);
        if (this.listType == 1)
        {
          this.navigateTitle.setText(R.string.restore_software);
        }
        else if (listType == 3) {
          this.navigateTitle.setText(R.string.update_software);
        }
        else
           if (this.listType == 2)
           {

          this.navigateTitle.setText(R.string.recommend_software);

              // Only the recommend layout has the games list, its buttons and the tab host, so
              // these lookups are made for type 2 alone.
              this.gamesListView = ((RestoreSoftListViewContainer)findViewById(R.id.games_list));
              this.gamesListView.setHandler(this.gameHandler);
              this.gameLeftButton = ((TextView)findViewById(R.id.gameLeftButton));
              this.gameRightButton = ((TextView)findViewById(R.id.gameRightButton));
              this.gameRightButton.setText(R.string.back);
              this.gameLeftButton.setOnClickListener(this.leftClickListener);
              this.gameRightButton.setOnClickListener(this.rightClickListener);
              // setup must come before tabs are added when the TabHost is found by id rather than
              // hosted by a TabActivity.
              this._tabHost = ((TabHost)findViewById(R.id.app_tab_host));
              this._tabHost.setup();
              TabSpec localTabSpec1 = this._tabHost.newTabSpec("Game");
              localTabSpec1.setIndicator(createTabIndicator(0));
              localTabSpec1.setContent(R.id.recommend_game_frame);
              this._tabHost.addTab(localTabSpec1);
              TabSpec localTabSpec2 = this._tabHost.newTabSpec("application");
              localTabSpec2.setIndicator(createTabIndicator(1));
              localTabSpec2.setContent(R.id.recommend_app_frame);
              this._tabHost.addTab(localTabSpec2);
              // The games tab opens first.
              this._tabHost.setCurrentTab(0);
              this._tabHost.setOnTabChangedListener(this);

        }
        // A non-null bundle means the activity is being recreated.
        if (paramBundle != null)
        {
            // The manager is restored, given the callback and resumed before the list is redrawn,
            // so refreshListView sees the restored items and statuses.
            this.software.restoreState(paramBundle);
            this.software.setCallback(this.softwareCallback);
            this.software.resumeRestore();
            // Bundle.getInt yields 0 when the tag was never saved, and a tag of 0 leaves the label
            // unchanged in updateLeftButtonText.
            Integer localInteger = Integer.valueOf(paramBundle.getInt("activity_restore_btn_tag"));
            if (localInteger != null)
            {
                this.leftButton.setTag(localInteger);
                updateLeftButtonText();
            }

            // A saved clickable button is made visible and clickable; a missing or false flag
            // hides it.
            if (paramBundle.getBoolean("activity_restore_btn_enabled"))
            {
                this.leftButton.setVisibility(View.VISIBLE);
                this.leftButton.setClickable(true);
            }else{
                this.leftButton.setVisibility(View.INVISIBLE);
                this.leftButton.setClickable(false);
            }

            this.headerItemText = paramBundle.getString("activity_header_item_string");;

            // getBoolean yields false when the flag is absent, leaving beginDownload false.
            Boolean beginDownloadFlag= paramBundle.getBoolean("activiti_item_begin_download");
            if ((beginDownloadFlag != null) && (beginDownloadFlag) && (this.softwareListView != null))
              this.beginDownload = beginDownloadFlag;

            refreshListView();
            this.softwareFetcher = new uc.ucsafebox.core.software.SoftwareThumbnailLoader();
            this.softwareFetcher.setHandler(this.listHandler);
            // For type 2 the icon loader thread is given the restored software and started, and
            // the games tab is rebuilt from the bundle.
            if (this.listType == 2)
            {
                this.iconLoader = new uc.ucsafebox.core.software.IconLoaderThread();
                this.iconLoader.setHandler(this.listHandler);

                this.iconLoader.setInfos(this.software.getAllSoftwares());

                this.iconLoader.start();
                restoreListState(paramBundle);
            }
            else if (this.listType == 3)
                for (SoftwareInfo localSoftwareInfo: this.software.getAllSoftwares())

                    if (!TextUtils.isEmpty(localSoftwareInfo.packageName))
                    {
                        // For type 3 each item's icon is read from the installed package; a
                        // package not found is only logged.
                        PackageManager localPackageManager = getPackageManager();
                        try
                        {
                            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(localSoftwareInfo.packageName, 0);
                            if ((localPackageInfo != null) && (localPackageInfo.applicationInfo != null))
                            {
                                Drawable localDrawable = localPackageInfo.applicationInfo.loadIcon(localPackageManager);
                                this.software.setIcon(localSoftwareInfo.id, localDrawable);
                                this.softwareListView.setItemIcon(localSoftwareInfo.id, localDrawable);
                            }
                        }
                        catch (PackageManager.NameNotFoundException localNameNotFoundException)
                        {
                            localNameNotFoundException.printStackTrace();
                        }
                    }

            // getInt gives 0 when no id was saved.
            this.requestInstallId = paramBundle.getInt("activiti_req_install_software_id");
            SoftwareInfo localSoftwareInfo = this.software.findById(requestInstallId);
            if ((localSoftwareInfo != null) && (!TextUtils.isEmpty(localSoftwareInfo.packageName)))
            {
                PackageManager localPackageManager = getPackageManager();
                try
                {
                    PackageInfo localPackageInfo = localPackageManager.getPackageInfo(localSoftwareInfo.packageName, 0);
                    // When the installed version name equals the item's version, ignoring case,
                    // the item gets status 6 and is shown complete.
                    if ((localPackageInfo != null) && (localPackageInfo.versionName.equalsIgnoreCase( localSoftwareInfo.version)))
                    {
                        this.software.setStatus(this.requestInstallId, 6);
                        this.softwareListView.completeItem(requestInstallId);
                    }
                    // Returns whether or not the versions matched, ending onCreate.
                    return;
                }
                catch (PackageManager.NameNotFoundException localNameNotFoundException)
                {

                }
            }
        }
        else
        {

            // The update list is first filled with the launcher apps from AppManager under the
            // update header.
            if (this.listType == 3)
            {
                this.softwareListView.setHeader(getString(R.string.update_software), false);
                for (SoftwareInfo localSoftwareInfo : AppManager.getLauncherApps()) {
                    this.softwareListView.addItem(localSoftwareInfo, 2, this.listType);
                }
            }

            loadListByType( this.listType);
            // Type 2 also loads the games list: a stale one from the network, a fresh one from the
            // cache, falling back to the network when the cache cannot be read.
            if (2 == this.listType) {

                if (isListStale()) {
                    this.listRequestId = RequestManager.getInstance(this).request(buildPromotedListUrl(), null, this, 0L);
                } else {
                    if (!loadCachedList()) {
                        this.listRequestId = RequestManager.getInstance(this).request(buildPromotedListUrl(), null, this, 0L);
                    }
                }
                showGameLoading();
            }
        }
    }

    /**
     * Stops listening for installs and cancels the list, APK, thumbnail and icon requests so none
     * reports to this finished activity.
     */
    protected void onDestroy()
    {
        if (this.packageAddedReceiver != null)
            unregisterReceiver(this.packageAddedReceiver);
        RequestManager.getInstance(this).cancel(this.listRequestId);
        // The active download's bytes are added to the total before its request is cancelled; the
        // total is then set to 0.
        this.totalDownloaded += this.currentDownloaded;
        this.currentDownloaded = 0L;
        RequestManager.getInstance(this).cancel(this.downloadRequestId);
        RequestManager.getInstance(this).cancel(this.thumbRequestId);
        Iterator localIterator = this.pendingIcons.keySet().iterator();
        while (localIterator.hasNext())
        {
            SoftwareInfo localSoftwareInfo = (SoftwareInfo)localIterator.next();
            RequestManager.getInstance(this).cancel(((Integer)this.pendingIcons.get(localSoftwareInfo)).intValue());
        }
        this.totalDownloaded = 0L;
        super.onDestroy();
    }

    Runnable listLoadedRunnable = new SoftwareLoadedRunnable(this);

    Runnable backRunnable = new RestoreSoftwareFinishTask(this);

    private View.OnClickListener rightClickListener = new RestoreSoftwareClickListener(this);


    /**
     * Catches the back key (code 4) and always reports it handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent)
    {
        boolean bool = true;
        if (keyCode == 4)
        {
            // With a restore running or games still pending, back asks before aborting; otherwise
            // the finish runnable runs after 200 ms on the list handler.
            if ((this.software.isRestoring()) || (hasPendingInstalls()))
                showAbortTips(1);
            else
              this.listHandler.postDelayed(this.backRunnable,200L);
        }
        else
            bool = super.onKeyDown(keyCode, paramKeyEvent);
        return bool;
    }

    /**
     * Any login or selection dialog still showing is hidden and shown again.
     */
    protected void onResume()
    {

        super.onResume();
        if ((this.loginDialog != null) && (this.loginDialog.isShowing()))
        {
            this.loginDialog.hide();
            this.loginDialog.show();
        }
        if ((this.selectDialog != null) && (this.selectDialog.isShowing()))
        {
            this.selectDialog.hide();
            this.selectDialog.show();
        }
    }

    /**
     * Saves what onCreate and restoreListState read back: app and manager state, the button's
     * clickable flag and tag, the header text, the download flag, the install id, the partial
     * download size and both games collections.
     */
    protected void onSaveInstanceState(Bundle paramBundle)
    {
         super.onSaveInstanceState(paramBundle);
         saveState(paramBundle);
         this.software.saveState(paramBundle);
        if (this.leftButton != null)
        {
          paramBundle.putBoolean("activity_restore_btn_enabled", this.leftButton.isClickable());
            if (this.leftButton.getTag() != null)
                paramBundle.putInt("activity_restore_btn_tag", ((Integer)this.leftButton.getTag()).intValue());
        }

        paramBundle.putString("activity_header_item_string", this.headerItemText);
        paramBundle.putBoolean("activiti_item_begin_download", this.beginDownload);
        paramBundle.putInt("activiti_req_install_software_id", this.requestInstallId);
        // Saved as the resume offset for the active game download.
        paramBundle.putLong("activity_restore_game_size", this.currentDownloaded);

        // The saved games list is the key set of pendingIcons, in insertion order; their request
        // ids are not kept.
        if ((this.pendingIcons != null) && (this.pendingIcons.size() != 0))
        {
            ArrayList localArrayList = new ArrayList(30);
            Iterator localIterator1 = this.pendingIcons.keySet().iterator();
            while (localIterator1.hasNext())
            {
                SoftwareInfo localSoftwareInfo2 = (SoftwareInfo)localIterator1.next();
                localArrayList.add(localSoftwareInfo2);
            }
            paramBundle.putParcelableArrayList("activity_restore_game_list", localArrayList);
        }

        // installStatus is written as two parallel lists in the same iteration order, so status k
        // belongs to game k when restoreListState reads them back.
        if ((this.installStatus != null) && (this.installStatus.size() != 0))
        {
            ArrayList localArrayList1 = new ArrayList(30);
            ArrayList localArrayList2 = new ArrayList(30);
            Iterator localIterator2 = this.installStatus.keySet().iterator();
            while (localIterator2.hasNext())
            {
                SoftwareInfo localSoftwareInfo1 = (SoftwareInfo)localIterator2.next();
                localArrayList1.add(localSoftwareInfo1);
                localArrayList2.add((Integer)this.installStatus.get(localSoftwareInfo1));
            }
            paramBundle.putParcelableArrayList("activity_restore_game_installs", localArrayList1);
            paramBundle.putIntegerArrayList("activity_restore_game_status", localArrayList2);
        }
    }


    /**
     * Shows the menu bar of the selected tab, "Game" or "application", and hides the other.
     */
    public void onTabChanged(String paramString)
    {
        if (paramString == "Game")
        {
            findViewById(R.id.gameMenuBarView).setVisibility(View.VISIBLE);
            findViewById(R.id.softMenuBarView).setVisibility(View.GONE);
        }else if (paramString == "application") {
            findViewById(R.id.gameMenuBarView).setVisibility(View.GONE);
            findViewById(R.id.softMenuBarView).setVisibility(View.VISIBLE);
        }

    }
}
