/*
 * Holds the server's sync reply: a uid string, a Credential and a message string, each with a
 * has-flag set by an access$ method. a(c) writes the present fields as numbers 1, 2 and 3 after
 * d() has cached their summed size. Readers should check getHasX before trusting getX.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class SyncReply extends h {

  String uid = "";
  boolean hasUid;

  String message = "";
  boolean hasMessage;

  Credential data;
  boolean hasData;

  SyncReply() {
    this((byte) 0);
  }

  private SyncReply(byte b) {}

  static void access$000(SyncReply reply) {
    reply.hasUid = true;
  }

  static void access$300(SyncReply reply) {
    reply.hasData = true;
  }

  static void access$500(SyncReply reply) {
    reply.hasMessage = true;
  }

  @Override
  public final void a(c output) throws IOException {
    d();
    if (hasUid) {
      output.a(1, uid);
    }
    if (hasData) {
      output.a(2, data);
    }
    if (hasMessage) {
      output.a(3, message);
    }
  }

  /**
   * The size is computed once and never reset here, so the fields must be final before the first
   * call to d() or a(c).
   */
  private int memoizedSize = -1;
  @Override
  public final int d() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (hasUid) {
      size += c.b(1, uid);
    }
    if (hasData) {
      size += c.b(2, data);
    }
    if (hasMessage) {
      size += c.b(3, message);
    }
    memoizedSize = size;
    return size;
  }

  // uid.
  public final boolean getHasUid() {
    return hasUid;
  }
  public final String getUid() {
    return uid;
  }

  // data.
  public final boolean getHasData() {
    return hasData;
  }
  /**
   * Returns null when no data was set, because this field has no default; uid and message fall
   * back to empty strings instead.
   */
  public final Credential getData() {
    return data;
  }

  // message.
  public final boolean getHasMessage() {
    return hasMessage;
  }
  public final String getMessage() {
    return message;
  }

}
