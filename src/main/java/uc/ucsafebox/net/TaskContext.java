package uc.ucsafebox.net;

/**
 * Carries a finished request and its result from the worker thread to ResponseHandler on the main
 * looper.
 */
final class TaskContext {
	final SafeboxClient client;
	final HttpResult response;
	final BaseRequest task;

	TaskContext(SafeboxClient client, HttpResult response, BaseRequest task) {
		this.client = client;
		this.response = response;
		this.task = task;
	}
}
