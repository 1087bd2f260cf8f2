/*
 * Holds a contact record with an int id, an int count and three strings, each with a set-flag that
 * the access$ methods flip for builder code. a(c) writes only flagged fields under numbers 1 to 5,
 * and d() sums their sizes once, caching the total in cachedSize. isComplete() requires id, count
 * (tracked by nameSet) and label; description and url are optional.
 */
package uc.ucsafebox.history;

import java.io.IOException;
import uc.b.a.c;
import uc.b.a.h;

public final class ContactRecord extends h {
 
  
  /**
   * Create a builder to build this message.
   */
  public static RecordBuilder2 newBuilder() {
    return RecordBuilder2.create();
  }
  
  int id = 0;
  boolean idSet;

  
  /**
   * count is guarded by nameSet, not by a flag of its own name, and isNameSet() reports that same
   * flag.
   */
  int count = 0;
  boolean nameSet;

  
  String label = "";
 boolean labelSet;

  
  String description = "";
  boolean descriptionSet;

  
  
  String url = "";
  boolean urlSet;

  /**
   * -1 means not computed; after the first d() the cached value stays, so later field changes are
   * not reflected.
   */
  private int cachedSize = -1;

  ContactRecord() {
    this((byte) 0);
  }

  private ContactRecord(byte unused) {}

  static void access$000(ContactRecord message) {
    message.idSet = true;
  }

  static void access$300(ContactRecord message) {
    message.nameSet = true;
  }

  static void access$600(ContactRecord message) {
    message.labelSet = true;
  }

  static void access$800(ContactRecord message) {
    message.descriptionSet = true;
  }

  static void access$900(ContactRecord message) {
    message.urlSet = true;
  }

  public final boolean isComplete() {
    return idSet && nameSet  && labelSet;
  }

  /**
   * Serializes the set fields of this message into the specified
   * {@link c}.
   */
  @Override
  public final void a(c output) throws IOException {
    // d() runs before any write, filling cachedSize.
    d();
    if (idSet) {
      output.a(1, id);
    }
    if (nameSet) {
      output.a(2, count);
    }
    if (labelSet) {
      output.a(3, label);
    }
    if (descriptionSet) {
      output.a(4, description);
    }
    
    // Fields go out in number order 1 to 5; with only id and label set, just numbers 1 and 3 are
    // written.
    if (urlSet) {
      output.a(5, url);
    }
    
  }

  /**
   * Returns the serialized size of this message, caching it after the first call.
   */
  @Override
  public final int d() {
    int size = cachedSize;
    if (size == -1) {
      size = 0;
      if (idSet) {
        size += c.b(1, id);
      }
      if (nameSet) {
        size += c.b(2, count);
      }
      if (labelSet) {
        size += c.b(3, label);
      }
      if (descriptionSet) {
        size += c.b(4, description);
      }
      
      if (urlSet) {
        size += c.b(5, url);
      }
      
      cachedSize = size;
    }
    return size;
  }


public final boolean isIdSet() {
	return idSet;
}


public final int getId() {
	return id;
}


public final boolean isNameSet() {
	return nameSet;
}


public final int getCount() {
	return count;
}


public final boolean isLabelSet() {
	return labelSet;
}


public final String getLabel() {
	return label;
}


public final boolean isDescriptionSet() {
	return descriptionSet;
}


public final String getDescription() {
	return description;
}


public final boolean isUrlSet() {
	return urlSet;
}


public final String getUrl() {
	return url;
}

}
