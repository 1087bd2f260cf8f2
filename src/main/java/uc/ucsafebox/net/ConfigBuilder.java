/*
 * Fills one RecordDetail with device and client details. Eleven setters store strings or screen
 * sizes, merge copies the fields another RecordDetail has, and a(g) sets fields by tag from the
 * input until it stops. access$000 creates the builder with a new RecordDetail, and b() returns
 * that object and clears the field, so one builder makes one RecordDetail. ProfileBuilder calls
 * merge and then a(g) so that repeated nested data combines.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

public final class ConfigBuilder extends b {

  RecordDetail config;

  ConfigBuilder() {}

  /**
   * The plain constructor leaves config null, and any setter would then throw NullPointerException
   * when it assigns to config, so builders must come from here.
   */
  static ConfigBuilder access$000() {
    ConfigBuilder builder = new ConfigBuilder();
    builder.config = new RecordDetail();
    return builder;
  }

  /**
   * Null is refused before config is touched, so a rejected call leaves earlier values in place;
   * every String setter here has the same check.
   */
  public final ConfigBuilder setModel(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$800(config);
    config.model = value;
    return this;
  }

  public final ConfigBuilder setSdkCode(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$600(config);
    config.sdkCode = value;
    return this;
  }

  public final ConfigBuilder setImei(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$300(config);
    config.imei = value;
    return this;
  }

  public final ConfigBuilder setClientVersion(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$000(config);
    config.clientVersion = value;
    return this;
  }

  /**
   * Ints are not checked, so zero or negative widths are stored as given, here and in
   * setScreenHeight.
   */
  public final ConfigBuilder setScreenWidth(int value) {
    RecordDetail.access$1800(config);
    config.screenWidth = value;
    return this;
  }

  public final ConfigBuilder setScreenHeight(int value) {
    RecordDetail.access$2000(config);
    config.screenHeight = value;
    return this;
  }

  public final ConfigBuilder setNetworkType(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1600(config);
    config.networkType = value;
    return this;
  }

  public final ConfigBuilder setPfid(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1400(config);
    config.pfid = value;
    return this;
  }

  public final ConfigBuilder setBid(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1200(config);
    config.bid = value;
    return this;
  }

  /**
   * The value lands in the note field; because the method is private, it is reached only through
   * merge and a(g).
   */
  private ConfigBuilder setTag(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$1000(config);
    config.note = value;
    return this;
  }

  public final ConfigBuilder setChannel(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    RecordDetail.access$2100(config);
    config.channel = value;
    return this;
  }

  /**
   * Only fields the prototype reports as present are copied, and each one overwrites what this
   * builder holds; absent fields keep their values. For a prototype with just model "X" and
   * screenWidth 480, only those two change. A null prototype throws NullPointerException at the
   * first has-check.
   */
  public final ConfigBuilder merge(RecordDetail prototype) {
    if (prototype.hasClientVersion()) {
      setClientVersion(prototype.getClientVersion());
    }
    if (prototype.hasImei()) {
      setImei(prototype.getImei());
    }
    if (prototype.hasSdkCode()) {
      setSdkCode(prototype.getSdkCode());
    }
    if (prototype.hasModel()) {
      setModel(prototype.getModel());
    }
    if (prototype.hasNote()) {
      setTag(prototype.getNote());
    }
    if (prototype.hasBid()) {
      setBid(prototype.getBid());
    }
    if (prototype.hasPfid()) {
      setPfid(prototype.getPfid());
    }
    if (prototype.hasNetworkType()) {
      setNetworkType(prototype.getNetworkType());
    }
    if (prototype.hasScreenWidth()) {
      setScreenWidth(prototype.getScreenWidth());
    }
    if (prototype.hasScreenHeight()) {
      setScreenHeight(prototype.getScreenHeight());
    }
    if (prototype.hasChannel()) {
      setChannel(prototype.getChannel());
    }
    return this;
  }

  /**
   * The fields are Strings and ints, so no read-only wrapping happens before the object is handed
   * out.
   */
  @Override
  public final RecordDetail b() {
    RecordDetail config = this.config;
    this.config = null;
    return config;
  }

  /**
   * Tag 0 ends reading. Tags 72 and 80 take input.b() for the screen sizes, and the other listed
   * tags take input.d(). Any unlisted tag goes to input.b(tag), and reading stops once that
   * returns false.
   */
  @Override
  public final b a(g input) {
    while (true) {
      int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.b(tag)) {
            return this;
          }
        break;
        }
        case 10: {
          setClientVersion(input.d());
        break;
        }
        case 18: {
          setImei(input.d());
        break;
        }
        case 26: {
          setSdkCode(input.d());
        break;
        }
        case 34: {
          setModel(input.d());
        break;
        }
        case 42: {
          setTag(input.d());
        break;
        }
        case 50: {
          setBid(input.d());
        break;
        }
        case 58: {
          setPfid(input.d());
        break;
        }
        case 66: {
          setNetworkType(input.d());
        break;
        }
        case 72: {
          setScreenWidth(input.b());
        break;
        }
        case 80: {
          setScreenHeight(input.b());
        break;
        }
        case 90: {
          setChannel(input.d());
        break;
        }
      }
    }
  }
}
