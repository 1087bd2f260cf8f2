/*
 * Builds a HistoryAttachment, either through the setters or through the loop in a(g). Each setter
 * flips the attachment's flag through its access$ method before storing the value. b() checks
 * isInitialized() and then hands the message out once.
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class ConfigBuilder2 extends b {
 
 HistoryAttachment message; 

  ConfigBuilder2() {
    
  }

  static ConfigBuilder2 access$000() {
    ConfigBuilder2 builder = new ConfigBuilder2();
    builder.message = new HistoryAttachment();
    return builder;
  }

  @Override
  public final b a(g input) {
    // Cases 10, 18 and 26 read strings via input.d() into title, notes and systemId; 32 and 40
    // read booleans via input.c() into deleted and shouldSync. Any other nonzero value goes to
    // default, which keeps looping only while input.b(tag) returns true.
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

        case 10:  
        { 
          setTitle(input.d());
          break;
        }
        case 18:
        {     
          setNotes(input.d());
          break;
        }
        case 26:
        {
          setSystemId(input.d());
          break;
        }
        case 32: 
        {
        	setDeleted(input.c());
            break;
        }
        
        case 40: 
        {
        	setShouldSync(input.c());
            break;
        }
      }
    }
  }
  
  @Override
  public final HistoryAttachment b() {
    // A null message, left by an earlier b() call, passes this check, so a second b() returns
    // null.
    if (message != null && !message.isInitialized()) {
      throw new RuntimeException("builder has not initialized");
    }
    HistoryAttachment result = message;
    // Clearing the field gives the message to the caller; the builder can't be reused afterward,
    // since every setter dereferences message.
    message = null;
    return result;
  }

  public final ConfigBuilder2 setTitle(String v) {
    // A null string throws before the flag is set, so a rejected value leaves the message
    // untouched.
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryAttachment.access$000(message);
    message.title = v;
    return this;
  }
  
  public final ConfigBuilder2 setDeleted(boolean v) {
	  HistoryAttachment.access$800(message);
    message.deleted = v;
    return this;
  }
  public final ConfigBuilder2 setNotes(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryAttachment.access$300(message);
    message.notes = v;
    return this;
  }
  
  public final ConfigBuilder2 setShouldSync(boolean v) {
	  HistoryAttachment.access$900(message);
    message.shouldSync = v;
    return this;
  }
  
  public final String getTitle() {
    return message.getTitle();
  }
  public final ConfigBuilder2 setSystemId(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryAttachment.access$600(message);
    message.systemId = v;
    return this;
  }
}
