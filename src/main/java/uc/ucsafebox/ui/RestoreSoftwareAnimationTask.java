/*
 * Runnable that starts the frame animation given to it when it runs; it does not touch the stored
 * activity. Posting it delays the start until the queue runs it.
 */
package uc.ucsafebox.ui;

import android.graphics.drawable.AnimationDrawable;

final class RestoreSoftwareAnimationTask implements Runnable
{
    private RestoreSoftwareActivity activity;
    private final AnimationDrawable animation;

    RestoreSoftwareAnimationTask(RestoreSoftwareActivity restoresoftwareactivity, AnimationDrawable animationdrawable)
    {
        this.activity = restoresoftwareactivity;
        this.animation = animationdrawable;
    }

    public final void run()
    {
        this.animation.start();
    }
}
