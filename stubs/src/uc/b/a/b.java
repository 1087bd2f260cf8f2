// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.b.a;

import java.util.Collection;

/**
 * Base of every builder. Subclasses read fields in a(g) and hand out the message in b().
 */
public abstract class b {

  public abstract b a(g input);

  public abstract h b();

  /**
   * Merges a whole encoded message. Throws f on malformed input.
   */
  public b a(byte[] data) {
    g input = new g(data);
    a(input);
    input.checkLastTag(0);
    return this;
  }

  public b mergeFrom(byte[] data) {
    return a(data);
  }

  public h build() {
    return b();
  }

  /**
   * Adds every value to the list. A null value throws NullPointerException before anything is
   * added.
   */
  protected static <T> void a(Iterable<T> values, Collection<? super T> list) {
    for (T value : values) {
      if (value == null) {
        throw new NullPointerException();
      }
    }
    for (T value : values) {
      list.add(value);
    }
  }
}
