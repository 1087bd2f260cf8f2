/*
 * Reloads the boot entries and redraws the list without losing scroll position, then removes
 * dialog 1, which OptimizeHandler shows before starting its worker threads.
 */
package uc.ucsafebox.ui;

final class OptimizeFinishTask implements Runnable {
	
	private OptimizeBootAppActivity activity;
	
	OptimizeFinishTask(OptimizeBootAppActivity a)
	{
		activity = a;
	}
	
	@Override
	public final void run() {
		// keep the list position across the reload
		int current = activity.softList.getScrollOffset();
		OptimizeBootAppActivity.loadBootEntries(activity);
		OptimizeBootAppActivity.refreshList(activity);
		activity.softList.setScrollOffset(current);
		activity.removeDialog(1);
	}
}
