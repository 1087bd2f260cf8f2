/*
 * Assembles an ItemList from an osid and a growing list of UpdateEntry items, either through
 * setOsid and addItem or through a(g), which reads values from the input until it stops. Builders
 * must come from access$000, because the plain constructor leaves batch null. b() hands out the
 * finished ItemList and sets batch to null, so each builder yields one ItemList.
 */
package uc.ucsafebox.net;

import java.util.ArrayList;
import java.util.Collections;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds an ItemList of an osid and a list of entries.
 */
public final class BatchBuilder extends b {

  ItemList batch;

  BatchBuilder() {}

  static BatchBuilder access$000() {
    BatchBuilder builder = new BatchBuilder();
    builder.batch = new ItemList();
    return builder;
  }

  public final BatchBuilder setOsid(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ItemList.access$300(batch);
    batch.osid = value;
    return this;
  }

  public final BatchBuilder addItem(UpdateEntry value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // When the list is empty, a fresh ArrayList takes its place, so the first item never goes into
    // the list the ItemList began with.
    if (batch.entries.isEmpty()) {
      batch.entries = new ArrayList<UpdateEntry>();
    }
    batch.entries.add(value);
    return this;
  }

  @Override
  public final ItemList b() {
    // Only a list other than Collections.EMPTY_LIST is wrapped read-only, so later changes to the
    // built entries throw UnsupportedOperationException.
    if (batch.entries != Collections.EMPTY_LIST) {
      batch.entries = Collections.unmodifiableList(batch.entries);
    }
    ItemList batch = this.batch;
    this.batch = null;
    return batch;
  }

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
          setOsid(input.d());
        break;
        }
        case 18: {
          BoxInfoBuilder subBuilder = BoxInfoBuilder.newBuilder();
          input.a(subBuilder);
          addItem(subBuilder.b());
        break;
        }
      }
    }
  }
}
