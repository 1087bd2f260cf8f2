/*
 * Handles the left button of the software restore screen. It acts on the tab shown and on the
 * integer state stored in that tab's button tag. State 3 starts downloads of the checked items,
 * state 2 reloads the list, and state 4 stops downloads and sets the tag back to 2. Tab index 1,
 * which is also used when there is no tab host, works through activity.software and
 * softwareListView. The other tab keeps its own queue in installStatus, keyed by SoftwareInfo, and
 * requests downloads itself through RequestManager.
 */
package uc.ucsafebox.ui;

import android.view.View;
import android.widget.TabHost;

import java.util.Set;

import uc.net.RequestManager;
import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.core.software.SoftwareInfo;

final class RestoreSoftwareClickListener2
  implements View.OnClickListener
{
  private RestoreSoftwareActivity activity;

  RestoreSoftwareClickListener2(RestoreSoftwareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    TabHost tabHost = (TabHost)activity.findViewById(R.id.app_tab_host);
    int currentTabIndex;
    if (tabHost == null)
      currentTabIndex = 1;
    else {
      currentTabIndex = tabHost.getCurrentTab();
    }
    int state;
    if (currentTabIndex == 1)
      state = ((Integer)activity.leftButton.getTag()).intValue();
    else {
      // The other tab's button may not exist yet; the click is then ignored.
      if (activity.gameLeftButton == null) {
        return;
      }
      state = ((Integer)activity.gameLeftButton.getTag()).intValue();
    }

    if (state == 3) {
      int[] selectedItems;

      if (currentTabIndex == 1)
      {
        if (activity.softwareListView != null) {
          selectedItems = activity.softwareListView.getSelectedIds();

          // When nothing is checked, tips are shown and the tag stays 3, so the next click tries
          // again.
          if ((selectedItems != null) && (selectedItems.length != 0)) {
            RestoreSoftwareActivity.startSelectedDownloads(activity, selectedItems);
            AppState.newVersionRefresh = true; } else {
            RestoreSoftwareActivity.showSelectTips(activity);
            activity.leftButton.setTag(Integer.valueOf(3));
            activity.updateLeftButtonText();
          }
        }
      }
      else if (activity.gamesListView != null) {
        selectedItems = activity.gamesListView.getSelectedIds();
        // The queue is rebuilt each time. Each selected id is matched against the keys of
        // pendingIcons, ids with no match are skipped, and each match starts with status 0.
        activity.installStatus.clear();

        for (int i = 0; i < selectedItems.length; i++) {
          for (SoftwareInfo info : (Set<SoftwareInfo>)activity.pendingIcons.keySet()) {
            if (info.id == selectedItems[i]) {
              activity.installStatus.put(info, 0);
              break;
            }
          }
        }

        if (activity.installStatus.size() == 0)
        {
          RestoreSoftwareActivity.showSelectTips(activity);
          activity.gameLeftButton.setTag(Integer.valueOf(3));
          activity.updateLeftButtonText();
          return;
        }

        activity.gamesListView.clearItems();
        activity.headerItemText = activity.getString(R.string.downloading);
        activity.gamesListView.setHeader(activity.headerItemText, false);

        // The first queued item gets status 1 and is shown with item state 3. The others keep
        // status 0 and are shown with item state 2. Three games therefore give statuses 1, 0, 0.
        int current = 0;
        for (SoftwareInfo info : (Set<SoftwareInfo>)activity.installStatus.keySet()) {
          if (current == 0) {
            activity.installStatus.put(info, 1);
            activity.gamesListView.addItem(info, 3, activity.listType);
          } else {
            activity.gamesListView.addItem(info, 2, activity.listType);
          }

          if (info.icon != null)
            activity.gamesListView.setItemIcon(info.id, info.icon);
          current++;
        }

        activity.gamesListView.hideDetailButtons();
        activity.gamesListView.setSelectionMode(false);
        // Tag 4 makes the next click stop the installs.
        activity.gameLeftButton.setTag(Integer.valueOf(4));
        activity.gameLeftButton.setText(R.string.stop_install);
        AppState.newVersionRefresh = true;
        // Pending thumbnail and icon requests are cancelled before the download begins.
        RequestManager.getInstance(activity).cancel(activity.thumbRequestId);
        for (SoftwareInfo info : (Set<SoftwareInfo>)activity.pendingIcons.keySet())
        {
          RequestManager.getInstance(activity).cancel(((Integer)activity.pendingIcons.get(info)).intValue());
        }
        // Only the first queued item is requested here. Its file path is kept in pendingApkPath,
        // and the per-item byte count is reset before the request.
        SoftwareInfo first = (SoftwareInfo)activity.installStatus.keySet().iterator().next();
        activity.pendingApkPath = RestoreSoftwareActivity.apkPathOf(activity, first);
        RestoreSoftwareActivity.resetCurrentDownloaded(activity);
        activity.downloadRequestId = RequestManager.getInstance(activity).request(first.downloadUrl, RestoreSoftwareActivity.apkPathOf(activity, first), activity, 0L);
      }
    }
    else if (state == 2) {
      if (currentTabIndex == 1) {
        RestoreSoftwareActivity.clearBeginDownload(activity);

        // While the list is still loading, the user is asked whether to abort it and load it
        // again; no second load starts without that.
        if (activity.software.isLoading()) {
          activity.showAbortTips(2);
        } else {
          RestoreSoftwareActivity.loadList(activity, activity.listType);
        }
      } else {
        if (activity.installStatus != null) {
          activity.installStatus.clear();
        }
        // The queue is emptied before the promoted list is requested again. The old items are
        // cleared while the loading view is shown.
        activity.listRequestId = RequestManager.getInstance(activity).request(RestoreSoftwareActivity.buildPromotedListUrl(), null, activity, 0L);
        activity.showGameLoading();
        activity.gamesListView.clearItems();
      }
    }
    else if (state == 4) {
      if (currentTabIndex != 1)
      {
        // Items with status 3 or 4 are left as they are. Every other queued item, running or
        // waiting, gets status 2 and is cancelled in the list.
        for (SoftwareInfo info : (Set<SoftwareInfo>)activity.installStatus.keySet()) {
          if ((((Integer)activity.installStatus.get(info)).intValue() == 3) || (((Integer)activity.installStatus.get(info)).intValue() == 4)) {
            continue;
          }
          activity.installStatus.put(info, 2);
          activity.gamesListView.cancelItem(info.id);
        }

        activity.gamesListView.setHeaderState(1);
        // The interrupted item's bytes are added to the total before the per-item count is reset.
        // For example, 300 total plus 120 current gives 420 total and 0 current.
        activity.totalDownloaded += activity.currentDownloaded;
        RestoreSoftwareActivity.resetCurrentDownloaded(activity);
        RequestManager.getInstance(activity).cancel(activity.downloadRequestId);

        activity.gameLeftButton.setTag(Integer.valueOf(2));
        activity.gameLeftButton.setText(R.string.refresh);
      } else {
        // The software tab stops through activity.software, then marks as cancelled in the list
        // each item whose status is 2 or 3.
        activity.software.stopRestore();

        SoftwareInfo[] softwares = activity.software.getAllSoftwares();

        // With no software list or no list view, this returns before the tag is set, so the tag
        // stays 4.
        if ((softwares == null) || (activity.softwareListView == null))
          return;
        SoftwareInfo[] infos = softwares; int count = infos.length; for (int index = 0; index < count; index++) { SoftwareInfo s = infos[index];
          int installState = activity.software.getStatus(s.id);

          if ((installState == 2) || (installState == 3)) {
            activity.softwareListView.cancelItem(s.id);
          }
        }

        activity.leftButton.setTag(Integer.valueOf(2));
        activity.updateLeftButtonText();
      }
    }
  }
}
