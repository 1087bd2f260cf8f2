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
      	  setLabel(input.d());
          break;
        }
        
      }
    }
  }

  @Override
  public final HistoryHeader b() {
    if (message != null && !message.isInitialized()) {
      throw new RuntimeException("builder has not initialized");
    }
    HistoryHeader result = message;
    message = null;
    return result;
  }


  public final ResultInfoBuilder setId(int v) {
	  HistoryHeader.access$000(message);
    message.id = v;
    return this;
  }
  public final ResultInfoBuilder setName(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryHeader.access$300(message);
    message.title = v;
    return this;
  }
  
  public final ResultInfoBuilder setLabel(String v) {
	    if (v == null) {
	      throw new NullPointerException();
	    }
	    HistoryHeader.access$500(message);
	    message.accountUid = v;
	    return this;
	  }

  
  public final int getId() {
    return message.getId();
  }
  
  public final boolean hasName() {
    return message.hasTitle();
  }

  public final String getName() {
    return message.getTitle();
  }
  public final boolean hasLabel() {
	    return message.hasAccountUid();
	  }

	  public final String getLabel() {
	    return message.getAccountUid();
	  }
}
