/*
 * Starts the given progress dialog's animation when run.
 */
package uc.ucsafebox.ui;

final class StartThreadRunnable implements Runnable {
	private ProgressDialog dialog;

	StartThreadRunnable(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.animation.start();
	}

}
