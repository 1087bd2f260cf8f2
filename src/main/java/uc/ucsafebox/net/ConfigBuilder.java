package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds a RecordDetail. Each setter sets the field's presence flag before storing the value.
 */
public final class ConfigBuilder extends b {

  RecordDetail config;

  ConfigBuilder() {}

  /**
   * Factory that starts every builder with a fresh RecordDetail.
   */
  static ConfigBuilder access$000() {
    ConfigBuilder builder = new ConfigBuilder();
    builder.config = new RecordDetail();
    return builder;
  }

  public final ConfigBuilder setUrl(String value) {
    // Null is refused, so a present string field is never null.
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$800(config);
    config.user = value;
    return this;
  }

  public final ConfigBuilder setPath(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$600(config);
    config.url = value;
    return this;
  }

  public final ConfigBuilder setHost(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$300(config);
    config.name = value;
    return this;
  }

  public final ConfigBuilder setName(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$000(config);
    config.id = value;
    return this;
  }

  public final ConfigBuilder setRetryCount(int value) {
    RecordDetail.access$1800(config);
    config.version = value;
    return this;
  }

  public final ConfigBuilder setLimit(int value) {
    RecordDetail.access$2000(config);
    config.count = value;
    return this;
  }

  public final ConfigBuilder setSalt(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1600(config);
    config.label = value;
    return this;
  }

  public final ConfigBuilder setSecret(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1400(config);
    config.modified = value;
    return this;
  }

  public final ConfigBuilder setKey(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1200(config);
    config.created = value;
    return this;
  }

  private ConfigBuilder setTag(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1000(config);
    config.note = value;
    return this;
  }

  public final ConfigBuilder setVersion(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$2100(config);
    config.tag = value;
    return this;
  }

  /**
   * Copies only the fields the prototype marks as present. Absent fields keep their current
   * values.
   */
  public final ConfigBuilder merge(RecordDetail prototype) {
    if (prototype.hasId()) {
      setName(prototype.getId());
    }
    if (prototype.hasName()) {
      setHost(prototype.getName());
    }
    if (prototype.hasUrl()) {
      setPath(prototype.getUrl());
    }
    if (prototype.hasUser()) {
      setUrl(prototype.getUser());
    }
    if (prototype.hasNote()) {
      setTag(prototype.getNote());
    }
    if (prototype.hasCreated()) {
      setKey(prototype.getCreated());
    }
    if (prototype.hasModified()) {
      setSecret(prototype.getModified());
    }
    if (prototype.hasLabel()) {
      setSalt(prototype.getLabel());
    }
    if (prototype.hasVersion()) {
      setRetryCount(prototype.getVersion());
    }
    if (prototype.hasCount()) {
      setLimit(prototype.getCount());
    }
    if (prototype.hasTag()) {
      setVersion(prototype.getTag());
    }
    return this;
  }

  @Override
  public final RecordDetail b() {
    // Hands over the message and drops the reference, so any later setter call on this builder
    // fails.
    RecordDetail config = this.config;
    this.config = null;
    return config;
  }

  @Override
  public final b a(g input) {
    // Each tag is field number times 8 plus wire type: 10 is field 1, length-delimited; 72 is
    // field 9, varint.
    while (true) {
      int tag = input.a();
      switch (tag) {
        // Tag 0 means the end of the input.
        case 0:
          return this;
        default: {
          // Other tags go to input.b, and a false result ends parsing.
          if (!input.b(tag)) {
            return this;
          }
        break;
        }
        case 10: {
          setName(input.d());
        break;
        }
        case 18: {
          setHost(input.d());
        break;
        }
        case 26: {
          setPath(input.d());
        break;
        }
        case 34: {
          setUrl(input.d());
        break;
        }
        case 42: {
          setTag(input.d());
        break;
        }
        case 50: {
          setKey(input.d());
        break;
        }
        case 58: {
          setSecret(input.d());
        break;
        }
        case 66: {
          setSalt(input.d());
        break;
        }
        case 72: {
          setRetryCount(input.b());
        break;
        }
        case 80: {
          setLimit(input.b());
        break;
        }
        case 90: {
          setVersion(input.d());
        break;
        }
      }
    }
  }
}
