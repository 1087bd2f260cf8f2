/*
 * Builds an InfoMessage, either through setters or by parsing tagged input in mergeFrom, and hands
 * the finished message over once in build. The setters store InfoMessage's id, version and info
 * and raise their has-flags. build requires id and version to be present. After build the builder
 * holds no message, so it must not be reused.
 */
package uc.ucsafebox.history;

import uc.proto.wire.BaseBuilder;
import uc.proto.wire.CodedInput;

public final class ConfigBuilder extends BaseBuilder {
  InfoMessage message;

  ConfigBuilder() {}

  static ConfigBuilder create() {
    ConfigBuilder builder = new ConfigBuilder();
    builder.message = new InfoMessage();
    return builder;
  }

  public final ConfigBuilder setType(int value) {
    message.hasId = true;
    message.id = value;
    return this;
  }

  public final int getType() {
    return message.getId();
  }

  public final ConfigBuilder setAccountUid(String value) {
    if (value == null) { throw new NullPointerException(); }
    message.hasVersion = true;
    message.version = value;
    return this;
  }

  public final String getAccountUid() {
    return message.getVersion();
  }

  public final ConfigBuilder setSuid(String value) {
    if (value == null) { throw new NullPointerException(); }
    message.hasInfo = true;
    message.info = value;
    return this;
  }

  public final boolean hasSuid() {
    return message.hasInfo();
  }
  public final String getSuid() {
    return message.getInfo();
  }

  @Override
public final BaseBuilder mergeFrom(CodedInput input) {
    // Reads tags until tag 0 or until skipField refuses an unknown tag. Under protobuf-style tags
    // (field << 3 | wire type), 8 is field 1 as an int, and 18 and 26 are fields 2 and 3 as
    // strings. A repeated tag overwrites the earlier value.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        case 8: {
          setType(input.readInt());
          break;
        }
        case 18: {
          setAccountUid(input.readString());
          break;
        }
        case 26: {
          setSuid(input.readString());
          break;
        }
      }
    }
  }

  @Override
public final InfoMessage build() {
    // Throws when id or version is missing. If an earlier build already released the message, the
    // check is bypassed and null is returned.
    if (message != null && !message.hasIdAndVersion()) {
      throw new RuntimeException("builder has not initialized");
    }
    InfoMessage returnMe = message;
    message = null;
    return returnMe;
  }

}
