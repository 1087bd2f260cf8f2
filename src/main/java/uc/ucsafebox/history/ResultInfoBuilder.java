/*
 * Builds a HistoryHeader with an int type and two strings, number and label, from the setters or
 * from the a(g) loop. Each setter flips the header's flag with its access$ method (000, 300, 500)
 * before storing the value. b() checks isInitialized() before handing the header over once.
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class ResultInfoBuilder extends b {
 
 HistoryHeader message;

  ResultInfoBuilder() {
    
  }

  static ResultInfoBuilder access$000() {
    ResultInfoBuilder builder = new ResultInfoBuilder();
    builder.message = new HistoryHeader();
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

        // Case 8 reads an int through input.b(); 18 and 26 read strings through input.d(). Zero
        // returns, and an unmatched value returns only if input.b(tag) is false.
        case 8:
          {
            setType(input.b());
            break;
          }
        case 18:
          {
        	  setNumber(input.d());
            break;
          }
        case 26:
        {
      	  setLabel(input.d());
          break;
        }
        
      }
    }
  }

  @Override
  public final HistoryHeader b() {
    // The validity rules live in HistoryHeader.isInitialized(). A null message left by an earlier
    // b() skips the check, and null is returned.
    if (message != null && !message.isInitialized()) {
      throw new RuntimeException("builder has not initialized");
    }
    HistoryHeader result = message;
    message = null;
    return result;
  }


  public final ResultInfoBuilder setType(int v) {
	  HistoryHeader.access$000(message);
    message.type = v;
    return this;
  }
  public final ResultInfoBuilder setNumber(String v) {
    // Null values throw before any flag changes.
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryHeader.access$300(message);
    message.number = v;
    return this;
  }
  
  public final ResultInfoBuilder setLabel(String v) {
	    if (v == null) {
	      throw new NullPointerException();
	    }
	    HistoryHeader.access$500(message);
	    message.label = v;
	    return this;
	  }

  
  public final int getType() {
    return message.getType();
  }
  
  public final boolean hasNumber() {
    return message.hasNumber();
  }

  public final String getNumber() {
    return message.getNumber();
  }
  public final boolean hasLabel() {
	    return message.hasLabel();
	  }

	  public final String getLabel() {
	    return message.getLabel();
	  }
}
