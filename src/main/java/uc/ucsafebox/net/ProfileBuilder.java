/*
 * Fills one Message2 with the parts SyncTask encrypts and sends: byte fields for password, imei,
 * imsi, encrypted data, IV and verify, a savePassword flag, and a nested RecordDetail in info.
 * SyncTask.storeCredentials calls the setters directly, while a(g) fills the same fields by tag.
 * access$000 creates the builder, and b() hands over the Message2 once, leaving data null.
 */
package uc.ucsafebox.net;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;

public final class ProfileBuilder extends b {

  Message2 data;

  ProfileBuilder() {}

  static ProfileBuilder access$000() {
    ProfileBuilder builder = new ProfileBuilder();
    builder.data = new Message2();
    return builder;
  }

  /**
   * Like every byte setter here, this refuses null before data changes.
   */
  public final ProfileBuilder setPassword(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Message2.access$000(data);
    data.password = value;
    return this;
  }

  /**
   * A boolean needs no null check; the last call wins.
   */
  public final ProfileBuilder setSavePassword(boolean value) {
    Message2.access$400(data);
    data.savePassword = value;
    return this;
  }

  public final ProfileBuilder setImei(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Message2.access$600(data);
    data.imei = value;
    return this;
  }

  public final ProfileBuilder setImsi(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Message2.access$800(data);
    data.imsi = value;
    return this;
  }

  public final ProfileBuilder setEncryptedData(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Message2.access$1000(data);
    data.encryptedData = value;
    return this;
  }

  public final ProfileBuilder setIv(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Message2.access$1200(data);
    data.iv = value;
    return this;
  }

  public final ProfileBuilder setVerify(a value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Message2.access$1400(data);
    data.verify = value;
    return this;
  }

  @Override
  public final Message2 b() {
    Message2 data = this.data;
    this.data = null;
    return data;
  }

  /**
   * Byte fields are read with input.e() and savePassword with input.c(). Tag 0, or a false
   * input.b(tag) for an unlisted tag, ends reading.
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
          setPassword(input.e());
        break;
        }
        case 16: {
          setSavePassword(input.c());
        break;
        }
        case 26: {
          setImei(input.e());
        break;
        }
        case 34: {
          setImsi(input.e());
        break;
        }
        case 42: {
          setEncryptedData(input.e());
        break;
        }
        case 50: {
          setIv(input.e());
        break;
        }
        case 58: {
          setVerify(input.e());
        break;
        }
        // The nested RecordDetail starts from any info already present and then reads the new part
        // into it, so repeated tag-66 sections combine. For example, a first section that sets
        // model and a second that sets imei leave info with both. The result is checked for null
        // before it replaces info.
        case 66: {
          ConfigBuilder subBuilder = ConfigBuilder.access$000();
          if (data.hasInfo()) {
            subBuilder.merge(data.getInfo());
          }
          input.a(subBuilder);
          RecordDetail value = subBuilder.b();
          if (value == null) {
            throw new NullPointerException();
          }
          Message2.access$1500(data);
          data.info = value;
        break;
        }
      }
    }
  }
}
