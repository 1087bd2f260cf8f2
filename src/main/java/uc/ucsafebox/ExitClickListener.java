/*
 * Exit confirmation handler: when a user is logged in it queues a SessionTask carrying the session
 * ticket, then finishes the activity and kills the process.
 */
package uc.ucsafebox;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.HashMap;
import java.util.Map;

import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.net.SessionTask;

final class ExitClickListener implements OnClickListener {
	
	private UCSafebox activity;

	ExitClickListener(UCSafebox ucSafebox) {
		this.activity = ucSafebox;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		final UCSafebox ucSafebox = activity;
		if (SafeboxClient.isLoggedIn()) {
			final SessionTask task = new SessionTask();
			final Map<String, Object> input = new HashMap<String, Object>();

			input.put("key_session_id", SafeboxClient.getSessionTicket());
			task.configure(input);
			SafeboxClient.getInstance().enqueueRequest(task);
		}
		ucSafebox.finish();
        // Killing the process, not just finishing the activity, ends every thread the app's
        // process still runs.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
