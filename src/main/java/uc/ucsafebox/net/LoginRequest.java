package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Eight optional fields. Each is sized and written only when its has-flag is set. Only payload has
 * getters.
 */
public final class LoginRequest extends h {

  String username = "";
  boolean hasUsername;

  /**
   * Byte fields share a.a as their default until set.
   */
  a password = a.a;
  boolean hasPassword;

  a token = a.a;
  boolean hasToken;

  a session = a.a;
  boolean hasSession;

  boolean timestamp = false;
  boolean hasTimestamp;

  boolean flag = false;
  boolean hasFlag;

  a extra = a.a;
  boolean hasExtra;

  RecordDetail payload;
  boolean hasPayload;

  LoginRequest() {
    this((byte) 0);
  }

  private LoginRequest(byte b) {}

  /**
   * Presence flags are set only through these helpers.
   */
  static void access$000(LoginRequest request) {
    request.hasUsername = true;
  }

  static void access$500(LoginRequest request) {
    request.hasPassword = true;
  }

  static void access$800(LoginRequest request) {
    request.hasToken = true;
  }

  static void access$1000(LoginRequest request) {
    request.hasSession = true;
  }

  static void access$1200(LoginRequest request) {
    request.hasTimestamp = true;
  }

  static void access$1300(LoginRequest request) {
    request.hasFlag = true;
  }

  static void access$1400(LoginRequest request) {
    request.hasExtra = true;
  }

  static void access$1500(LoginRequest request) {
    request.hasPayload = true;
  }

  @Override
  public final void a(c output) throws IOException {
    // Computes and caches the size before writing.
    d();
    if (hasUsername) {
      output.a(1, username);
    }
    if (hasPassword) {
      output.a(2, password);
    }
    if (hasToken) {
      output.a(3, token);
    }
    if (hasSession) {
      output.a(4, session);
    }
    if (hasTimestamp) {
      output.a(5, timestamp);
    }
    if (hasFlag) {
      output.a(6, flag);
    }
    if (hasExtra) {
      output.a(7, extra);
    }
    if (hasPayload) {
      output.a(8, payload);
    }
  }

  /**
   * -1 means not yet computed. After the first call the cached value is returned even if fields
   * change.
   */
  private int memoizedSize = -1;
  @Override
  public final int d() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (hasUsername) {
      size += c.b(1, username);
    }
    if (hasPassword) {
      size += c.b(2, password);
    }
    if (hasToken) {
      size += c.b(3, token);
    }
    if (hasSession) {
      size += c.b(4, session);
    }
    if (hasTimestamp) {
      // The size of a boolean field depends only on its field number, so its value is not passed.
      size += c.a(5);
    }
    if (hasFlag) {
      size += c.a(6);
    }
    if (hasExtra) {
      size += c.b(7, extra);
    }
    if (hasPayload) {
      size += c.b(8, payload);
    }
    memoizedSize = size;
    return size;
  }

  // payload.
  public final boolean getHasPayload() {
    return hasPayload;
  }
  public final RecordDetail getPayload() {
    return payload;
  }
}
