/*
 * Single-method callback that receives an integer status code.
 */
package uc.ucsafebox.net;

public interface StatusListener {
	void onStatus(int status);
}
