// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.b.a;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;

/**
 * Reads fields in the protobuf wire format. Every read failure is thrown as the unchecked f.
 */
public class g {

  private final CodedInputStream in;

  g(byte[] data) {
    in = CodedInputStream.newInstance(data);
  }

  /**
   * Throws f unless the last tag read was the given one; 0 means the input ended cleanly.
   */
  void checkLastTag(int tag) {
    try {
      in.checkLastTagWas(tag);
    } catch (IOException e) {
      throw new f(e);
    }
  }

  /**
   * Next tag, or 0 at the end of the input or of the current limit.
   */
  public int a() {
    try {
      return in.readTag();
    } catch (IOException e) {
      throw new f(e);
    }
  }

  public int b() {
    try {
      return in.readInt32();
    } catch (IOException e) {
      throw new f(e);
    }
  }

  /**
   * Skips the field of the tag just read. False when the tag ends a group.
   */
  public boolean b(int tag) {
    try {
      return in.skipField(tag);
    } catch (IOException e) {
      throw new f(e);
    }
  }

  public boolean c() {
    try {
      return in.readBool();
    } catch (IOException e) {
      throw new f(e);
    }
  }

  public String d() {
    try {
      return in.readString();
    } catch (IOException e) {
      throw new f(e);
    }
  }

  public a e() {
    try {
      return new a(in.readBytes());
    } catch (IOException e) {
      throw new f(e);
    }
  }

  /**
   * Reads a length-prefixed message into the builder.
   */
  public void a(b builder) {
    int length = f();
    int oldLimit = c(length);
    builder.a(this);
    checkLastTag(0);
    d(oldLimit);
  }

  public int f() {
    try {
      return in.readRawVarint32();
    } catch (IOException e) {
      throw new f(e);
    }
  }

  /**
   * Limits reading to the next length bytes and returns the limit to restore with d(int).
   */
  public int c(int length) {
    try {
      return in.pushLimit(length);
    } catch (IOException e) {
      throw new f(e);
    }
  }

  public int g() {
    return in.getBytesUntilLimit();
  }

  public void d(int oldLimit) {
    in.popLimit(oldLimit);
  }
}
