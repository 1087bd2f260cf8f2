/*
 * Runnable that starts the frame animation it was built with; the activity reference is only
 * stored. Posting it defers start() until the message queue reaches it.
 */
package uc.ucsafebox.ui;

import android.graphics.drawable.AnimationDrawable;

final class RestoreSoftwareAnimationStarter implements Runnable
{
    private RestoreSoftwareActivity activity;
    private final AnimationDrawable animation;

    RestoreSoftwareAnimationStarter(RestoreSoftwareActivity restoresoftwareactivity, AnimationDrawable animationdrawable)
    {
        this.activity = restoresoftwareactivity;
        this.animation = animationdrawable;
    }

    public final void run()
    {
        this.animation.start();
    }
}
