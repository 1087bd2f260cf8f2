/*
 * Builds a SyncRecord field by field, from the setters or from the a(g) loop. Each setter marks
 * the record's flag through an access$ method before storing the value. b() returns the record
 * without validation and clears the builder's reference.
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class SyncRecordBuilder extends b {
 
 SyncRecord message;

  SyncRecordBuilder() {
  }

  static SyncRecordBuilder access$000() {
    SyncRecordBuilder builder = new SyncRecordBuilder();
    builder.message = new SyncRecord();
    return builder;
  }

  @Override
  public final b a(g input) {
    while (true) {
      int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        default:
          {
            if (!input.b(tag)) {
              return this;
            }
            break;
          }

        // Cases 8 and 16 read ints through input.b() into relationship and status; 26 and 34 read
        // strings through input.d() into name and email; 40 reads a boolean through input.c() into
        // statusKnown. Zero, or input.b(tag) returning false, ends parsing.
        case 8:
          {
            setRelationship(input.b());
            break;
          }
        case 16:
        {
      	  setStatus(input.b());
          break;
        }
      case 26:
      {
    	  setName(input.d());
        break;
      }
      case 34:
      {
    	  setEmail(input.d());
        break;
      }
      case 40:
      {
    	  setStatusKnown(input.c());
        break;
      }
        
      }
    }
  }

  @Override
  public final SyncRecord b() {
    // With no check here, a record with no fields set is returned as it stands; a second call
    // returns null.
    SyncRecord result = message;
    message = null;
    return result;
  }

  public final SyncRecordBuilder setRelationship(int v) {
	  SyncRecord.access$000(message);
    message.relationship = v;
    return this;
  }

  public final SyncRecordBuilder setStatus(int v) {
	  SyncRecord.access$400(message);
    message.status = v;
    return this;
  }
  
  public final SyncRecordBuilder setName(String v) {
    // Null is rejected before the flag is set, which keeps the record unchanged on failure.
    if (v == null) {
      throw new NullPointerException();
    }
    SyncRecord.access$700(message);
    message.name = v;
    return this;
  }
  
  public final SyncRecordBuilder setStatusKnown(boolean v) {
	  SyncRecord.access$900(message);
    message.statusKnown = v;
    return this;
  }
  
  public final SyncRecordBuilder setEmail(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    SyncRecord.access$800(message);
    message.email = v;
    return this;
  }
  
}
