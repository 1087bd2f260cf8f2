/*
 * Handles three messages for the restore-software screen, each carrying a software id in obj, and
 * ignores a null id. Message 4 opens a detail dialog with a cached or downloaded thumbnail, 3
 * installs that software's downloaded package, and 5 marks a download done and starts the next
 * one. Each lookup scans the keys of pendingIcons or installStatus for a matching id.
 */
package uc.ucsafebox.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.Set;

import uc.net.RequestManager;
import uc.ucsafebox.R;
import uc.ucsafebox.core.apps.AppManager;
import uc.ucsafebox.core.software.SoftwareInfo;
import uc.ucsafebox.util.Logger;

/*
    message handler for restore software activity
*/
final class RestoreSoftwareHandler extends Handler {
	/*Local members*/
	private RestoreSoftwareActivity activity;
	
	/*Constructor*/
	RestoreSoftwareHandler(RestoreSoftwareActivity owner, Looper looper){
		// Messages run on the thread of the given looper.
		super(looper);
		this.activity = owner;
	}
	
	/*Public Methods*/

	public final void handleMessage(Message message){
		int messageId = message.what;
		if(messageId == 4){
			// A second request while a preview is open is dropped, so dialogs do not stack.
			if(activity.previewDialog != null && activity.previewDialog.isShowing()){
				return;
			}
			
			Integer swId = (Integer)message.obj;
			if(swId == null){
				return;
			}
			
			SoftwareInfo sw = null;
			Set<SoftwareInfo> swItems = activity.pendingIcons.keySet();
			for (SoftwareInfo item : swItems) {
				if(item.id == swId.intValue()){
					sw = item;
					break;
				}
			}
			
			if(sw == null){
				// An id not in pendingIcons only logs an error and shows nothing.
				Logger.logError("Can't find Software Id");
				return;
			}
			
			activity.previewDialog = new SoftwareDetailDialog(activity);
			activity.previewDialog.setOnDismissListener(activity.dismissListener);
			activity.previewDialog.setIcon(sw.icon)
				.setSoftwareTitle(sw.title)
				.setVersion(sw.version)
				.setPubTimeText(sw.pubTime)
				.setSize(Formatter.formatFileSize(activity, sw.size))
				.setIntro(sw.description);
			
			// The dialog shows its text first; the thumbnail is set on it afterwards.
			activity.previewDialog.show();
			
			// The cache path is the thumbnail dir string with the id appended directly. For example,
			// a dir ending in '/' and id 7 give ".../7".
			File thumbFile = new File(RestoreSoftwareActivity.getThumbDir(activity) + sw.id);
			Bitmap thumbImage = null;
			boolean setDefaultImage = false;
			// An empty cache file, or one BitmapFactory cannot decode, counts as missing: the
			// loading image is shown and a fresh download is requested.
			if(thumbFile.exists() && thumbFile.length() != 0){
				thumbImage = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
				if(thumbImage == null){
					setDefaultImage = true;
				}else{
					activity.previewDialog.setThumbBitmap(thumbImage);
				}
			}else{
				setDefaultImage = true;
			}
			
			if(setDefaultImage){
				/*only the first entry of the ';' separated list is fetched*/
				String path = sw.imagePath;
				int pathSplitter = path.indexOf(';');
				if(pathSplitter != -1){
					path = path.substring(0, pathSplitter);
				}
				activity.previewDialog.setThumbDrawable(activity.getResources().getDrawable(R.drawable.thumbnail_loading));
				// The request id and target path are stored on the activity. The download goes to
				// the same cache path that the existence check reads.
				activity.thumbRequestId = RequestManager.getInstance(activity).request(path, RestoreSoftwareActivity.getThumbDir(activity)+sw.id, activity, 0L);
				activity.thumbPath = RestoreSoftwareActivity.getThumbDir(activity) + sw.id;
			}
		}else if(messageId == 3){
			Integer swId = (Integer)message.obj;
			if(swId == null){
				return;
			}
			
			Set<SoftwareInfo> swItems = activity.installStatus.keySet();
			for (SoftwareInfo item : swItems) {
				if(item.id == swId.intValue()){
					String path = RestoreSoftwareActivity.apkPathOf(activity, item);
					if(TextUtils.isEmpty(path)){
						Logger.logWarn("Downlaod software path is empty");
						return;
					}
					
					// requestInstallId is set before installApk, and only the first matching item
					// is installed.
					activity.requestInstallId = swId;
					AppManager.installApk(path);
					break;
				}
			}
		}else if(messageId == 5){
			Integer swId = (Integer)message.obj;
			if(swId == null){
				return;
			}
			
			Set<SoftwareInfo> swItems = activity.installStatus.keySet();
			for (SoftwareInfo item : swItems) {
				if(item.id == swId.intValue()){
					// Status 2 is stored for the finished item; an unknown id still updates the
					// totals and moves on.
					activity.installStatus.put(item, Integer.valueOf(2));
					break;
				}
			}
			
			/*Update total downloaded size*/
			activity.totalDownloaded += activity.currentDownloaded;
			// Only uploads the logs; no counter is reset here.
			activity.uploadLogs();
			
			// The finished download's request is cancelled before the next one starts.
			RequestManager.getInstance(activity).cancel(activity.downloadRequestId);
			activity.gamesListView.finishItem(1);
			
			// When no next download starts, the left button becomes a refresh button tagged 2.
			if(activity.startNextDownload() == false){
				activity.gameLeftButton.setTag(Integer.valueOf(2));
				activity.gameLeftButton.setText(R.string.refresh);
			}
		}
	}
}
