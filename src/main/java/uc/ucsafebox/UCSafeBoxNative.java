/*
 * Loads the native library once when the class loads and exposes its memory queries.
 */
package uc.ucsafebox;

public class UCSafeBoxNative {
	static{
		System.loadLibrary("ucsafebox-native");
	}
	
	public static native long getPssByPid(long pid);
	public static native long getRssByPid(long pid);
	public static native long getMemTotal();
	
}
