package uc.ucsafebox.ui;

/**
 * Starts only the progress dialog's animation, whenever this runnable is run.
 */
final class StartThreadRunnable implements Runnable {
	private ProgressDialog task;

	StartThreadRunnable(ProgressDialog task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.animation.start();
	}

}
