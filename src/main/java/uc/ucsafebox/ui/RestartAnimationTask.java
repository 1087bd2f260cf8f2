/*
 * Restarts the dialog's progress animation from its first frame by stopping it and starting it
 * again.
 */
package uc.ucsafebox.ui;

final class RestartAnimationTask
  implements Runnable
{
  private LoginRegisterDialog dialog;

  RestartAnimationTask(LoginRegisterDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.progressAnimation.stop();
    dialog.progressAnimation.start();
  }
}
