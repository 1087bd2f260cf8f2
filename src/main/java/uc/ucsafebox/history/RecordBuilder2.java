/*
 * Builds a ContactRecord from setters or from tagged input and hands it over once in build. Each
 * setter calls one of ContactRecord's access helpers and then stores into id, count, label,
 * description or url. The getters and has-methods read back through ContactRecord's accessors.
 * mergeFrom feeds parsed values through the same setters, so their null checks apply to parsed
 * strings as well. build requires isComplete before releasing the record and dropping the
 * builder's reference.
 */
package uc.ucsafebox.history;

import uc.proto.wire.BaseBuilder;
import uc.proto.wire.CodedInput;

public final class RecordBuilder2 extends BaseBuilder {
  ContactRecord header;

  RecordBuilder2() {}

  static RecordBuilder2 create() {
    RecordBuilder2 builder = new RecordBuilder2();
    builder.header = new ContactRecord();
    return builder;
  }

  public final RecordBuilder2 setOpType(int value) {
    ContactRecord.access$000(header);
    header.id = value;
    return this;
  }

  public final int getOpType() {
    return header.getId();
  }

  public final RecordBuilder2 setCount(int value) {
    ContactRecord.access$300(header);
    header.count = value;
    return this;
  }

  public final int getCount() {
    return header.getCount();
  }

  public final RecordBuilder2 setAccountUid(String value) {
    // Each string setter checks for null before touching the header, so a null argument leaves the
    // record unchanged.
    if (value == null) { throw new NullPointerException(); }
    ContactRecord.access$600(header);
    header.label = value;
    return this;
  }


  public final String getAccountUid() {
    return header.getLabel();
  }

  public final RecordBuilder2 setSuid(String value) {
    if (value == null) { throw new NullPointerException(); }
    ContactRecord.access$800(header);
    header.description = value;
    return this;
  }

  public final boolean hasSuid() {
    return header.isDescriptionSet();
  }
  public final String getSuid() {
    return header.getDescription();
  }

  public final RecordBuilder2 setFilePath(String value) {
    if (value == null) { throw new NullPointerException(); }
    ContactRecord.access$900(header);
    header.url = value;
    return this;
  }

  public final boolean hasFilePath() {
    return header.isUrlSet();
  }
  public final String getFilePath() {
    return header.getUrl();
  }

  @Override
public final BaseBuilder mergeFrom(CodedInput input) {
    // Tags 8 and 16 carry fields 1 and 2 as ints, and 26, 34 and 42 carry fields 3 to 5 as
    // strings. Tag 0 ends the input, and any other tag is skipped, with parsing stopping early
    // when skipField returns false. A repeated tag overwrites the earlier value.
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
          setOpType(input.readInt());
          break;
        }
        case 16: {
          setCount(input.readInt());
          break;
        }
        case 26: {
          setAccountUid(input.readString());
          break;
        }
        case 34: {
          setSuid(input.readString());
          break;
        }
        case 42: {
          setFilePath(input.readString());
          break;
        }
      }
    }
  }

  @Override
public final ContactRecord build() {
    // Fails when isComplete is false. Once the record has been handed out, header is null and
    // further calls return null without checking.
    if (header != null && !header.isComplete()) {
      throw new RuntimeException("builder has not initialized");
    }
    ContactRecord returnMe = header;
    header = null;
    return returnMe;
  }

}
