package uc.ucsafebox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import uc.ucsafebox.core.ResultListener;

public abstract class CallbackSource
{

	/**
	 * Current state.
	 */
	protected int			state	= 0;

	/**
	 * Callback handler to handle ResultListener callbacks.
	 */
	private Handler			handler	= new CallbackHandler(this,
											Looper.getMainLooper());

	/**
	 * Callback listener to handle result.
	 */
	ResultListener			listener;

	/**
	 * Source name.
	 */
	protected String		name;

	/**
	 * Notify a message.
	 * 
	 * @param id
	 *            ID of message.
	 * @param result
	 *            Result to be processed.
	 */
	protected final void postMessage(int id, Object result)
	{
		if(listener != null)
		{
			Message msg = handler.obtainMessage(id, result);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Set message processing result listener.
	 * 
	 * @param listener
	 *            The processing result listener.
	 */
	public final void setListener(ResultListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Set state; any value other than 1 is stored as 2.
	 */
	public final void setState(int newState)
	{
		if(newState != state)
		{
			if(newState == 1)
			{
				state = newState;
			}
			else
			{
				state = 2;
			}
		}
	}

	/**
	 * Set name of this source.
	 * 
	 * @param name
	 *            source name.
	 */
	public final void setName(String name)
	{
		this.name = name;
	}
}
