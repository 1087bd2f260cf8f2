/*
 * Builds a StatusInfo from setters or from tagged input and releases it in build. Each setter
 * first calls one of StatusInfo's access helpers, then stores its value into status, title or
 * summary. The getters read these fields back through StatusInfo's accessors. build insists that
 * hasStatusAndTitle holds, hands the object over and clears the builder's reference.
 */
package uc.ucsafebox.history;

import uc.proto.wire.BaseBuilder;
import uc.proto.wire.CodedInput;

public final class HeaderBuilder extends BaseBuilder {
  StatusInfo header;

  HeaderBuilder() {}

  static HeaderBuilder create() {
    HeaderBuilder builder = new HeaderBuilder();
    builder.header = new StatusInfo();
    return builder;
  }

  public final HeaderBuilder setType(int value) {
    StatusInfo.access$000(header);
    header.status = value;
    return this;
  }

  public final int getType() {
    return header.getStatus();
  }

  /**
   * Null is rejected before the header is touched, so a failed call leaves it unchanged; mergeFrom
   * goes through these setters, so parsed strings get the same check.
   */
  public final HeaderBuilder setSuid(String value) {
    if (value == null) { throw new NullPointerException(); }
    StatusInfo.access$300(header);
    header.title = value;
    return this;
  }

  public final String getSuid() {
    return header.getTitle();
  }

  public final HeaderBuilder setFilePath(String value) {
    if (value == null) { throw new NullPointerException(); }
    StatusInfo.access$500(header);
    header.summary = value;
    return this;
  }

  public final boolean hasFilePath() {
    return header.isSummarySet();
  }
  public final String getFilePath() {
    return header.getSummary();
  }

  @Override
public final BaseBuilder mergeFrom(CodedInput input) {
    // Tag 0, or an unknown tag that skipField refuses, ends parsing. Tag 8 carries the int status,
    // and 18 and 26 the two strings, as fields 1 to 3.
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
          setSuid(input.readString());
          break;
        }
        case 26: {
          setFilePath(input.readString());
          break;
        }
      }
    }
  }

  @Override
public final StatusInfo build() {
    // Rejects a header that lacks status or title. A second build finds header null, skips the
    // check and returns null.
    if (header != null && !header.hasStatusAndTitle()) {
      throw new RuntimeException("builder has not initialized");
    }
    StatusInfo returnMe = header;
    header = null;
    return returnMe;
  }

}
