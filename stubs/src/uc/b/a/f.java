// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.b.a;

/**
 * Parse error. Unchecked, so builders and parseFrom helpers need no throws clause.
 */
public class f extends RuntimeException {

  f(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
