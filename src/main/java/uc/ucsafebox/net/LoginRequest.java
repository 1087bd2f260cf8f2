/*
 * Holds a login request's fields and serializes them. a(c) writes each present field under numbers
 * 1 to 8, and d() adds up their encoded sizes once and caches the total. Code in the same package
 * assigns the field values directly and marks them present with the access$ methods, which only
 * set has-flags.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.a;
import uc.b.a.c;
import uc.b.a.h;

/**
 * Eight optional fields. Each is sized and written only when its has-flag is set. Only config has
 * getters.
 */
public final class LoginRequest extends h {

  /**
   * Unset fields hold these defaults, but a(c) and d() both check the has-flags, so a default is
   * never written or counted.
   */
  String username = "";
  boolean hasUsername;

  a password = a.a;
  boolean hasPassword;

  a token = a.a;
  boolean hasToken;

  a encryptedAesKey = a.a;
  boolean hasEncryptedAesKey;

  boolean savePassword = false;
  boolean hasSavePassword;

  boolean tokenLogin = false;
  boolean hasTokenLogin;

  a iv = a.a;
  boolean hasIv;

  RecordDetail config;
  boolean hasConfig;

  LoginRequest() {
    this((byte) 0);
  }

  /**
   * The byte parameter only tells this constructor apart from the other one; its body is empty.
   */
  private LoginRequest(byte b) {}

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
    request.hasEncryptedAesKey = true;
  }

  static void access$1200(LoginRequest request) {
    request.hasSavePassword = true;
  }

  static void access$1300(LoginRequest request) {
    request.hasTokenLogin = true;
  }

  static void access$1400(LoginRequest request) {
    request.hasIv = true;
  }

  static void access$1500(LoginRequest request) {
    request.hasConfig = true;
  }

  /**
   * d() runs first so that the cached size exists before any bytes are written.
   */
  @Override
  public final void a(c output) throws IOException {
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
    if (hasEncryptedAesKey) {
      output.a(4, encryptedAesKey);
    }
    if (hasSavePassword) {
      output.a(5, savePassword);
    }
    if (hasTokenLogin) {
      output.a(6, tokenLogin);
    }
    if (hasIv) {
      output.a(7, iv);
    }
    if (hasConfig) {
      output.a(8, config);
    }
  }

  /**
   * -1 marks the size as not yet computed. Once the size is set it is never cleared here, so every
   * field must be in place before the first call to d() or a(c).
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
    if (hasEncryptedAesKey) {
      size += c.b(4, encryptedAesKey);
    }
    if (hasSavePassword) {
      // Only the field number is passed for the two booleans, so their counted size is the same
      // whether the value is true or false.
      size += c.a(5);
    }
    if (hasTokenLogin) {
      size += c.a(6);
    }
    if (hasIv) {
      size += c.b(7, iv);
    }
    if (hasConfig) {
      size += c.b(8, config);
    }
    memoizedSize = size;
    return size;
  }

  // config.
  public final boolean getHasConfig() {
    return hasConfig;
  }
  public final RecordDetail getConfig() {
    return config;
  }
}
