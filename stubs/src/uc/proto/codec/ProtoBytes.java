// Stand-in for the outside protobuf-micro runtime the app was built with; the work is handed to protobuf-java.
package uc.proto.codec;

/**
 * Bytes field value. uc.b.a.a is the only implementation.
 */
public interface ProtoBytes {

  ProtoBytes EMPTY = uc.b.a.a.a;

  byte[] toByteArray();
}
