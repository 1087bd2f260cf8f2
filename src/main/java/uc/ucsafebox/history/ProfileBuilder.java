/*
 * Builds a SimpleHeader from the setters or from the a(g) loop, where 8 maps to setType, 18 to
 * setAddress and 26 to setLabel. Each setter marks its field through a SimpleHeader static before
 * writing the value.
 */
package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class ProfileBuilder extends b {
 
 SimpleHeader message;

 ProfileBuilder() {
  }

  static ProfileBuilder access$000() {
    ProfileBuilder builder = new ProfileBuilder();
    builder.message = new SimpleHeader();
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
            // For any other nonzero value, parsing continues only if input.b(tag) returns true;
            // otherwise the builder returns as it stands.
            if (!input.b(tag)) {
              return this;
            }
            break;
          }

        case 8:
          {
            setType(input.b());
            break;
          }
        case 18:
          {
        	  setAddress(input.d());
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
  public final SimpleHeader b() {
    // Only the address flag is checked, so a header with no type or label still builds.
    if (message != null && !message.isAddressFlagSet()) {
      throw new RuntimeException("builder has not initialized");
    }
    SimpleHeader result = message;
    // Clearing message gives the caller sole ownership; setter calls after this would hit a null
    // message.
    message = null;
    return result;
  }


  public final ProfileBuilder setType(int v) {
	  SimpleHeader.setHasType(message);
    message.type_ = v;
    return this;
  }
  public final ProfileBuilder setAddress(String v) {
    // Null is rejected before the flag is touched, so the header stays unchanged.
    if (v == null) {
      throw new NullPointerException();
    }
    SimpleHeader.setHasAddress(message);
    message.address_ = v;
    return this;
  }
  
  public final ProfileBuilder setLabel(String v) {
	    if (v == null) {
	      throw new NullPointerException();
	    }
	    SimpleHeader.setHasLabel(message);
	    message.label_ = v;
	    return this;
	  }

  
  public final int getType() {
    return message.getType();
  }

  public final String getAddress() {
    return message.getAddress();
  }
  public final boolean hasLabel() {
	    return message.hasLabel();
	  }

	  public final String getLabel() {
	    return message.getLabel();
	  }
}
