/*
 * Callback that receives one path once it has been picked.
 */
package uc.ucsafebox.ui;

public interface PathCallback {
	public void onPathPicked(String path2);
}
