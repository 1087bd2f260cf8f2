/*
 * Handler bound to a given Looper that passes each message's what and obj to the owning
 * SoftwareTaskManager's callback on that Looper's thread, and drops messages while no callback is
 * set.
 */
package uc.ucsafebox.core.software;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ForwardingHandler extends Handler {
    private SoftwareTaskManager owner;

    ForwardingHandler(SoftwareTaskManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.owner.callback != null) {
            this.owner.callback.onEvent(msg.what, msg.obj);
        }
    }
}
