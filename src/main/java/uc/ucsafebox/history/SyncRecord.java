package uc.ucsafebox.history;

import java.io.IOException;
import uc.b.a.c;
import uc.b.a.h;

public final class SyncRecord extends h {
	
	/**
	   * Create a builder to build this message.
	   */
	  public static SyncRecordBuilder newBuilder() {
	    return SyncRecordBuilder.access$000();
	  }
	
	  int id = 0;
	  boolean idSet;
	  
	  int count = 0;
	  boolean countSet;
	  
	  String label = "";
	  boolean labelSet;
	  
	  
	  String description = "";
	  boolean descriptionSet;
	  
	  boolean flag = false;
	  boolean flagSet;
	  
	  private int cachedSize = -1;

	  SyncRecord() {
	    this((byte) 0);
	  }

	  private SyncRecord(byte unused) {}

	  static void access$000(SyncRecord message) {
	    message.idSet = true;
	  }

	  static void access$400(SyncRecord message) {
	    message.countSet = true;
	  }

	  static void access$700(SyncRecord message) {
	    message.labelSet = true;
	  }

	  static void access$800(SyncRecord message) {
	    message.descriptionSet = true;
	  }

	  static void access$900(SyncRecord message) {
	    message.flagSet = true;
	  }
	
	  /**
	   * Serializes the set fields of this message into the specified
	   * {@link c}.
	   */
	  @Override
	  public final void a(c output) throws IOException {
	    d();
	    if (idSet) {
	      output.a(1, id);
	    }
	    if (countSet) {
	      output.a(2, count);
	    }
	    if (labelSet) {
	      output.a(3, label);
	    }
	    if (descriptionSet) {
	      output.a(4, description);
	    }
	    if (flagSet) {
	      output.a(5, flag);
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
	      if (countSet) {
	        size += c.b(2, count);
	      }
	      if (labelSet) {
	        size += c.b(3, label);
	      }
	      if (descriptionSet) {
	        size += c.b(4, description);
	      }
	      if (flagSet) {
	        size += c.a(5);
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
	public final boolean isCountSet() {
		return countSet;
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
	public final boolean isFlag() {
		return flag;
	}
	
	}
