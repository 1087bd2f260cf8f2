package uc.net;

/**
 * Receives the events of a RequestManager request on the main thread: 100 started, 140 progress,
 * 120 finished, 130 failed. A cancelled request reports nothing more.
 */
public interface TaskListener
{
	void onTaskEvent(int requestId, int event, TaskEvent taskEvent);
}
