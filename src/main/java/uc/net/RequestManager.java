package uc.net;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Runs HTTP GET requests in the background, each on its own thread: a file download to a path,
 * resumed from an offset when the server answers a Range request, or a small reply kept in memory
 * for getResponse. Events go to the request's TaskListener on the main thread.
 */
public final class RequestManager
{
	static final int EVENT_START = 100;
	static final int EVENT_FINISH = 120;
	static final int EVENT_FAIL = 130;
	static final int EVENT_PROGRESS = 140;

	private static RequestManager instance = null;

	private Handler handler;
	private int lastId = 0;
	private HashMap<Integer, RequestTask> tasks = new HashMap<Integer, RequestTask>();
	private HashMap<Integer, ByteArrayBuffer> responses = new HashMap<Integer, ByteArrayBuffer>();

	private RequestManager(Context context)
	{
		handler = new Handler(context.getMainLooper());
	}

	public static synchronized RequestManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new RequestManager(context);
		}
		return instance;
	}

	/**
	 * Starts a request and returns its id (ids start at 1). A null savePath keeps the reply in
	 * memory; otherwise the reply is written to savePath, from offset on when offset > 0 and the
	 * server honours the range, from the start otherwise.
	 */
	public synchronized int request(String url, String savePath, TaskListener listener, long offset)
	{
		int id = ++lastId;
		RequestTask task = new RequestTask(this, id, url, savePath, listener, offset);
		tasks.put(id, task);
		task.start();
		return id;
	}

	/**
	 * Stops the request and drops its reply; no event of it is delivered afterwards. An unknown id
	 * (such as -1) is ignored.
	 */
	public synchronized void cancel(int id)
	{
		RequestTask task = tasks.remove(id);
		if (task != null)
		{
			task.cancel();
		}
		responses.remove(id);
	}

	/**
	 * The reply of a finished in-memory request, or null. Its buffer holds exactly the reply.
	 */
	public synchronized ByteArrayBuffer getResponse(int id)
	{
		return responses.get(id);
	}

	synchronized void storeResponse(RequestTask task, byte[] data, int length)
	{
		if (!task.isCancelled())
		{
			ByteArrayBuffer buffer = new ByteArrayBuffer(length);
			buffer.append(data, 0, length);
			responses.put(task.id, buffer);
		}
	}

	/**
	 * Delivers the event on the main thread unless the request was cancelled meanwhile. The last
	 * event of a request (finish or fail) removes it.
	 */
	void postEvent(final RequestTask task, final int event, int downloaded, int total)
	{
		final TaskEvent taskEvent = new TaskEvent(downloaded, total);
		handler.post(new Runnable()
		{
			public void run()
			{
				synchronized (RequestManager.this)
				{
					if (task.isCancelled())
					{
						return;
					}
					if (event == EVENT_FINISH || event == EVENT_FAIL)
					{
						tasks.remove(task.id);
					}
				}
				if (task.listener != null)
				{
					task.listener.onTaskEvent(task.id, event, taskEvent);
				}
			}
		});
	}
}
