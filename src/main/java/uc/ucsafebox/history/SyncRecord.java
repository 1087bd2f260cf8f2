/*
 * Holds a sync record with two ints (relationship, status), two strings (name, email) and a
 * boolean statusKnown, each paired with a set-flag. The access$ methods flip those flags for
 * SyncRecordBuilder. a(c) writes only flagged fields under numbers 1 to 5, and d() computes their
 * total size once and caches it. The class has no completeness check, so any subset of fields
 * forms a record.
 */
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
	
	  int relationship = 0;
	  boolean relationshipSet;
	  
	  int status = 0;
	  boolean statusSet;
	  
	  String name = "";
	  boolean nameSet;
	  
	  
	  String email = "";
	  boolean emailSet;
	  
	  /**
	   * statusKnown defaults to false. Its flag statusKnownSet has no getter, so isStatusKnown()
	   * alone can't tell an unset value from an explicit false.
	   */
	  boolean statusKnown = false;
	  boolean statusKnownSet;
	  
	  /**
	   * -1 means the size is not yet computed; the first d() result is kept for all later calls.
	   */
	  private int cachedSize = -1;

	  SyncRecord() {
	    this((byte) 0);
	  }

	  private SyncRecord(byte unused) {}

	  static void access$000(SyncRecord message) {
	    message.relationshipSet = true;
	  }

	  static void access$400(SyncRecord message) {
	    message.statusSet = true;
	  }

	  static void access$700(SyncRecord message) {
	    message.nameSet = true;
	  }

	  static void access$800(SyncRecord message) {
	    message.emailSet = true;
	  }

	  static void access$900(SyncRecord message) {
	    message.statusKnownSet = true;
	  }
	
	  /**
	   * Serializes the set fields of this message into the specified
	   * {@link c}.
	   */
	  @Override
	  public final void a(c output) throws IOException {
	    // d() runs first, so the size is cached before writing starts.
	    d();
	    if (relationshipSet) {
	      output.a(1, relationship);
	    }
	    if (statusSet) {
	      output.a(2, status);
	    }
	    if (nameSet) {
	      output.a(3, name);
	    }
	    if (emailSet) {
	      output.a(4, email);
	    }
	    if (statusKnownSet) {
	      output.a(5, statusKnown);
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
	      if (relationshipSet) {
	        size += c.b(1, relationship);
	      }
	      if (statusSet) {
	        size += c.b(2, status);
	      }
	      if (nameSet) {
	        size += c.b(3, name);
	      }
	      if (emailSet) {
	        size += c.b(4, email);
	      }
	      if (statusKnownSet) {
	        // The size for field 5 comes from c.a(5) without the value, unlike the other fields,
	        // which pass their value to c.b.
	        size += c.a(5);
	      }
	      
	      cachedSize = size;
	    }
	    return size;
	  }
	  
	public final boolean isRelationshipSet() {
		return relationshipSet;
	}
	public final int getRelationship() {
		return relationship;
	}
	public final boolean isStatusSet() {
		return statusSet;
	}
	public final int getStatus() {
		return status;
	}
	public final boolean isNameSet() {
		return nameSet;
	}
	public final String getName() {
		return name;
	}
	public final boolean isEmailSet() {
		return emailSet;
	}
	public final String getEmail() {
		return email;
	}
	public final boolean isStatusKnown() {
		return statusKnown;
	}
	
	}
