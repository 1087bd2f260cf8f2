/*
 * Builds a StatusMessage from the setters or from the input loop in a(g), setting the message's
 * has-flags directly along with each value. b() requires both id and code to be set, then gives
 * the message up.
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class ItemInfoBuilder extends b {
 
 StatusMessage message;

  ItemInfoBuilder() {
  }

  static ItemInfoBuilder access$000() {
    ItemInfoBuilder builder = new ItemInfoBuilder();
    builder.message = new StatusMessage();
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

        // Case 8 reads an int via input.b() into id; 18 and 26 read strings via input.d() into
        // code and message. Zero ends parsing, and other values stop it only when input.b(tag)
        // returns false.
        case 8:
          {
            setId(input.b());
            break;
          }
        case 18:
          {
        	  setName(input.d());
            break;
          }
        case 26:
        {
      	  setValue(input.d());
          break;
        }
        
      }
    }
  }

  @Override
  public final StatusMessage b() {
    // Only id and code are required; message stays optional. After a prior b() the field is null,
    // the check is skipped and null comes back.
    if (message != null && !message.hasIdAndCode()) {
      throw new RuntimeException("builder has not initialized");
    }
    StatusMessage result = message;
    message = null;
    return result;
  }


  public final ItemInfoBuilder setId(int v) {
	  message.hasId = true;
    message.id = v;
    return this;
  }
  /**
   * The name passed here is stored as the message's code, and getName() reads it back through
   * getCode().
   */
  public final ItemInfoBuilder setName(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    message.hasCode = true;
    message.code = v;
    return this;
  }
  
  public final ItemInfoBuilder setValue(String v) {
	    if (v == null) {
	      throw new NullPointerException();
	    }
	    message.hasMessage = true;
	    message.message = v;
	    return this;
	  }

  
  public final int getId() {
    return message.getId();
  }
  
  public final String getName() {
    return message.getCode();
  }

  public final boolean hasValue() {
	    return message.hasMessage();
	  }

	  public final String getValue() {
	    return message.getMessage();
	  }
}
