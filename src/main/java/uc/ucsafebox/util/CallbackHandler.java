/*
 * On the given looper, forwards each message's what and obj to the owner's current listener, or
 * drops the message if no listener is set.
 */
package uc.ucsafebox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallbackHandler extends Handler
{
	private CallbackSource	owner;

	CallbackHandler(CallbackSource owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if(owner.listener != null)
		{
			owner.listener.onResult(msg.what, msg.obj);
		}
	}
}
