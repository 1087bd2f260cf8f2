/*
 * Callback taking an int message type and an accompanying object.
 */
package uc.ucsafebox.core;

public interface ProgressListener {
  void onMessage(int type, Object object);//type, params
}
