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

        case 8:
          {
            setId(input.b());
            break;
          }
        case 16:
        {
      	  setCount(input.b());
          break;
        }
      case 26:
      {
    	  setLabel(input.d());
        break;
      }
      case 34:
      {
    	  setDescription(input.d());
        break;
      }
      case 40:
      {
    	  setFlag(input.c());
        break;
      }
        
      }
    }
  }

  @Override
  public final SyncRecord b() {
    SyncRecord result = message;
    message = null;
    return result;
  }

  public final SyncRecordBuilder setId(int v) {
	  SyncRecord.access$000(message);
    message.id = v;
    return this;
  }

  public final SyncRecordBuilder setCount(int v) {
	  SyncRecord.access$400(message);
    message.count = v;
    return this;
  }
  
  public final SyncRecordBuilder setLabel(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    SyncRecord.access$700(message);
    message.label = v;
    return this;
  }
  
  public final SyncRecordBuilder setFlag(boolean v) {
	  SyncRecord.access$900(message);
    message.flag = v;
    return this;
  }
  
  public final SyncRecordBuilder setDescription(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    SyncRecord.access$800(message);
    message.description = v;
    return this;
  }
  
}
