/*
 * Runs on the Looper it is given. For each message whose obj is a TaskContext with a non-null
 * task, it passes the context's response to that task's onResponse; SafeboxClient builds it on the
 * main Looper.
 */
package uc.ucsafebox.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResponseHandler extends Handler {
    private SafeboxClient client;

    ResponseHandler(SafeboxClient client, Looper looper) {
        super(looper);
        this.client = client;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj instanceof TaskContext) {
            TaskContext context = (TaskContext) msg.obj;
            BaseRequest req = context.task;
            if (null != req) {
                req.onResponse(context.response);
            }
        }
    }
}
