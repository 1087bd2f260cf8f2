/*
 * Reloads the boot entries, runs the activity's root check, and only after both redraws the list.
 */
package uc.ucsafebox.ui;

final class OptimizeRefreshTask implements Runnable {
	
	private OptimizeBootAppActivity activity;
	
	OptimizeRefreshTask(OptimizeBootAppActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void run() {
		OptimizeBootAppActivity.loadBootEntries(activity);
		OptimizeBootAppActivity.checkRoot(activity);
		OptimizeBootAppActivity.refreshList(activity);
	}
}
