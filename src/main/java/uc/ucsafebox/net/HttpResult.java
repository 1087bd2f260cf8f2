package uc.ucsafebox.net;

/** helper class for reporting completed HTTP requests.
 */
public final class HttpResult {
	/**
	 * status is the HTTP status. resultCode starts at 0 and handlers may rewrite it.
	 */
	public int status;
  public int resultCode = 0;
  public byte[] body;
}
