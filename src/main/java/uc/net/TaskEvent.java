package uc.net;

/**
 * State of a request when its event was posted.
 */
public final class TaskEvent
{
	/** Bytes of the target received so far, a resumed file's earlier bytes included. */
	public int downloaded;
	/** Size of the whole target in bytes, 0 while unknown. */
	public int total;

	TaskEvent(int downloaded, int total)
	{
		this.downloaded = downloaded;
		this.total = total;
	}
}
